/*
 * Node entry parsed from one element of the es array. parseJson reads the names, address and
 * class, then reads the three ports and the nested camera list only when the node has an address
 * or an alias. Cameras are parsed through parseCaminfoListJsonArray, which also records their
 * count in camCount, so getCamCount is meaningful only after parsing. The type field is never set
 * by parsing and changes only through settype.
 */
package com.peldevik.seebaby.playVideo.json;

import android.text.TextUtils;

import com.peldevik.seebaby.playVideo.Utils.ToolUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ESinfoSchema implements Serializable, ParseJson<ESinfoSchema>
{
	private static final long serialVersionUID = 2715955084703383335L;
	/**
	 * 节点别名
	 */
	public String sname;
	/**
     * 节点IP地址
     */
    public String eip;
	/**
	 * 节点昵称
	 */
	public String nid;
	/**
	 * 班级
	 */
	public int classid;
	/**
	 * corp端口
	 */
	public int ecp;
	/**
	 * SDP端口
	 */
	public int esp;
	/**
	 * rtps端口
	 */
	public int erp;
	/**
	 * 摄像头信息
	 */
	public ArrayList<CaminfoSchema> cam;
        /**
     * 摄像头数量
     */
    public int camCount=0;
    
	public String getSname() {
        return sname;
    }

    public void setSname(String sname) {
        this.sname = sname;
    }

    public String getEip() {
        return eip;
    }

    public void setEip(String eip) {
        this.eip = eip;
    }

    public int getEcp() {
        return ecp;
    }

    public void setEcp(int ecp) {
        this.ecp = ecp;
    }

    public int getEsp() {
        return esp;
    }

    public void setEsp(int esp) {
        this.esp = esp;
    }

    public int getErp() {
        return erp;
    }

    public void setErp(int erp) {
        this.erp = erp;
    }

    public ArrayList<CaminfoSchema> getCam()
    {
        return cam;
    }

    public void setCam(ArrayList<CaminfoSchema> cam)
    {
        this.cam = cam;
    }
    public String getNid() {
		return nid;
	}

	public void setNid(String nid) {
		this.nid = nid;
	}
	public void setclassid(int classid) {
		this.classid = classid;
	}
	
	public int getclassid() {
		return classid;
	}
	
	/**
	 * 摄像头数量
	 * 
	 * @return 摄像头数量
	 */
	public int getCamCount()
	{
		return camCount;
	}

	/**
	 * 摄像头数量
	 * 
	 * @param n 摄像头数量
	 */
	public void setCamCount(int n)
	{
		camCount = n;
	}                           
	
	/**
	 * Throws ParseJsonException on null. Otherwise it sets camCount to the array length before
	 * parsing, so if element 2 of 3 is not an object, getJSONObject throws while camCount is
	 * already 3 and cam is unchanged.
	 */
	public ArrayList<CaminfoSchema> parseCaminfoListJsonArray(JSONArray mJSONArray)
			throws ParseJsonException, JSONException
	{
		if (mJSONArray == null)
		{
			throw new ParseJsonException("JSONArray is null");
		}
		ArrayList<CaminfoSchema> paramLists = new ArrayList<CaminfoSchema>();
		int len = mJSONArray.length();
		camCount=len;
		for (int i = 0; i < len; i++)
		{
			CaminfoSchema mtsInfos = new CaminfoSchema();
			mtsInfos.parseJson(mJSONArray.getJSONObject(i));
			paramLists.add(mtsInfos);
		}
		return paramLists;
	}
    
	@Override
	public ESinfoSchema parseJson(JSONObject mJSONObject) throws JSONException, ParseJsonException
	{
		if (mJSONObject == null)
		{
			throw new ParseJsonException("JSONObject is null");
		}
		if (mJSONObject.isNull("sname") == false)
		{
			this.sname = mJSONObject.getString("sname");
		}
		if (mJSONObject.isNull("eip") == false)
		{
		    this.eip = mJSONObject.getString("eip");
		}
        if (mJSONObject.isNull("nid") == false)
        {
            this.nid = mJSONObject.getString("nid");
        }
        // The JSON key is class, and its value is stored in classid.
        if (mJSONObject.isNull("class") == false)
        {
            this.classid = mJSONObject.getInt("class");
        }
        // TextUtils.isEmpty treats null as empty, so this passes when at least one of eip and
        // sname is non-empty. For example, {"sname":"a","ecp":5} sets ecp to 5, while
        // {"nid":"x","ecp":5} leaves ecp at 0 and cam unparsed.
        if(!((TextUtils.isEmpty(eip))&&(TextUtils.isEmpty(sname))))
        {
        	if (mJSONObject.isNull("ecp") == false)
        	{
        		this.ecp = mJSONObject.getInt("ecp");
        	}
        	if (mJSONObject.isNull("esp") == false)
        	{
        		this.esp = mJSONObject.getInt("esp");
        	}
        	if (mJSONObject.isNull("erp") == false)
        	{
        		this.erp = mJSONObject.getInt("erp");
        	}


        	// has is true even for a JSON null value, in which case getJSONArray throws
        	// JSONException.
        	if (mJSONObject.has("cam") == true)
        	{
	            JSONArray mJSONArray = mJSONObject.getJSONArray("cam");
	            this.cam = parseCaminfoListJsonArray(mJSONArray);
        	}
        		
        }
        
		return this;
	}
	public int gettype() {
		return type;
	}
	
	public void settype(int type) {
		this.type = type;
	}
	/**
	 * Not read from JSON; only settype writes it.
	 */
	public int type;
	
	@Override
	public String toString()
	{
	    
		// classid and type are left out of this text.
		return "sname:" + sname + " eip:" + eip + " nid:"+nid +" ecp:" + ecp + " esp:" + esp + " erp:"+erp +" cam:" + ToolUtils.hashListToString(cam);
	}
}
