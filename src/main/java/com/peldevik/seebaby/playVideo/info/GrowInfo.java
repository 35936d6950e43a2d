/*
 * Holds one post record: text fields, a comment list and a like list of GrowUserInfo, picture
 * entries of ImageAndText, and a local like flag. Being Serializable, the whole object is written
 * when serialized, including its lists.
 */
package com.peldevik.seebaby.playVideo.info;

import com.peldevik.seebaby.playVideo.Adapter.ImageAndText;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GrowInfo implements Serializable{
	private String t_cid;
	private String t_classid;
	private String t_context;
	private String t_name;
	private String t_publish;
	private String t_time;
	/**
	 * This field is typed as ArrayList, while the like and picture lists are List, so the
	 * constructor and setter accept only an ArrayList here.
	 */
	private ArrayList<GrowUserInfo> t_comment;
	private List<GrowUserInfo> t_like;
	private List<ImageAndText>t_picurl;
	/**
	 * This flag is not a constructor argument, so every new instance starts false and only
	 * setBsetlike changes it.
	 */
	private boolean bsetlike=false;
	/**
	 * Stores each argument as given, with no null checks and no copies of the lists, so later
	 * changes the caller makes to those lists show through the getters.
	 */
	public GrowInfo(String t_cid, String t_classid, String t_context,
			String t_name, String t_publish, String t_time,
			ArrayList<GrowUserInfo> t_comment, List<GrowUserInfo>t_like,List<ImageAndText> t_picurl) {
		this.t_cid = t_cid;
		this.t_classid = t_classid;
		this.t_context = t_context;
		this.t_name = t_name;
		this.t_publish = t_publish;
		this.t_time = t_time;
		this.t_comment = t_comment;
		this.t_like = t_like;
		this.t_picurl = t_picurl;
	}
	public boolean isBsetlike() {
		return bsetlike;
	}
	public void setBsetlike(boolean bsetlike) {
		this.bsetlike = bsetlike;
	}
	public String getT_cid() {
		return t_cid;
	}
	public void setT_cid(String t_cid) {
		this.t_cid = t_cid;
	}
	public String getT_classid() {
		return t_classid;
	}
	public void setT_classid(String t_classid) {
		this.t_classid = t_classid;
	}
	public String getT_context() {
		return t_context;
	}
	public void setT_context(String t_context) {
		this.t_context = t_context;
	}
	public String getT_name() {
		return t_name;
	}
	public void setT_name(String t_name) {
		this.t_name = t_name;
	}
	public String getT_publish() {
		return t_publish;
	}
	public void setT_publish(String t_publish) {
		this.t_publish = t_publish;
	}
	public String getT_time() {
		return t_time;
	}
	public void setT_time(String t_time) {
		this.t_time = t_time;
	}
	public ArrayList<GrowUserInfo> getT_comment() {
		return t_comment;
	}
	public void setT_comment(ArrayList<GrowUserInfo> t_comment) {
		this.t_comment = t_comment;
	}
	public List<GrowUserInfo> getT_like() {
		return t_like;
	}
	public void setT_like(List<GrowUserInfo> t_like) {
		this.t_like = t_like;
	}
	public List<ImageAndText> getT_picurl() {
		return t_picurl;
	}
	public void setT_picurl(List<ImageAndText> t_picurl) {
		this.t_picurl = t_picurl;
	}
	
	
}
