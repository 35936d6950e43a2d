/*
 * Handles JPush broadcasts, acting only when the user opens a notification. If
 * MainActivity.isActivity is set, the notification title and alert text are shown through
 * ToolUtils.showAlarm on BaseActivity.activity; otherwise MainActivity is started with an alarm
 * flag plus the title and text as extras.
 */
package com.peldevik.seebaby.playVideo.Utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.peldevik.seebaby.playVideo.Activity.BaseActivity;
import com.peldevik.seebaby.playVideo.Activity.MainActivity;

public class PushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (JPushInterface.ACTION_NOTIFICATION_OPENED
                .equals(intent.getAction())) {
            if (MainActivity.isActivity) {
                LogUtil.e("在程序中调用!!!!");
                ToolUtils.showAlarm(
                        BaseActivity.activity,
                        bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE),
                        bundle.getString(JPushInterface.EXTRA_ALERT));
            } else {
                LogUtil.e("在程序外面调用!!!!");
                Intent it = new Intent(context, MainActivity.class);
                // A receiver's context is not an activity, so starting one from it needs
                // FLAG_ACTIVITY_NEW_TASK.
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                it.putExtra(Constants.INVADE_ALARM, true);
                it.putExtra(Constants.INVADE_TITLE,
                        bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE));
                it.putExtra(Constants.INVADE_CONTEXT,
                        bundle.getString(JPushInterface.EXTRA_ALERT));
                context.startActivity(it);
            }

        }
    }

}
