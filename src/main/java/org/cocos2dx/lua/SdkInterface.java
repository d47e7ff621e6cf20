/*
 * Static entry points called from Lua. Most of them check the param string and start SdkActivity
 * with an "event" extra and the raw param as "data". The login and pay callback ids are stored on
 * SdkActivity, where the results are produced. onCreate must run first to set mActivity and
 * mContext. extra_interface instead tags crash reports with the player id and a version string.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.bugly.crashreport.CrashReport;

import java.util.Hashtable;

import org.cocos2dx.lua.tools.ParseParamString;

public class SdkInterface extends Activity {

    private static Activity mActivity;
    private static Context mContext;

    /**
     * JAVA_LUA CALL
     */

    private static int payCallBackId = -1;
    private static int loginCallBackId = -1;
    private static int CallbackType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        mContext = this;
    }

    /**
     * 请求渠道入口
     *
     * @param param
     */
    public static void initThirdSdk(String param) {
        // The parsed table is used only to reject null or unparsable input; SdkActivity receives
        // the raw string.
        if (param == null) return;
        Hashtable<String, String> hashtable = ParseParamString.parse(param, ";");
        if (hashtable == null) return;
        Intent intent = new Intent(mContext, SdkActivity.class);
        intent.putExtra("event", "init");
        intent.putExtra("data", param);
        mActivity.startActivity(intent);
    }

    /**
     * 登陆点击事件
     */
    public static void thirdLogin(String param, int loginCallbackId) {
        // Stored before the activity starts, so the id is in place when the LoginNotifier fires.
        // param is not used.
        SdkActivity.loginCallBackId = loginCallbackId; // LUA回调函数;返回key
        Intent intent = new Intent(mContext, SdkActivity.class);
        intent.putExtra("event", "Login");
        mActivity.startActivity(intent);
    }

    /**
     * 支付获取支付标识符
     *
     * @param payCallBackId
     */
    public static void setPayStateCallback(int payCallBackId) {
        // The pay result is produced in SdkActivity, so the id is stored there, like the login id.
        SdkActivity.payCallBackId = payCallBackId;
    }


    public static void on_pay_third(String param) {
        // SdkActivity reads the pay fields from the same raw string when it handles the "Pay"
        // event.
        startSdkActivity("Pay", param);
    }

    /**
     * Starts SdkActivity with the event and the raw param as "data"; unparsable input starts nothing.
     */
    private static void startSdkActivity(String event, String param) {
        Hashtable<String, String> hashtable = ParseParamString.parse(param, ";");
        if (hashtable == null) return;
        Intent intent = new Intent(mActivity, SdkActivity.class);
        intent.putExtra("event", event);
        intent.putExtra("data", param);
        mActivity.startActivity(intent);
    }

    /**
     * 登陆
     *
     * @param param
     */
    public static void thirdLoginStatistics(String param) {
        startSdkActivity("thirdLoginStatistics", param);
    }

    /**
     * 注册
     *
     * @param param
     */
    public static void thirdRegisterStatistics(String param) {
        startSdkActivity("thirdRegisterStatistics", param);
    }

    /**
     * 支付玩家信息到渠道
     *
     * @param param
     */
    public static void thirdPayStatistics(String param) {
    }

    /**
     * Needs no activity launch and can run on the caller's thread. A missing key passes null to
     * the crash-report calls.
     */
    public static void extra_interface(String param) {
        if (param == null) return;
        Hashtable<String, String> hashtable = ParseParamString.parse(param, ";");
        if (hashtable == null) return;
        String playerid = hashtable.get("playerId"); // playerID
        String gitVersion = hashtable.get("gitCode"); //  GIT版本号;
        CrashReport.setUserId(playerid);   //分配当前玩家集成渠道所属玩家ID
        CrashReport.putUserData(mContext, "gitVersion", gitVersion); // 设置标签和值
    }
}
