/*
 * Tests SdkInterface's static entry points. Each call starts an SdkActivity with an "event" extra;
 * the test builds it, idles the main looper so QuickSDK's posted answers arrive, then checks that
 * the activity finishes and what reached Lua. State is read from the QuickSDK, Sdk, User and
 * Payment singletons, so init counts are compared relative to their value before the call.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.tencent.bugly.crashreport.CrashReport;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

public class SdkInterfaceTest extends LuaHost {
    /**
     * Eight pairs joined by ";". notifyUrl has an empty value, which ParseParamString accepts, and
     * price 6 later becomes both count and amount.
     */
    private static final String ORDER = "payment=alipay;wareId=w1;wareName=Gems;price=6;playerId=p9;orderId=o1;tranFerData=extra;notifyUrl=";

    /**
     * Granted beforehand so initSdk needs no permission answer from the test.
     */
    private static void grantPhoneAndStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** initThirdSdk with the permissions granted: the SDK is set up and the bridge finishes. */
    private static SdkActivity initSdk() {
        grantPhoneAndStorage();
        start();
        int inits = Sdk.getInstance().getInitCount();
        SdkInterface.initThirdSdk("channel=1");
        SdkActivity bridge = buildStarted(SdkActivity.class);
        // Lets the init answer posted to the main looper run before the init count is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(inits + 1, Sdk.getInstance().getInitCount());
        assertTrue(bridge.isFinishing());
        return bridge;
    }

    private static SdkActivity call(String event) {
        SdkActivity bridge = buildStarted(SdkActivity.class);
        // The event extra names the call: "init", "Login", "Pay" or a statistics name.
        assertEquals(event, bridge.getIntent().getStringExtra("event"));
        shadowOf(Looper.getMainLooper()).idle();
        return bridge;
    }

    @Test
    public void initAsksForPermissionsAndInitialisesWhetherGrantedOrRefused() {
        start();
        int inits = Sdk.getInstance().getInitCount();
        SdkInterface.initThirdSdk("channel=1");
        SdkActivity refusedBridge = call("init");
        ShadowActivity.PermissionsRequest request = shadowOf(refusedBridge).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.READ_PHONE_STATE));
        // Three denials, one per requested permission. Init still runs, sets the init notifier,
        // raises the count by one and finishes the bridge.
        refusedBridge.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(QuickSDK.getInstance().getInitNotifier());
        assertEquals(inits + 1, Sdk.getInstance().getInitCount());
        assertTrue(refusedBridge.isFinishing());

        // The refusal granted nothing, so the second bridge asks again. The test answers with the
        // first request's code and permissions, which assumes a fixed request code.
        SdkInterface.initThirdSdk("channel=1");
        SdkActivity grantedBridge = call("init");
        grantedBridge.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(inits + 2, Sdk.getInstance().getInitCount());
        assertTrue(grantedBridge.isFinishing());
    }

    @Test
    public void unparsableParamsStartNothing() {
        start();
        // None of these parse: no '=' anywhere, null, or a single piece without '='. So no bridge
        // activity is started.
        SdkInterface.initThirdSdk("no pairs here");
        SdkInterface.initThirdSdk(null);
        SdkInterface.on_pay_third("price");
        SdkInterface.thirdLoginStatistics(null);
        SdkInterface.thirdRegisterStatistics("playerId");
        assertNull(buildStarted(SdkActivity.class));
    }

    @Test
    public void loginAnswersTheLoginCallbackWhetherCancelledFailedOrSignedIn() {
        initSdk();
        // With no signed-in user the login answers as cancelled, result -1, followed by the
        // release of id 11.
        SdkInterface.thirdLogin("", 11);
        assertTrue(call("Login").isFinishing());
        assertEquals(Arrays.asList("call 11 {\"openid\":\"\",\"token\":\"\",\"result\":\"-1\",\"msg\":\"取消登录\"}", "release 11"), lua());

        UserInfo user = new UserInfo();
        user.setUID("u1");
        user.setToken("t1");
        // A signed-in user gives result 0 with its uid and token. This is index 2 because the
        // first login's call and release come first.
        User.getInstance().setSignedInUser(user);
        SdkInterface.thirdLogin("", 12);
        assertTrue(call("Login").isFinishing());
        assertEquals("call 12 {\"openid\":\"u1\",\"token\":\"t1\",\"result\":\"0\",\"msg\":\"成功\"}", lua().get(2));

        // Sets the callback id directly and fails through the login notifier, giving result -2 at
        // index 4, after two call/release pairs.
        SdkActivity.setThirdLoginCallback(13);
        QuickSDK.getInstance().getLoginNotifier().onFailed("5", "failed");
        assertEquals("call 13 {\"openid\":\"\",\"token\":\"\",\"result\":\"-2\",\"msg\":\"登录失败\"}", lua().get(4));
    }

    @Test
    public void statisticsReportTheRoleAndPayUsesTheLoggedInPlayer() {
        initSdk();
        // Login statistics set role p1 without create-role; register statistics set p2 with
        // create-role.
        SdkInterface.thirdLoginStatistics("playerId=p1");
        assertTrue(call("thirdLoginStatistics").isFinishing());
        assertEquals("p1", User.getInstance().getGameRoleInfo().getGameRoleID());
        assertFalse(User.getInstance().isCreateRole());

        SdkInterface.thirdRegisterStatistics("playerId=p2");
        assertTrue(call("thirdRegisterStatistics").isFinishing());
        assertEquals("p2", User.getInstance().getGameRoleInfo().getGameRoleID());
        assertTrue(User.getInstance().isCreateRole());

        SdkInterface.setPayStateCallback(21);
        SdkInterface.on_pay_third(ORDER);
        call("Pay");
        // Pay uses p1, the role from the login statistics, although register statistics ran later
        // with p2.
        assertEquals("p1", Payment.getInstance().getGameRoleInfo().getGameRoleID());
    }

    @Test
    public void payHandsTheOrderOnAndAnswersThePayCallback() {
        initSdk();
        SdkInterface.setPayStateCallback(21);
        SdkInterface.on_pay_third(ORDER);
        assertTrue(call("Pay").isFinishing());
        OrderInfo order = Payment.getInstance().getOrderInfo();
        // orderId becomes the CP order id, wareName the goods name, price 6 both count and amount,
        // wareId the goods id, and tranFerData the extras.
        assertEquals(Arrays.asList("o1", "Gems", 6, 6, "w1", "extra"), Arrays.asList(order.getCpOrderID(),
                order.getGoodsName(), order.getCount(), order.getAmount(), order.getGoodsID(), order.getExtrasParams()));
        // Payment was not set paid, so ErrCode is -1. "alipay" comes from the order's payment key.
        assertEquals("call 21 {\"Payment\":\"alipay\",\"ErrCode\":\"-1\",\"Result\":\"支付失败\"}", lua().get(0));

        // The paid flag is read when pay is called, so it must be set before on_pay_third. The
        // answer is at index 2, after the first pay's call and release.
        Payment.getInstance().setPaid(true);
        SdkInterface.setPayStateCallback(22);
        SdkInterface.on_pay_third(ORDER);
        call("Pay");
        assertEquals("call 22 {\"Payment\":\"alipay\",\"ErrCode\":\"0\",\"Result\":\"支付成功\"}", lua().get(2));
    }

    @Test
    public void extraInterfaceTagsCrashReports() {
        start();
        SdkInterface.extra_interface("playerId=p5;gitCode=abc123");
        assertEquals("p5", CrashReport.getUserId());
        assertEquals("abc123", CrashReport.getUserData(RuntimeEnvironment.getApplication(), "gitVersion"));
    }

    @Test
    public void logoutFromTheSdkAnswersTheLogoutCallbackAfterASecond() {
        initSdk();
        SdkActivity.setLoginOutCallback(31);
        QuickSDK.getInstance().getLogoutNotifier().onSuccess();
        // The logout answer waits one second: nothing reaches Lua at 900 ms, and the call and
        // release arrive by 1000 ms, with an empty value.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertEquals(Collections.emptyList(), lua());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(Arrays.asList("call 31 ", "release 31"), lua());
    }
}
