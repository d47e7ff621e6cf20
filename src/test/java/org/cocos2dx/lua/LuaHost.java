/*
 * Base class for the Robolectric tests. Before each test it points external storage at a temporary
 * folder, empties com.cxx, and routes AsyncTask work to a paused executor so each test decides
 * when background work runs. It also resets the QuickSDK, User and Payment singletons, which
 * outlive single tests. start builds the launcher and the activity it opens, runBackground drains
 * work in order, and lua reads what the bridge logged.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.User;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Plays the host's part for the tests: the device's sdcard, background work, building the
 * activities that the app starts, and Lua's side of the bridge.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LuaHost {
    /** One sdcard for the whole run, as BaseActivity reads its root once, when its class loads. */
    static Path sdcard;
    /**
     * Holds submitted tasks until runAll. JUnit makes a new instance for every test method, so
     * queues never carry over between tests.
     */
    private final PausedExecutorService background = new PausedExecutorService();

    @Before
    public void setUpHost() throws Exception {
        if (sdcard == null) sdcard = Files.createTempDirectory("sdcard");
        ShadowEnvironment.setExternalStorageDirectory(sdcard);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The sdcard folder is shared by all tests, so leftovers of earlier tests are removed
        // here.
        delete(sdcard.resolve("com.cxx").toFile());
        ShadowPausedAsyncTask.overrideExecutor(background);
        // These singletons keep notifiers, the signed-in user and the paid flag across tests, so
        // answers from an earlier test's setup cannot reach this one.
        QuickSDK.getInstance().setInitNotifier(null).setLoginNotifier(null).setLogoutNotifier(null).setPayNotifier(null);
        User.getInstance().setSignedInUser(null);
        Payment.getInstance().setPaid(false);
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        // Children are deleted first because File.delete fails on a non-empty folder. listFiles
        // gives null for a plain file or a missing path, which ends the recursion.
        if (children != null) for (File child : children) delete(child);
        file.delete();
    }

    /** The app's start: the launcher activity and the activity that it starts. */
    static BaseActivity start() {
        BaseActivity root = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // The launcher is expected to open SdkInterface at once. Another class fails the assertion
        // in buildStarted, while no started activity gives null without failing.
        buildStarted(SdkInterface.class);
        return root;
    }

    /** Builds the activity of the next intent that the app started, or returns null if none. */
    static <T extends Activity> T buildStarted(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) return null;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the queued background work, then what it posted to the main (GL) thread. */
    void runBackground() {
        // Background tasks run first, then the main looper idles, so results they posted (such as
        // Lua callbacks) run before the test asserts.
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What reached the Lua bridge: "call ID VALUE" and "release ID" lines. */
    static List<String> lua() {
        // Idles first so that bridge calls still queued on the main looper are logged. The log
        // grows over the whole test, so indexes such as get(2) count from its start.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxLuaJavaBridge.TAG)) {
            lines.add(item.msg);
        }
        return lines;
    }
}
