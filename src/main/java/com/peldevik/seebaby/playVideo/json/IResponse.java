package com.peldevik.seebaby.playVideo.json;

import android.net.ParseException;

import org.json.JSONException;

/**
 * Implementations fill their own fields from the whole response text instead of returning a new
 * object.
 */
public interface IResponse
{
	/**
	 * 解析json数据
	 * @param response json数据
	 * @throws JSONException 
	 * @throws ParseException 
	 */
	public abstract void parseJson(String response) throws JSONException, ParseException;
}
