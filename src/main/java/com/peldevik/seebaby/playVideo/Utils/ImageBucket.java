/*
 * Groups a folder's name with its image items and their count.
 */
package com.peldevik.seebaby.playVideo.Utils;

import java.util.List;

/**
 * 图片文件夹（包含文件夹下的图片）
 */
public class ImageBucket {

	public int count = 0;//文件夹下图片的个数
	public String bucketName;//文件夹名字
	public List<ImageItem> imageList;//图片列表

}
