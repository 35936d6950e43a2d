/*
 * Holds the app's custom push-message permission name as a constant for code use.
 */
package com.peldevik.seebaby.playVideo;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.peldevik.seebaby.playVideo.permission.JPUSH_MESSAGE";
    }
}
