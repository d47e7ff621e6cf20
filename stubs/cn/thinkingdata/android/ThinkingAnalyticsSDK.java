// Stand-in for the analytics SDK (not served here): keeps what it is given and sends nothing.
package cn.thinkingdata.android;

import android.content.Context;

public class ThinkingAnalyticsSDK {
    private static boolean trackLog = true;
    private static ThinkingAnalyticsSDK instance;
    private final String appId;
    private final String serverUrl;
    private int autoTrackTypes;
    private boolean tracking;

    private ThinkingAnalyticsSDK(String appId, String serverUrl) {
        this.appId = appId;
        this.serverUrl = serverUrl;
    }

    public static void enableTrackLog(boolean enable) {
        trackLog = enable;
    }

    public static boolean isTrackLogEnabled() {
        return trackLog;
    }

    /**
     * This stub keeps a single instance, replaced when another app id is asked for. The real SDK
     * keeps one instance per app id.
     */
    public static synchronized ThinkingAnalyticsSDK sharedInstance(Context context, String appId, String url) {
        if (instance == null || !instance.appId.equals(appId)) {
            instance = new ThinkingAnalyticsSDK(appId, url);
        }
        return instance;
    }

    public void enableAutoTrack(int types) {
        autoTrackTypes = types;
    }

    public void enableTracking(boolean enabled) {
        tracking = enabled;
    }

    public String getAppId() {
        return appId;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public int getAutoTrackTypes() {
        return autoTrackTypes;
    }

    public boolean isTracking() {
        return tracking;
    }
}
