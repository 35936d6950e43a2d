package com.peldevik.seebaby.playVideo;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
