package com.peldevik.seebaby.playVideo.info;

import java.io.Serializable;

/**
 * One user on a grow post: a commenter (with the comment text) or a liker (comment ""). userCount
 * is the user's account id, compared with JsonUtils.getAccount() to mark the post as liked.
 */
public class GrowUserInfo implements Serializable{
	private String userName;
	private String userCount;
	private String userComment;
	public GrowUserInfo(String userName, String userCount, String userComment) {
		this.userName = userName;
		this.userCount = userCount;
		this.userComment = userComment;
	}
	public String getUserName() {
		return userName;
	}
	public String getUserCount() {
		return userCount;
	}
	public String getUserComment() {
		return userComment;
	}
}
