/*
 * Stand-in for the JPush push service's client (cn.jpush.android.api), which no registry serves.
 * The real InstrumentedActivity reports the screen's life cycle to the push service; this one is a
 * plain Activity.
 */
package cn.jpush.android.api;

import android.app.Activity;

public class InstrumentedActivity extends Activity {
}
