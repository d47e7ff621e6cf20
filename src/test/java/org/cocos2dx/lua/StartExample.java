/*
 * Walks one start-up in order: permissions, saving and reading the account, then SDK init, login,
 * statistics and pay. It prints the phone info and every Lua callback line. It asserts nothing, so
 * it fails only when an exception is thrown.
 */
package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.os.Looper;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The start example (see README), not one of the tests: Robolectric builds the application and the
 * launcher from the manifest; this class plays the system (it answers the permission request and
 * builds each activity that the app starts) and Lua (it calls a few of the static methods and
 * prints what reaches the Lua callbacks). Run: mvn -B -q test -Dtest=StartExample
 */
public class StartExample extends LuaHost {

    @Test
    public void run() {
        BaseActivity root = start();
        BaseActivity.requestPermission();
        ShadowActivity.PermissionsRequest request = shadowOf(root).getLastRequestedPermission();
        // Granted in the application first, so later permission checks agree with the answer given
        // below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        // Uses the request's own code, so RequestPermissionHandler accepts the answer.
        root.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        runBackground();
        System.out.println("getPhoneInfo() -> " + BaseActivity.getPhoneInfo());

        BaseActivity.saveAccount("player-1");
        runBackground();
        // Reads back "player-1", saved above; the text appears with callback id 1 among the
        // printed lines.
        BaseActivity.readFile("acc.data", 1);
        runBackground();

        SdkInterface.initThirdSdk("channel=1");
        // Each SdkInterface call starts an SdkActivity that must be built before its event runs.
        // buildStarted takes only the next started intent, so one is built after every call.
        buildStarted(SdkActivity.class);
        SdkInterface.thirdLogin("", 2);
        buildStarted(SdkActivity.class);
        SdkInterface.thirdLoginStatistics("playerId=p1");
        buildStarted(SdkActivity.class);
        SdkInterface.setPayStateCallback(3);
        SdkInterface.on_pay_third("payment=wechat;wareId=w1;wareName=Gems;price=6;playerId=p1;orderId=o1;tranFerData=;notifyUrl=");
        buildStarted(SdkActivity.class);
        // Lets the posted login and pay answers reach the bridge before the lines are printed.
        shadowOf(Looper.getMainLooper()).idle();

        for (String line : lua()) {
            System.out.println("Lua callback: " + line);
        }
    }
}
