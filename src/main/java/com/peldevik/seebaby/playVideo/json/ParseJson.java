package com.peldevik.seebaby.playVideo.json;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementations here fill the receiver and return that same instance.
 */
public interface ParseJson<T>
{
	/**
	 * Json串转化成对象，用于封装
	 * @param mJSONObject
	 * @return 该类对象
	 * @throws JSONException json异常
	 * @throws ParseJsonException 转化异常 
	 */
	public abstract T parseJson(JSONObject mJSONObject) throws JSONException, ParseJsonException;

}
