/*
 * Tests BaseActivity's static entry points on Robolectric, with LuaHost's temporary sdcard and
 * paused background executor. Each test starts the app, triggers file or permission work, then
 * calls runBackground to drain the queued work and its main-thread results before asserting.
 * Covered are reading saved files after permissions are granted or refused, saving and deleting
 * the account, readFile callbacks, the share folder, orientation and immersive mode.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.cocos2dx.lua.account.FileSdcard;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

public class BaseActivityTest extends LuaHost {

    /**
     * Resolves against the same temporary sdcard that FileSdcard writes to, so the asserts see the
     * app's files.
     */
    private static File sdcardFile(String name) {
        return sdcard.resolve("com.cxx").resolve(name).toFile();
    }

    @Test
    public void grantedPermissionsReadTheSavedFilesAndFillTheShareFolder() throws Exception {
        // Granted before start, so the test never has to answer a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(BaseActivity.DANGEROUS_PERMISSIONS);
        // Written before start so that the reads triggered by the permission outcome find them.
        FileSdcard.writeFile("account-of-last-run", "acc.data");
        FileSdcard.writeFile("backup", "org.cocos2dx.lua.bak");
        start();

        BaseActivity.requestPermission();
        runBackground();
        assertEquals("account-of-last-run", BaseActivity.getAccount());
        assertEquals("backup", BaseActivity.getCxxFile());
        JSONObject phone = new JSONObject(BaseActivity.getPhoneInfo());
        assertEquals("org.cocos2dx.lua", phone.getString("packageName"));
        assertEquals("1.0", phone.getString("appVersion"));
        assertTrue(phone.has("model") && phone.has("brand") && phone.has("osVersion"));

        File brand = sdcardFile("share/brand.png");
        byte[] asset;
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("share/brand.png")) {
            asset = in.readAllBytes();
        }
        // The copy of brand.png may still be running after runBackground. The test polls up to 100
        // times 50 ms (5 seconds) until the file reaches the asset's size, then compares the
        // bytes.
        for (int i = 0; i < 100 && brand.length() < asset.length; i++) Thread.sleep(50);
        assertArrayEquals(asset, Files.readAllBytes(brand.toPath()));
    }

    @Test
    public void refusedPermissionsStillSetUpTheAccountService() throws Exception {
        FileSdcard.writeFile("backup-read-anyway", "org.cocos2dx.lua.bak");
        BaseActivity root = start();
        // Cleared so the asserts below show whether the permission answer itself sets the service
        // up again.
        BaseActivity.accFileService = null;

        BaseActivity.requestChannelPermission();
        ShadowActivity.PermissionsRequest request = shadowOf(root).getLastRequestedPermission();
        // Nothing was granted here, so every permission in DANGEROUS_PERMISSIONS_YSDK is expected
        // in the request, in order.
        assertEquals(Arrays.asList(BaseActivity.DANGEROUS_PERMISSIONS_YSDK), Arrays.asList(request.requestedPermissions));
        int[] refused = new int[request.requestedPermissions.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        // A code one off from the request's is dropped by RequestPermissionHandler's code check,
        // so the service stays null.
        root.onRequestPermissionsResult(request.requestCode + 1, request.requestedPermissions, refused);
        assertNull("another request's answer", BaseActivity.accFileService);
        // A refusal with the matching code still creates the account service, and the backup is
        // read anyway.
        root.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, refused);
        assertNotNull(BaseActivity.accFileService);
        runBackground();
        assertEquals("backup-read-anyway", BaseActivity.getCxxFile());
    }

    @Test
    public void savedAccountStaysInMemoryAndOnTheSdcardUntilDeleted() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(BaseActivity.DANGEROUS_PERMISSIONS);
        start();
        BaseActivity.requestPermission();
        runBackground();

        // getAccount answers from memory at once; the file appears only after runBackground runs
        // the queued write.
        BaseActivity.saveAccount("player-1");
        assertEquals("player-1", BaseActivity.getAccount());
        runBackground();
        assertEquals("player-1", new String(Files.readAllBytes(sdcardFile("acc.data").toPath()), "UTF-8"));
        // Saving null leaves the earlier account in memory.
        BaseActivity.saveAccount(null);
        assertEquals("player-1", BaseActivity.getAccount());

        BaseActivity.deleteOldAccount();
        runBackground();
        assertFalse(sdcardFile("acc.data").exists());
    }

    @Test
    public void eachReadFileAnswersItsOwnCallbackAndAMissingFileAnEmptyText() {
        start();
        BaseActivity.writeFile("first", "a.txt");
        BaseActivity.writeFile("second", "b.txt");
        runBackground();

        // Three reads with distinct ids. Each callback id gets its text followed by its release,
        // in call order. The missing file gives empty text, hence "call 7 " with a trailing space.
        BaseActivity.readFile("a.txt", 5);
        BaseActivity.readFile("b.txt", 6);
        BaseActivity.readFile("missing.txt", 7);
        runBackground();
        assertEquals(Arrays.asList("call 5 first", "release 5", "call 6 second", "release 6", "call 7 ", "release 7"), lua());
    }

    @Test
    public void shareFolderIsLeftAloneWhileStorageIsNotMounted() {
        start();
        // Set after start, so start itself ran with storage mounted. Only the later
        // initShareFolder sees the removed state and must create nothing.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        BaseActivity.initShareFolder(BaseActivity.FIXED_SHARE_IMGS);
        assertFalse(sdcardFile("share").exists());
    }

    @Test
    public void orientationAndImmersiveMode() {
        BaseActivity root = start();
        BaseActivity.landscape();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, root.getRequestedOrientation());
        BaseActivity.portrait();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, root.getRequestedOrientation());

        View decor = root.getWindow().getDecorView();
        int immersive = decor.getSystemUiVisibility();
        // Only the two immersive flags are masked, so other visibility bits do not affect the
        // check.
        assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN,
                immersive & (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN));
        // The flags are cleared to show that losing focus leaves them alone, while regaining focus
        // restores the exact earlier value.
        decor.setSystemUiVisibility(0);
        root.onWindowFocusChanged(false);
        assertEquals(0, decor.getSystemUiVisibility());
        root.onWindowFocusChanged(true);
        assertEquals(immersive, decor.getSystemUiVisibility());
    }
}
