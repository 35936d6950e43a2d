package com.peldevik.seebaby.playVideo.Utils;

/**
 * 图片项（ImageBucket 的列表元素，只作类型使用）
 */
public class ImageItem {
}
