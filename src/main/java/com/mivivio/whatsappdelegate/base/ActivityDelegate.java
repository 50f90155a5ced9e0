package com.mivivio.whatsappdelegate.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

// Base for the delegates that host activities call from their own lifecycle.
public class ActivityDelegate {
    protected Activity mHostActivity;

    public ActivityDelegate(Activity hostActivity) {
        mHostActivity = hostActivity;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    public void onPrepareOptionsMenu(Menu menu) {
    }
}
