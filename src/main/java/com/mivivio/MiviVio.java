/*
 * Process-wide holder of the application context, the component container and a repository
 * container, all assigned by init. Until init runs, getContext and getRepoContainer return null,
 * and initStatusTrafficSdk hands null on. Each init builds a fresh AppUpdateRepository on the IO
 * dispatcher, with an MccUtil for the device country.
 */
package com.mivivio;

import android.content.Context;

import app.ui.tint.ComponentContainer;
import com.dorraro.traffic.StatusTrafficSdk;
import com.mivivio.update.AppUpdateRepository;
import com.mivivio.utils.MccUtil;

import kotlinx.coroutines.Dispatchers;

public class MiviVio {
    public static ComponentContainer componentContainer;
    private static Context sContext;
    private static RepoContainer sRepoContainer;

    public static void init(Context context, ComponentContainer components) {
        // Storing the application context keeps this static field from holding an Activity.
        sContext = context.getApplicationContext();
        componentContainer = components;
        sRepoContainer = new RepoContainer(sContext);
    }

    public static Context getContext() {
        return sContext;
    }

    public static RepoContainer getRepoContainer() {
        return sRepoContainer;
    }

    public static void initStatusTrafficSdk() {
        StatusTrafficSdk.getInstance().initSdk(sContext);
    }

    public static class RepoContainer {
        private final AppUpdateRepository appUpdateRepo;

        RepoContainer(Context context) {
            appUpdateRepo = new AppUpdateRepository(context, Dispatchers.getIO(), new MccUtil(context));
        }

        public AppUpdateRepository getAppUpdateRepo() {
            return appUpdateRepo;
        }
    }
}
