/*
 * Holds the traffic config fetched over HTTP and serves the ad scenes from it. initSdk fetches it
 * blocking; withConfig fetches it lazily off the main thread and hands the result, or null, back
 * on the main thread. Load methods go through withConfig, while getters read the cached field and
 * return null until it arrives. Each interstitial or banner controller keeps one loaded ad from a
 * load to the next show, and showListener turns every show step into a report and runs the
 * caller's end callback. FAB and push-app results are delivered when both config and listener are
 * present.
 */
package com.dorraro.traffic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.dorraro.traffic.ads.AdSdkManager;
import com.dorraro.traffic.ads.ad.BannerAdController;
import com.dorraro.traffic.ads.ad.InterstitialAdController;
import com.dorraro.traffic.ads.ad.OnLoadAdListener;
import com.dorraro.traffic.billing.AdBlockActivity;
import com.dorraro.traffic.data.enums.DownloadApkDialogType;
import com.dorraro.traffic.data.enums.FullScreenAdPosition;
import com.dorraro.traffic.data.enums.InstallTag;
import com.dorraro.traffic.data.vo.AdBlockConfig;
import com.dorraro.traffic.data.vo.AdsSDK;
import com.dorraro.traffic.data.vo.ApkData;
import com.dorraro.traffic.data.vo.DownloadVideoConfig;
import com.dorraro.traffic.data.vo.FullScreenAdConfig;
import com.dorraro.traffic.data.vo.NativeAdConfig;
import com.dorraro.traffic.data.vo.TrafficConfig;
import com.dorraro.traffic.data.vo.TrafficConfigKt;
import com.dorraro.traffic.presenter.LaunchInstallActivityPresenter;
import com.dorraro.traffic.report.AdReporter;
import com.dorraro.traffic.report.AdsSdkReporter;
import com.dorraro.traffic.report.StatusTrafficReporter;
import com.dorraro.traffic.util.OpenLinkUtil;
import com.mivivio.MiviVio;
import com.mivivio.coocoosp.SPDelegate;
import com.mivivio.update.AppUpdateServiceKt;
import com.mivivio.utils.AppExecutors;
import com.mivivio.utils.LogUtil;
import com.mivivio.utils.ResMgr;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.GET;

/** The traffic SDK: remote config (traffic.json) and the scenes the mod shows from it. */
public class StatusTrafficSdk {

    public interface ConversationFabAdPreparedListener {
        void onPrepared(List<NativeAdConfig> configList);
    }

    public interface PushAppListener {
        void onPushAppAdLoaded(FullScreenAdConfig config);
    }

    /**
     * The relative path resolves against the base URL of the Retrofit built by
     * createConfigRetrofit.
     */
    interface TrafficService {
        @GET("traffic.json")
        Call<TrafficConfig> getTrafficConfig();
    }

    private static final String TAG = "StatusTrafficSdk";
    /**
     * Holds the wall-clock time the top banner was last closed; for the next 60 minutes the block
     * check below returns true.
     */
    private static final String SP_KEY_HOME_TOP_BANNER_CLOSE_TIME = "home_top_banner_last_close_time";
    private static final long HOME_TOP_BANNER_BLOCK_MINUTES = 60;
    /**
     * Action code passed to the ad reporter once the installer has been started.
     */
    private static final int REPORT_ACTION_INSTALL = 5;
    private static final StatusTrafficSdk INSTANCE = new StatusTrafficSdk();

    /** Null until fetched; read by AdSceneManager. */
    volatile TrafficConfig config;
    /**
     * Cleared only by initSdk, and cleared even when its fetch failed, so isNeedInitSDK reports
     * false afterwards whatever the outcome.
     */
    private volatile boolean needInit = true;
    private volatile boolean statusSendShowAd;
    /**
     * Each controller keeps at most one loaded ad, and its show clears it, so every show after the
     * first needs a new load.
     */
    private final InterstitialAdController statusSendAd = new InterstitialAdController();
    private final InterstitialAdController statusDestroyAd = new InterstitialAdController();
    private final InterstitialAdController mainSplashAd = new InterstitialAdController();
    private final BannerAdController homeTopBannerAd = new BannerAdController();
    // Main thread only.
    private ConversationFabAdPreparedListener fabListener;
    /**
     * Both fields are written and read only inside main-thread tasks; pushAppConfig waits here
     * until a listener takes it.
     */
    private PushAppListener pushAppListener;
    private FullScreenAdConfig pushAppConfig;

    public static StatusTrafficSdk getInstance() {
        return INSTANCE;
    }

    /** Blocking: fetches the config fresh. */
    public void initSdk(Context context) {
        // A failed fetch is only logged, so config keeps its previous value, which can still be
        // null.
        fetchConfig(context);
        needInit = false;
    }

    public boolean isNeedInitSDK() {
        return needInit;
    }

    /** A fetched config initialises the ad networks it enables. */
    private synchronized void fetchConfig(Context context) {
        try {
            // execute() runs the request on the calling thread.
            Response<TrafficConfig> response = AppUpdateServiceKt.createConfigRetrofit()
                    .create(TrafficService.class).getTrafficConfig().execute();
            // A non-2xx response or an empty body leaves the previous config in place.
            // AdSdkManager.init runs on each successful fetch but skips networks it has already
            // initialised.
            if (response.isSuccessful() && response.body() != null) {
                config = response.body();
                AdSdkManager.init(context, config.getSdks());
            }
        } catch (Exception e) {
            // Any exception from the request or from network init is only logged.
            LogUtil.w(TAG, "Fail to get traffic config", e);
        }
    }

    /**
     * Synchronized with fetchConfig on the instance, so concurrent callers wait for one fetch and
     * then find config set instead of fetching again. A failed fetch leaves config null, and the
     * next caller tries again.
     */
    private synchronized TrafficConfig requireConfig() {
        if (config == null) fetchConfig(MiviVio.getContext());
        return config;
    }

    private static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    private static void runOnMain(Runnable runnable) {
        // Posting to the main handler keeps tasks in the order they were posted.
        if (isMainThread()) runnable.run();
        else new Handler(Looper.getMainLooper()).post(runnable);
    }

    /** Runs action on the main thread with the config (null when it cannot be fetched); never blocks the main thread. */
    private void withConfig(Consumer<TrafficConfig> action) {
        // On the main thread with a cached config, the action runs inline.
        if (isMainThread() && config != null) {
            action.accept(config);
            return;
        }
        // Otherwise the action waits for requireConfig and is then handed to the main thread.
        // Example: called on the main thread before any fetch, the fetch runs on the adIO executor
        // and the action is posted back with null if the fetch failed.
        Runnable fetch = () -> {
            TrafficConfig c = requireConfig();
            runOnMain(() -> action.accept(c));
        };
        // From a background thread, the fetch blocks that thread, and the action is still posted
        // to the main thread.
        if (isMainThread()) AppExecutors.getInstance().adIO().execute(fetch);
        else fetch.run();
    }

    private void ensureConfig() {
        // An empty action, so the only effect is that the config gets fetched.
        withConfig(c -> { });
    }

    /**
     * Each of these scene loads only makes sure the config is fetched.
     */
    public void loadAdBlock(Activity activity) { ensureConfig(); }

    public void loadMainSplashAdRemoteConfig(Activity activity) { ensureConfig(); }

    public void loadCarouselConversationAd(Activity activity) { ensureConfig(); }

    public void loadFissionConversationAd(Activity activity) { ensureConfig(); }

    public void loadStatusReadingAd(Activity activity) { ensureConfig(); }

    public void loadHomeTopBannerAd(Activity activity) { ensureConfig(); }

    public void loadStatusAd(Activity activity) { ensureConfig(); }

    public void loadStatusSendAd(Activity activity) { ensureConfig(); }

    public void loadConversationRevokeAd(Activity activity) { ensureConfig(); }

    public void loadStickerAd(Activity activity) { ensureConfig(); }

    public void loadDownloadVideoAd(Activity activity) { ensureConfig(); }

    public void loadDownloadAudioAd(Activity activity) { ensureConfig(); }

    public void loadStickerSaveToFavoritesAd(Activity activity) { ensureConfig(); }

    public void loadConversationFabAd(Context context) {
        // Reaches the FAB listener only if one is waiting; otherwise the call just fetches the
        // config.
        withConfig(c -> notifyFabPrepared());
    }

    /** The listener is called once, on the main thread, as soon as the config is there. */
    public void setConversationFabAdPreparedListener(ConversationFabAdPreparedListener listener) {
        // With a cached config, the listener is notified at once, or via a post when called off
        // the main thread. Without one, it waits for loadConversationFabAd. Setting another
        // listener first replaces it.
        fabListener = listener;
        runOnMain(this::notifyFabPrepared);
    }

    private void notifyFabPrepared() {
        TrafficConfig c = config;
        ConversationFabAdPreparedListener listener = fabListener;
        if (c == null || listener == null) return;
        // Cleared before the call, so each listener is notified at most once, even if onPrepared
        // leads to another notify.
        fabListener = null;
        // A config without conversationFab gives an empty list, not null.
        listener.onPrepared(c.getConversationFab() == null ? Collections.emptyList() : c.getConversationFab());
    }

    public void loadPushAppAd(Activity activity) {
        withConfig(c -> {
            // A null config or a missing pushApp clears any pending push-app config.
            pushAppConfig = c == null ? null : c.getPushApp();
            notifyPushApp();
        });
    }

    public void setPushAppInterstitialListener(PushAppListener listener) {
        runOnMain(() -> {
            // The listener is kept after delivery, so each later loadPushAppAd that finds a
            // pushApp entry reaches it again.
            pushAppListener = listener;
            notifyPushApp();
        });
    }

    private void notifyPushApp() {
        FullScreenAdConfig c = pushAppConfig;
        if (pushAppListener == null || c == null) return;
        // Taken before the call, so each fetched config is delivered once.
        pushAppConfig = null;
        pushAppListener.onPushAppAdLoaded(c);
    }

    public void loadSdkStatusSendAd(Activity activity) {
        // With no config, load receives null and fails at once; with a null listener, nobody hears
        // about it.
        withConfig(c -> statusSendAd.load(activity, c == null ? null : c.getStatusSend(), null));
    }

    public void showSdkStatusSendAd(Activity activity) {
        // Shows whatever the last load stored; with nothing stored, the listener reports
        // show_error.
        statusSendAd.show(activity, showListener("status_send", null));
    }

    public void loadStatusDestroyAd(Activity activity) {
        withConfig(c -> statusDestroyAd.load(activity, c == null ? null : c.getStatusDestroy(), null));
    }

    public void showStatusDestroyAd(Activity activity) {
        statusDestroyAd.show(activity, showListener("status_destroy", null));
    }

    public void loadSdkHomeTopBannerAd(Activity activity) {
        withConfig(c -> {
            // The scene switch is checked inside the callback, so it reads the config that was
            // just made available.
            if (AdSceneManager.getInstance().allowEnableAd(AdSceneManager.AdScene.HOME_TOP_BANNER_AD)) {
                homeTopBannerAd.load(activity, c == null ? null : c.getHomeTopBanner(), null);
            }
        });
    }

    /** Puts the loaded banner into the container; close runs when the banner's show ends. */
    public void showHomeTopBannerAd(Activity activity, ViewGroup container, Function0<Unit> close) {
        // With no loaded view or no controller, BannerAdController returns without calling the
        // listener, so close does not run.
        homeTopBannerAd.show(container, showListener("home_top_banner", close));
    }

    public void loadSdkMainSplashAd(Activity activity, Function0<Unit> onShow, Function0<Unit> callBack) {
        withConfig(c -> {
            List<AdsSDK> ads = c == null ? null : c.getMainSplash();
            // No config, or a missing or empty mainSplash list, skips the ad and runs callBack on
            // the main thread.
            if (TrafficConfigKt.isNullOrEmpty(ads)) {
                callBack.invoke();
            } else {
                // If an ad is already held, onLoaded fires at once and onShow runs without a new
                // load.
                mainSplashAd.load(activity, ads, new OnLoadAdListener() {
                    @Override
                    public void onLoaded() {
                        runOnMain(onShow::invoke);
                    }

                    @Override
                    public void onFailedToLoad() {
                        runOnMain(callBack::invoke);
                    }
                });
            }
        });
    }

    public void showMainSplashAd(Activity activity, Function0<Unit> callBack) {
        // callBack runs on the main thread when the splash ends or fails to show.
        mainSplashAd.show(activity, showListener("main_splash", callBack));
    }

    /** Reports each show step of a scene; end (if any) runs on the main thread when the show ends or fails. */
    private static AdSdkManager.ShowAdListener showListener(String scene, Function0<Unit> end) {
        return new AdSdkManager.ShowAdListener() {
            @Override
            public void onShowStart() {
                report(scene, "show_start", null);
            }

            @Override
            public void onShowEnd() {
                report(scene, "show_end", null);
                // end is run through runOnMain, so callers can touch views from it.
                if (end != null) runOnMain(end::invoke);
            }

            @Override
            public void onClick() {
                report(scene, "click", null);
            }

            @Override
            public void onShowError(String message) {
                report(scene, "show_error", message);
                if (end != null) runOnMain(end::invoke);
            }
        };
    }

    /**
     * Builds the report parameters: event is the scene, state is the step, and error_message is
     * added only when given. Example: a splash failing with "timeout" reports event=main_splash,
     * state=show_error, error_message=timeout.
     */
    private static void report(String event, String state, String message) {
        Map<String, String> params = new HashMap<>();
        params.put("event", event);
        params.put("state", state);
        if (message != null) params.put("error_message", message);
        StatusTrafficReporter.reportModAds(params);
    }

    public void reportSdkBannerAdClickClose(AdsSDK ads) {
        AdsSdkReporter.report(ads, AdsSdkReporter.Action.CLICK_CLOSE);
    }

    public void updateHomeTopBannerLastClickCloseTime() {
        SPDelegate.getInstance().setLongValue(SP_KEY_HOME_TOP_BANNER_CLOSE_TIME, System.currentTimeMillis());
    }

    public boolean isDuringBlockShowHomeTopBannerAdInterval() {
        // Example: closed 30 minutes ago gives 1,800,000 < 3,600,000 ms, so the result is true and
        // the banner stays blocked. Never closed reads 0, so the difference is the whole current
        // time and the result is false.
        long interval = TimeUnit.MINUTES.toMillis(HOME_TOP_BANNER_BLOCK_MINUTES);
        long lastClose = SPDelegate.getInstance().getLongValue(SP_KEY_HOME_TOP_BANNER_CLOSE_TIME, 0L);
        return System.currentTimeMillis() - lastClose < interval;
    }

    public boolean getStatusSendShowAd() {
        return statusSendShowAd;
    }

    public void setStatusSendShowAd(boolean show) {
        statusSendShowAd = show;
    }

    public boolean isMembershipEffective() {
        return AdBlockActivity.isMembershipPaid();
    }

    public AdBlockConfig getAdBlock() {
        // Each getter reads the field once into a local, so a fetch landing meanwhile cannot
        // change it between the null check and its use; before any config arrives, each getter
        // returns null.
        TrafficConfig c = config;
        return c == null ? null : c.getAdBlock();
    }

    public NativeAdConfig getConversationFabAdRemoteConfig() {
        TrafficConfig c = config;
        List<NativeAdConfig> list = c == null ? null : c.getConversationFab();
        // Only the first FAB entry is returned; an empty list gives null.
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    public List<DownloadVideoConfig> getDownloadVideoAd() {
        TrafficConfig c = config;
        return c == null ? null : c.getDownloadVideo();
    }

    public List<DownloadVideoConfig> getDownloadAudioAd() {
        TrafficConfig c = config;
        return c == null ? null : c.getDownloadAudio();
    }

    public FullScreenAdConfig getConversationRevokeAd() {
        TrafficConfig c = config;
        return c == null ? null : c.getConversationRevoke();
    }

    public List<AdsSDK> getMainSplashAd() {
        TrafficConfig c = config;
        return c == null ? null : c.getMainSplash();
    }

    /** Starts the system installer for the APK the install presenter downloaded. */
    public void launchInstallActivity(Activity activity, InstallTag installTag, ApkData apkData, AdReporter adReporter) {
        File file = LaunchInstallActivityPresenter.apkFile(apkData);
        // Returns quietly with no activity, no file, or a file that does not exist on disk.
        if (activity == null || file == null || !file.exists()) return;
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Any failure to start the installer, such as no activity to handle it, is caught and
        // logged, and then nothing is reported.
        try {
            activity.startActivity(intent);
            // Example: InstallTag.CONVERSATION_FAB reports event=install, state=conversation_fab.
            report("install", installTag.name().toLowerCase(), null);
            if (adReporter != null) adReporter.report(REPORT_ACTION_INSTALL);
        } catch (Exception e) {
            LogUtil.w(TAG, "Fail to start the installer", e);
        }
    }

    public void showDownloadMsgDialog(Activity activity, ApkData apkData, DownloadApkDialogType type) {
        // No dialog is shown for a finishing activity.
        if (activity == null || activity.isFinishing()) return;
        new AlertDialog.Builder(activity)
                .setTitle(apkData.getName())
                .setMessage(ResMgr.getString("cc_download_msg"))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /** Opens the app configured for the position: its launch intent if installed, else its store page. */
    public void launchFullScreenAd(Activity activity, FullScreenAdPosition position) {
        TrafficConfig c = config;
        // PUSH_APP reads pushApp; every other position reads conversationRevoke.
        FullScreenAdConfig ad = c == null ? null
                : position == FullScreenAdPosition.PUSH_APP ? c.getPushApp() : c.getConversationRevoke();
        String packageName = ad == null ? null : ad.getPackageName();
        // No config, no entry or no package name means nothing opens.
        if (packageName == null) return;
        // An installed package starts through its launch intent; otherwise its Google Play page
        // opens.
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launch != null) activity.startActivity(launch);
        else OpenLinkUtil.openGooglePlayData(activity, "https://play.google.com/store/apps/details?id=" + packageName);
    }

    /** Opens the membership (ad-free) purchase page. */
    public void launchAdBlockActivityForResult(Context context, int requestCode) {
        Intent intent = new Intent(context, AdBlockActivity.class);
        // From an activity, the result comes back to it under requestCode; from any other context,
        // the page opens in a new task and no result is delivered.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
