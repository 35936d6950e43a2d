package com.peldevik.seebaby.playVideo.Fragment;

import android.support.v4.app.Fragment;

/**
 * Empty fragment; without onCreateView it has no view.
 */
public class CookNextWeekFragment extends Fragment {

}
