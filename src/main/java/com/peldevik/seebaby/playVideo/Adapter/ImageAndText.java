/*
 * Serializable picture entry holding a URL and a key, so lists of them can travel as intent
 * extras; only the URL has a getter.
 */
package com.peldevik.seebaby.playVideo.Adapter;

import java.io.Serializable;

/**
 * 一张成长照片：图片地址和它在帖子里的序号键（"1"、"2"…）。
 */
public class ImageAndText implements Serializable {
	private String url;
	private String key;

	public ImageAndText(String url, String key) {
		this.url = url;
		this.key = key;
	}

	public String getUrl() {
		return url;
	}
}
