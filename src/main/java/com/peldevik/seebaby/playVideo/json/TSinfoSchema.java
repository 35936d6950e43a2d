/*
 * TS entry with an address and two ports, filled from one element of the ts array by parseJson and
 * shown by toString as a single line.
 */
package com.peldevik.seebaby.playVideo.json;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class TSinfoSchema implements Serializable, ParseJson<TSinfoSchema>
{
	private static final long serialVersionUID = -655483959105892476L;
	/**
     * TS_IP地址
     */
    public String tip;
	/**
	 * corp端口
	 */
	public int tcp;
	/**
	 * sdp端口
	 */
	public int tsp;
	
	
    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public int getTcp() {
        return tcp;
    }
   
    public void setTcp(int tcp) {
        this.tcp = tcp;
    }

   
    public int getTsp() {
        return tsp;
    }

    public void setTsp(int tsp) {
        this.tsp = tsp;
    }

	/**
	 * Skips absent or JSON null keys, leaving tip null and the ports 0 on a new object. getInt
	 * throws JSONException for non-numeric port text such as "abc". Returns this, so the list
	 * parser can add it right after parsing.
	 */
	@Override
	public TSinfoSchema parseJson(JSONObject mJSONObject) throws JSONException, ParseJsonException
	{
		if (mJSONObject == null)
		{
			throw new ParseJsonException("JSONObject is null");
		}
		if (mJSONObject.isNull("tip") == false)
		{
			this.tip = mJSONObject.getString("tip");
		}
		if (mJSONObject.isNull("tcp") == false)
		{
			this.tcp = mJSONObject.getInt("tcp");
		}
        if (mJSONObject.isNull("tsp") == false)
        {
            this.tsp = mJSONObject.getInt("tsp");
        }
		return this;
	}
	
	
	@Override
	public String toString()
	{
		return "tip:" + tip + " tcp:" + tcp + " tsp:" + tsp;
	}

}
