/*
 * Declares one parameterless method for an implementer to run when called back.
 */
package com.peldevik.seebaby.playVideo.Adapter;

public interface CallBackInterface {
    public void callBack();
}
