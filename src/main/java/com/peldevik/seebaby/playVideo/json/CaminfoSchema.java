/*
 * Camera entry filled from one JSON object by parseJson. ESinfoSchema builds one per element of
 * its cam array, and toString gives a one-line text form.
 */
package com.peldevik.seebaby.playVideo.json;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CaminfoSchema implements Serializable, ParseJson<CaminfoSchema>
{
	private static final long serialVersionUID = -8735820689135254158L;
	/**
	 * 摄像机索引
	 */
	public int cid;
	/**
	 * 摄像机名
	 */
	public String cname;
	public String vas;
	public int getCid() {
		return cid;
	}
	public void setCid(int cid) {
		this.cid = cid;
	}
	public String getCname() {
		return cname;
	}
	public void setCname(String cname) {
		this.cname = cname;
	}
	public String getVas() {
		return vas;
	}
	public void setVas(String vas) {
		this.vas = vas;
	}
	

	/**
	 * Keys that are absent or JSON null are skipped, so the field keeps its prior value (0 or null
	 * on a new object). getInt throws JSONException when cid holds non-numeric text. Returns this,
	 * so the caller can add the object right after parsing.
	 */
	@Override
	public CaminfoSchema parseJson(JSONObject mJSONObject) throws JSONException, ParseJsonException
	{
		if (mJSONObject == null)
		{
			throw new ParseJsonException("JSONObject is null");
		}
		if (mJSONObject.isNull("cid") == false)
		{
			this.cid = mJSONObject.getInt("cid");
		}
		if (mJSONObject.isNull("cname") == false)
		{
			this.cname = mJSONObject.getString("cname");
		}
		if (mJSONObject.isNull("vas") == false)
		{
			this.vas = mJSONObject.getString("vas");
		}
		return this;
	}

	@Override
	public String toString()
	{
		return "cid:" + cid + " cname:" + cname + " vas:" + vas;
	}
}
