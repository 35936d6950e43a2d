/*
 * Wraps one SharedPreferences file and one editor taken from it; each put, clear and remove
 * commits at once, so the write is done before the call returns. getInstance hands out one shared
 * instance over tg_config_file, while the public constructors build independent helpers over a
 * given store or file name. setSharedPreferences swaps store and editor together so reads and
 * writes keep using the same file.
 */
package com.peldevik.seebaby.playVideo.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class PreferencesHelper {
    private SharedPreferences.Editor mEditor;
    private SharedPreferences mSharedPreferences;
    /**
     * volatile lets the double-checked lock in getInstance publish a fully built helper to other
     * threads.
     */
    private static volatile PreferencesHelper singleton;
    public static final String DEFAULT_NAME = "tg_config_file";
    public static final String USERNAME = "username";
    public static final String PASSWORD = "password";

    public static final String AUTO_LOGIN_SWITCH_FLAG = "auto_login_switch_flag";
    public static final String PUSH_SWITCH_FLAG = "push_switch_flag";

    /**
     * Only the first call's context is used; once the singleton exists, later contexts are
     * ignored.
     */
    public static PreferencesHelper getInstance(Context context) {
        if (singleton == null) {
            synchronized (PreferencesHelper.class) {
                if (singleton == null) {
                    singleton = new PreferencesHelper(context);
                }
            }
        }
        return singleton;
    }

    public PreferencesHelper(SharedPreferences sharedPreferences) {
        this.mSharedPreferences = sharedPreferences;
        this.mEditor = this.mSharedPreferences.edit();
    }

    public PreferencesHelper(Context context) {
        initialData(context);
    }

    private void initialData(Context context) {
        // MODE_PRIVATE makes the file readable only by the calling app.
        this.mSharedPreferences = context.getSharedPreferences(DEFAULT_NAME, Context.MODE_PRIVATE);
        this.mEditor = this.mSharedPreferences.edit();
    }

    public PreferencesHelper(Context context, String fileName) {
        this.mSharedPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        this.mEditor = this.mSharedPreferences.edit();
    }

    public final void setSharedPreferences(SharedPreferences sharedPreferences) {
        this.mSharedPreferences = sharedPreferences;
        this.mEditor = this.mSharedPreferences.edit();
    }

    public void put(String key, boolean value) {
        this.mEditor.putBoolean(key, value);
        // commit writes synchronously on the calling thread, unlike apply.
        this.mEditor.commit();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return this.mSharedPreferences.getBoolean(key, defaultValue);
    }

    public void put(String key, int value) {
        this.mEditor.putInt(key, value);
        this.mEditor.commit();
    }

    public int getInt(String key, int defaultValue) {
        return this.mSharedPreferences.getInt(key, defaultValue);
    }

    public void put(String key, String value) {
        this.mEditor.putString(key, value);
        this.mEditor.commit();

    }

    public String getString(String key, String defaultValue) {
        return this.mSharedPreferences.getString(key, defaultValue);
    }

    public Map<String, ?> getAll() {
        return this.mSharedPreferences.getAll();
    }

    public void clear() {
        // Removes every key in this helper's file, not just the ones written through it.
        this.mEditor.clear();
        this.mEditor.commit();
    }

    public void remove(String key, boolean flag) {
        this.mEditor.remove(key);
        this.mEditor.commit();
    }


}
