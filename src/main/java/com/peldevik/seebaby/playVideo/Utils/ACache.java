package com.peldevik.seebaby.playVideo.Utils;

/**
 * 缓存（ChangeNameActivity 的字段类型，只作类型使用）
 */
public class ACache {
}
