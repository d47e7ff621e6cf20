/*
 * Checks what start-up sets up. First the application's crash-report id and its analytics instance
 * settings, then, after start, the launcher as task root, Tools' package name and the sticky
 * immersive flag. Finally, a Lua call must be able to start the SDK bridge.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.robolectric.RuntimeEnvironment;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.tencent.bugly.crashreport.CrashReport;

import org.cocos2dx.lua.tools.TaConfig;
import org.cocos2dx.lua.tools.Tools;
import org.junit.Test;

public class StartTest extends LuaHost {

    @Test
    public void startSetsUpReportingAnalyticsAndTheLuaEntryPoints() {
        // The cast fails unless the manifest's application class is BuglyApplication.
        BuglyApplication app = (BuglyApplication) RuntimeEnvironment.getApplication();
        assertEquals("YOUR_BUGLY_APP_ID", CrashReport.getAppID());
        // Asking with the same app id returns the instance the application already configured, so
        // the getters below show the application's settings.
        ThinkingAnalyticsSDK sdk = ThinkingAnalyticsSDK.sharedInstance(app, TaConfig.APP_ID, TaConfig.REQ_URL);
        assertEquals(TaConfig.APP_ID, sdk.getAppId());
        assertEquals(TaConfig.REQ_URL, sdk.getServerUrl());
        assertEquals(51, sdk.getAutoTrackTypes());
        assertTrue(sdk.isTracking());
        assertFalse(ThinkingAnalyticsSDK.isTrackLogEnabled());

        // The task-root, package-name and immersive checks below all need the activities built by
        // start.
        BaseActivity root = start();
        assertTrue(root.isTaskRoot());
        assertEquals("org.cocos2dx.lua", Tools.getNameOfPackage());
        assertEquals(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY,
                root.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

        // Lua's calls find SdkInterface's activity: it starts the SDK bridge.
        SdkInterface.thirdLoginStatistics("playerId=7");
        assertNotNull(buildStarted(SdkActivity.class));
    }
}
