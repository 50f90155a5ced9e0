/*
 * Answers whether an ad scene is switched on in the fetched traffic config, and logs a report
 * event when a scene's ad is displayed; one shared instance serves every caller.
 */
package com.dorraro.traffic;

import com.dorraro.traffic.data.vo.TrafficConfig;
import com.mivivio.report.Report;

import java.util.Collections;
import java.util.Map;

public class AdSceneManager {

    public enum AdScene {
        /**
         * The constant names are the keys looked up in the config's scene map and sent in the
         * report, so renaming one changes both.
         */
        AD_BLOCK, MAIN_SPLASH, CONVERSATION_REVOKE_AD, CONVERSATION_FAB, HOME_TOP_BANNER_AD
    }

    private static final AdSceneManager INSTANCE = new AdSceneManager();

    public static AdSceneManager getInstance() {
        return INSTANCE;
    }

    /** The remote config's switch for the scene; no config or no switch means enabled. */
    public boolean allowEnableAd(AdScene scene) {
        TrafficConfig config = StatusTrafficSdk.getInstance().config;
        Map<String, Boolean> scenes = config == null ? null : config.getScenes();
        Boolean enabled = scenes == null ? null : scenes.get(scene.name());
        // Example: with no config, or a config whose scenes map lacks HOME_TOP_BANNER_AD, enabled
        // is null and the scene counts as on; only an explicit false turns it off.
        return enabled == null || enabled;
    }

    public void displayAd(AdScene scene) {
        Report.event("ad_scene_display", Collections.singletonMap("scene", scene.name()));
    }
}
