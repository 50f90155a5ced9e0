/*
 * A singleton that onCreate binds to a statuses fragment and an install presenter. Its onStart and
 * onResume only log them at debug level. The fragment is held weakly, so the logs show null once
 * it has been collected. The presenter is held strongly until the next onCreate.
 */
package com.mivivio.manager;

import com.dorraro.traffic.presenter.LaunchInstallActivityPresenter;
import com.mivivio.utils.LogUtil;
import com.whatsappprime.status.StatusesFragment;

import java.lang.ref.WeakReference;

public class StatusesManager {
    private static final StatusesManager INSTANCE = new StatusesManager();

    /**
     * Starts as an empty reference, so logging before onCreate prints null instead of throwing.
     */
    private WeakReference<StatusesFragment> fragmentRef = new WeakReference<>(null);
    private LaunchInstallActivityPresenter presenter;

    public static StatusesManager getInstance() {
        return INSTANCE;
    }

    public void onCreate(StatusesFragment fragment, LaunchInstallActivityPresenter presenter) {
        fragmentRef = new WeakReference<>(fragment);
        this.presenter = presenter;
    }

    public void onStart() {
        LogUtil.d("StatusesManager.onStart " + fragmentRef.get());
    }

    public void onResume() {
        LogUtil.d("StatusesManager.onResume " + fragmentRef.get() + " " + presenter);
    }
}
