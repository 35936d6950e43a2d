/*
 * Parses a whole response string into lists of TS and ES entries plus the user alias and type.
 * parseJson turns the text into a JSONObject and hands the ts and es arrays to the two list
 * parsers, which build one schema object per element. Keys that are absent leave their fields as
 * they were, so reusing an instance keeps values from an earlier response.
 */
package com.peldevik.seebaby.playVideo.json;

import android.net.ParseException;

import com.peldevik.seebaby.playVideo.Utils.ToolUtils;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ParseTesTts implements Serializable, IResponse
{
	private static final long serialVersionUID = 178712068213552674L;
	/***
     * TS信息列表
     */
    public ArrayList<TSinfoSchema> ts;
    /***
     * 设备信息列表
     */
    public ArrayList<ESinfoSchema> es;
    /**
     * 类别
     */
    public int ntype;
    /**
     * 当前对话用户昵称
     */
    public String useralais;
    /**
     * es数量
     */
    public int esCount=0;
    
	public String getUseralais() {
		return useralais;
	}

	public void setUseralais(String useralais) {
		this.useralais = useralais;
	}

	public int getNtype() {
		return ntype;
	}

	public void setNtype(int ntype) {
		this.ntype = ntype;
	}

	/**
	 * Holds the last parsed root object; being transient, it is not serialized and is null after
	 * the object is deserialized.
	 */
	protected transient JSONObject mJsonObject;

    /**
     * 当前Session的TS列表信息
     * 
     * @param mJSONArray TS信息
     * @return 当前Session的TS信息列表
     * @throws JSONException JSON解析错误
     * @throws ParseJsonException 自定义JSON解析错误
     */
    public ArrayList<TSinfoSchema> parseTSinfoListJsonArray(JSONArray mJSONArray)
            throws ParseJsonException, JSONException
    {
        // Each element must be an object; a non-object element makes getJSONObject throw, and the
        // partly built list is dropped.
        if (mJSONArray == null)
        {
            throw new ParseJsonException("JSONArray is null");
        }
        ArrayList<TSinfoSchema> paramLists = new ArrayList<TSinfoSchema>();
        int len = mJSONArray.length();
        for (int i = 0; i < len; i++)
        {
            TSinfoSchema tsInfos = new TSinfoSchema();
            tsInfos.parseJson(mJSONArray.getJSONObject(i));
            paramLists.add(tsInfos);
        }
        return paramLists;
    }

    /**
     * ES信息列表
     * 
     * @param mJSONArray ES列表JSON数据
     * @return 当前服务器的ES信息列表
     * @throws JSONException JSON解析错误
     * @throws ParseJsonException 自定义JSON解析错误
     */
    public ArrayList<ESinfoSchema> parseESinfoListJsonArray(JSONArray mJSONArray)
            throws ParseJsonException, JSONException
    {
        if (mJSONArray == null)
        {
            throw new ParseJsonException("JSONArray is null");
        }
        ArrayList<ESinfoSchema> paramLists = new ArrayList<ESinfoSchema>();
        
        int len = mJSONArray.length();
        // Set before the loop, so it holds the array length even when a later element fails to
        // parse.
        esCount=len;
        for (int i = 0; i <len; i++)
        {
            // Each ESinfoSchema also parses its own cam array, so errors in nested camera data
            // surface from here.
            ESinfoSchema esInfos = new ESinfoSchema();
            esInfos.parseJson(mJSONArray.getJSONObject(i));
            paramLists.add(esInfos);
        }
        return paramLists;
    }

    
    @Override
    public void parseJson(String response) throws ParseException, JSONException
    {
        // ParseJsonException is unchecked, so it can be thrown here even though the signature
        // names only ParseException and JSONException.
        if (response == null || "".equals(response))
        {
            throw new ParseJsonException("response is null.");
        }

        // The cast throws ClassCastException when the text is valid JSON but not an object, for
        // example "[1,2]".
        mJsonObject = (JSONObject) new JSONTokener(response).nextValue();

        if (mJsonObject.has("ts") == true)
        {
            JSONArray mJSONArray = mJsonObject.getJSONArray("ts");
            this.ts = parseTSinfoListJsonArray(mJSONArray);
        }
        if (mJsonObject.has("es") == true)
        {
            JSONArray mJSONArray = mJsonObject.getJSONArray("es");
            this.es = parseESinfoListJsonArray(mJSONArray);
        }
        if(mJsonObject.has("user")==true)
        {
        	this.useralais=mJsonObject.getString("user");
        }
       
        if(mJsonObject.has("type")==true)
        {
        	this.ntype=mJsonObject.getInt("type");
        }
    }

    /**
     * 按照JSONArray 形式解析数据
     * 
     * @param mJSONArray JSON数组
     * @return String[] 字符数组
     * @throws JSONException JSON解析
     */
    public String[] parseArray(JSONArray mJSONArray) throws JSONException
    {
        // Returns null, not an empty array, for both a null and an empty JSONArray, so callers
        // must check for null.
        String[] ss = null;
        if (mJSONArray != null)
        {
            int len = mJSONArray.length();
            if (len != 0)
            {
                ss = new String[len];
                for (int i = 0; i < len; i++)
                {
                    ss[i] = mJSONArray.getString(i);
                }
            }
        }
        return ss;
    }

    @Override
    public String toString()
    {
        super.toString();
        // Only ts and es are included; ntype and useralais are left out.
        StringBuffer mBuffer = new StringBuffer();
        mBuffer.append(" ts:" + ToolUtils.hashListToString(ts)).append(
                " es:" + ToolUtils.hashListToString(es));
         return mBuffer.toString();

    }
}
