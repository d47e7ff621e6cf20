/*
 * Runs a QuickSDK integration for a Cocos2d-x Lua game as a short-lived Activity. Each launch gets
 * an intent with an "event" extra and usually a "data" extra. onCreate dispatches that event to
 * init, login, pay or role-report code, which calls the SDK on the UI thread. Notifiers set in
 * initQkNotifiers turn SDK outcomes into JSON strings and hand them to Lua functions by callback
 * id on the GL thread. All state is static and shared across instances: onCreate must have run
 * before any static method, and a callback id must be set before its result arrives, because each
 * id is released after one call.
 */
package org.cocos2dx.lua;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;

import java.lang.ref.WeakReference;
import java.util.Hashtable;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.tools.ParseParamString;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each launch handles one event, and most paths call finish() once that work or the SDK's reply is
 * done.
 */
public class SdkActivity extends Activity {

    public static final int REQUEST_PERMISSION_CODE = 123;
    /**
     * Set in onCreate. Every static method dereferences mActivity, so calling one before any
     * SdkActivity was created throws NullPointerException.
     */
    private static Activity mActivity;
    private static Context mContext;
    /**
     * Replaced on each onCreate. The notifiers read this field when they fire, so delayed logout
     * messages go to the newest instance's handler.
     */
    private static Handler handler;

    /* ACTION */
    public static int loginCallBackId = -1;
    /**
     * Last JSON built by loginResult, kept after it is sent.
     */
    public static String loginParam = "";
    /**
     * -1 means no Lua function is registered. CallBackForCocos2dx skips ids that are not positive.
     */
    public static int payCallBackId = -1;
    public static String payParam = "";
    /* PAY EVENT*/
    public static String payment = "";
    public static final String[] FIXED_SHARE_IMGS = {"brand.png"};

    /**
     * The pay fields are filled by on_pay_third from the parsed param, and a missing key stores
     * null.
     */
    public static String wareid = "";  // data
    public static String wareName = "";
    public static String price = "";
    public static String playId = "";
    public static String orderId = "";
    public static String tranferData = "";
    public static String notifyUrldata = "";
    /**
     * Set by thirdLoginStatistics. on_pay_third passes this value to pay as the role name and id.
     */
    public static String playerid = "";
    /**
     * Seconds since the epoch, as text, taken when the last register report was made.
     */
    private static String strTime = "";
    public static int loginOutCallBackId = -1;
    private static String LoginTime = "";

    /*
        *message
    */
    private static int MESSAGE_LOGOUT_RESULT = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        mContext = this;
        // MyHandler keeps only a weak reference, so a pending delayed message does not keep a
        // finished activity alive. If the activity was collected, the message is dropped.
        handler = new MyHandler(mActivity);
        // 分发调用事件
        QuickSDK.getInstance().setIsLandScape(true);

        // Every branch except Login calls toString() on the "data" extra, so that extra must be
        // present. An unknown event does nothing and leaves the activity open.
        if ("init".equals(getIntent().getExtras().get("event"))) {
            initThirdSdk(getIntent().getExtras().get("data").toString());
        }  else if ("Login".equals(getIntent().getExtras().get("event"))){
            thirdLogin();
        }else if ("Pay".equals(getIntent().getExtras().get("event"))) {
            on_pay_third(getIntent().getExtras().get("data").toString());
        } else if ("thirdLoginStatistics".equals(getIntent().getExtras().get("event"))) {
            thirdLoginStatistics(getIntent().getExtras().get("data").toString());
        } else if ("thirdRegisterStatistics".equals(getIntent().getExtras().get("event"))) {
            thirdRegisterStatistics(getIntent().getExtras().get("data").toString());
        }
    }

    /**
     * Receives the answer to the request made in initChannel, whose code is 1. requestCode is not
     * checked here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only the first entry of grantResults picks the branch; an empty one (cancelled) counts as
        // refused. Either way the SDK is initialised.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            //初始化SDK
            Sdk.getInstance().init(mActivity, "YOUR_QUICKSDK_PRODUCT_CODE", "YOUR_QUICKSDK_PRODUCT_KEY");
            // This callback runs on the main thread, so runOnUiThread inside initQkNotifiers runs
            // at once. The two branches differ only in whether the notifiers are set before or
            // after init.
            initQkNotifiers();
        } else {
            initQkNotifiers();
            Sdk.getInstance().init(mActivity, "YOUR_QUICKSDK_PRODUCT_CODE", "YOUR_QUICKSDK_PRODUCT_KEY");
        }
    }

    /**
     * Reached through initThirdSdk. If both permissions are already granted, it sets the notifiers
     * and inits the SDK at once; otherwise it asks for them and init waits for
     * onRequestPermissionsResult. Sdk.onCreate runs right after, in either case.
     */
    public static void initChannel() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(mActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        //初始化SDK
                        initQkNotifiers();
                        Sdk.getInstance().init(mActivity, "YOUR_QUICKSDK_PRODUCT_CODE", "YOUR_QUICKSDK_PRODUCT_KEY");

                    } else {
                        // SYSTEM_ALERT_WINDOW is asked for as well, but only the first two
                        // permissions are checked before asking.
                        ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.SYSTEM_ALERT_WINDOW
                        }, 1);
                    }
                } catch (Exception e) {
                    // Any exception from the permission check falls back to asking for the
                    // permissions.
                    ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.SYSTEM_ALERT_WINDOW
                    }, 1);
                }
                Sdk.getInstance().onCreate(mActivity);
            }
        });
    }

    /**
     * Registers one notifier per SDK event through chained setters. The handlers either forward a
     * result to Lua, queue the logout message, or finish the activity.
     */
    private static void initQkNotifiers() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
                    @Override
                    public void onSuccess() {
                        Log.e("TAG", "初始化成功");
                        // The init launch ends here, once the SDK answers, whether init succeeded
                        // or failed.
                        mActivity.finish();
                    }

                    @Override
                    public void onFailed(String code, String msg) {
                        Log.e("TAG", "初始化失败" + code);
                        mActivity.finish();
                    }
                }).setLoginNotifier(new LoginNotifier() {
                    @Override
                    public void onSuccess(UserInfo userInfo) {
                        // A null userInfo sends nothing and does not finish the activity.
                        // Otherwise loginResult sends code "0" and finishes it.
                        if (userInfo != null) {
                            loginResult(userInfo.getUID(), userInfo.getToken(), "0", "成功");
                            Log.i("TAG", "login");
                        }
                    }

                    @Override
                    public void onCancel() {
                        Log.e("TAG", "取消登陆");
                        // Codes sent to Lua are "0" for success, "-1" for cancel and "-2" for
                        // failure; the last two send an empty openid and token.
                        loginResult("", "", "-1", "取消登录");
                        mActivity.finish();
                    }

                    @Override
                    public void onFailed(String code, String msg) {
                        Log.e("TAG", "登陆失败" + code);
                        loginResult("", "", "-2", "登录失败");
                        mActivity.finish();
                    }
                }).setLogoutNotifier(new LogoutNotifier() {
                    @Override
                    public void onSuccess() {
                        // The logout callback gets "" after a 1000 ms delay.
                        handler.sendEmptyMessageDelayed(MESSAGE_LOGOUT_RESULT, 1000);

                    }

                    @Override
                    public void onFailed(String code, String msg) {
                        mActivity.finish();
                    }
                }).setSwitchAccountNotifier(new SwitchAccountNotifier() {
                    @Override
                    public void onSuccess(UserInfo userInfo) {
                        // A switched account reaches Lua the same way as a logout, through the
                        // delayed logout message. The new userInfo is not passed on.
                        handler.sendEmptyMessageDelayed(MESSAGE_LOGOUT_RESULT, 1000);
                    }

                    @Override
                    public void onFailed(String code, String msg) {
                        mActivity.finish();
                    }

                    @Override
                    public void onCancel() {
                        mActivity.finish();
                    }
                }).setPayNotifier(new PayNotifier() {
                    @Override
                    public void onSuccess(String orderID, String cpOrderID, String msg) {
                        // PayResult maps "0", "-1" and "-2" to texts.
                        PayResult("0");
                        mActivity.finish();
                    }

                    @Override
                    public void onFailed(String orderID, String cpOrderID, String msg) {
                        PayResult("-1");
                        mActivity.finish();
                    }

                    @Override
                    public void onCancel(String orderID) {
                        PayResult("-2");
                        mActivity.finish();
                    }
                }).setExitNotifier(new ExitNotifier() {
                    @Override
                    public void onSuccess() {
                        mActivity.finish();
                        // System.exit(0) ends the whole process once the SDK's exit succeeds.
                        System.exit(0);
                        Log.e("TAG", "111");
                    }

                    @Override
                    public void onFailed(String code, String msg) {
                        mActivity.finish();
                    }
                });
            }
        });
    }

    /**
     * Static, with only a weak reference to the activity, so queued messages do not pin it in
     * memory.
     */
    static class MyHandler extends Handler {
        private WeakReference<Activity> activityReference;

        MyHandler(Activity activity) {
            activityReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The cast holds because onCreate always passes an SdkActivity.
            SdkActivity activity = (SdkActivity) this.activityReference.get();
            if (activity != null) {
                activity.handleMessage(msg);
            }
        }
    }

    /**
     * Acts only on what == MESSAGE_LOGOUT_RESULT (2) and ignores every other code. It sends an
     * empty string to the logout callback id.
     */
    private void handleMessage(Message msg) {

        if (msg.what == MESSAGE_LOGOUT_RESULT) {
            // CallBackForCocos2dx releases loginOutCallBackId after this call. A later logout
            // reaches Lua only if setLoginOutCallback has run again.
            CallBackForCocos2dx(loginOutCallBackId, "");
            Log.i("TAG-Logout-1",""+loginOutCallBackId);
        }
    }

    /**
     * 请求渠道入口
     *
     * @param data
     */
    public static void initThirdSdk(String data) {
        // data is not used. initChannel then posts its own work to the UI thread again.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initChannel();
            }
        });
    }

    /**
     * 支付获取支付标识符
     *
     * @param payCallBackId
     */
    public static void setPayStateCallback(int payCallBackId) {
        SdkActivity.payCallBackId = payCallBackId;
    }

    /**
     * 登陆点击事件
     */
    public static void thirdLogin() {
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The result arrives later through the LoginNotifier set in initQkNotifiers.
                User.getInstance().login(mActivity);
            }
        });
    }

    /**
     * 登陆获取游戏在线登陆标识符
     */
    public static void setThirdLoginCallback(int loginCallBackId) {
        // Must be set before login completes. SdkInterface.thirdLogin sets the same field before
        // it starts the activity.
        SdkActivity.loginCallBackId = loginCallBackId;
        Log.e("登录回调", SdkActivity.loginCallBackId + "");
    }

    /**
     * 登出或切换账号时回调的标识符
     */
    public static void setLoginOutCallback(int loginOutCallBackId) {
        SdkActivity.loginOutCallBackId = loginOutCallBackId;
    }

    /**
     * A null or unparsable data returns before anything is reported, and without calling finish().
     */
    public static void thirdLoginStatistics(String data) {
        if (data == null) return;
        Hashtable<String, String> hashtable = ParseParamString.parse(data, ";");
        if (hashtable == null) return;
        try {
            // Milliseconds are divided by 1000 to get whole seconds, e.g. 1234567890123 ms becomes
            // "1234567890".
            LoginTime = String.valueOf(System.currentTimeMillis() / 1000L);
        } catch (Exception ee) {
        }
        // Written to the static field, which on_pay_third reads later. A missing "playerId" key
        // gives null.
        playerid = hashtable.get("playerId"); // playerID
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameRoleInfo gameRoleInfo = new GameRoleInfo();
                gameRoleInfo.setServerID("1"); // 服务器 ID
                gameRoleInfo.setServerName("1"); //服务器名称
                gameRoleInfo.setGameRoleName(playerid); // 角色名称
                gameRoleInfo.setGameRoleID(playerid);  //角色id guildroleid
                gameRoleInfo.setGameUserLevel("1");  //游戏角色的等级
                gameRoleInfo.setVipLevel("1"); //游戏角色的vip等级
                gameRoleInfo.setGameBalance("1"); //角色所属游戏币或者虚拟币
                gameRoleInfo.setGameUserLevel("1");  //当前等级
                gameRoleInfo.setPartyName("1"); //帮派的名称
                gameRoleInfo.setRoleCreateTime(LoginTime);//创建角色时的时间
                // 以下为特殊需求，可无视
                gameRoleInfo.setPartyId("1");        //帮派id   internalaccountroleid
                gameRoleInfo.setGameRoleGender("男");   //游戏角色性别
                gameRoleInfo.setGameRolePower("1");   //游戏角色战力
                gameRoleInfo.setPartyRoleId("1");      //工会roleid
                gameRoleInfo.setPartyRoleName("1");    //帮会中角色的名称
                gameRoleInfo.setProfessionId("1");      //游戏角色职业ID
                gameRoleInfo.setProfession("1");       //游戏角色职业名称
                gameRoleInfo.setFriendlist("无");          //好友关系列表

                // The third argument is false here and true in thirdRegisterStatistics. Apart from
                // that, the two reports differ only in role name and time source.
                User.getInstance().setGameRoleInfo(mActivity, gameRoleInfo, false);
                Log.i("TAG", "thirdLoginStatistics...." + playerid);
                mActivity.finish();
            }
        });
    }

    public static void thirdRegisterStatistics(String data) {
        if (data == null) return;
        Hashtable<String, String> hashtable = ParseParamString.parse(data, ";");
        if (hashtable == null) return;
        try {
            strTime = String.valueOf(System.currentTimeMillis() / 1000L);
        } catch (Exception ee) {
        }
        // This local shadows the static playerid, so a register report leaves the value used by
        // pay unchanged.
        String playerid = hashtable.get("playerId"); // playerID
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameRoleInfo gameRoleInfo = new GameRoleInfo();
                gameRoleInfo.setServerID("1"); // 服务器 ID
                gameRoleInfo.setServerName("1"); //服务器名称
                // The role name is fixed to "1" here, while the login report uses the player id.
                gameRoleInfo.setGameRoleName("1"); // 角色名称
                gameRoleInfo.setGameRoleID(playerid);  //角色id guildroleid
                gameRoleInfo.setGameUserLevel("1");  //游戏角色的等级
                gameRoleInfo.setVipLevel("1"); //游戏角色的vip等级
                gameRoleInfo.setGameBalance("1"); //角色所属游戏币或者虚拟币
                gameRoleInfo.setGameUserLevel("1");  //当前等级
                gameRoleInfo.setPartyName("1"); //帮派的名称
                gameRoleInfo.setRoleCreateTime(strTime);//创建角色时的时间
                // 以下为特殊需求，可无视
                gameRoleInfo.setPartyId("1");        //帮派id   internalaccountroleid
                gameRoleInfo.setGameRoleGender("男");   //游戏角色性别
                gameRoleInfo.setGameRolePower("1");   //游戏角色战力
                gameRoleInfo.setPartyRoleId("1");      //工会roleid
                gameRoleInfo.setPartyRoleName("1");    //帮会中角色的名称
                gameRoleInfo.setProfessionId("1");      //游戏角色职业ID
                gameRoleInfo.setProfession("1");       //游戏角色职业名称
                gameRoleInfo.setFriendlist("无");          //好友关系列表

                User.getInstance().setGameRoleInfo(mActivity, gameRoleInfo, true);
                Log.i("TAG", "thirdRegisterStatistics...." + playerid);
                mActivity.finish();
            }
        });
    }

    /*** 支付
     *
     */

    public static void on_pay_third(String data) {
        // Keys read: payment, wareId, wareName, price, playerId, orderId, tranFerData and
        // notifyUrl. payment is echoed back to Lua by PayResult.
        Hashtable<String, String> hashtable = ParseParamString.parse(data, ";");
        if (hashtable == null) return;
        payment = hashtable.get("payment");  //  支付方式
        wareid = hashtable.get("wareId");   //  商品数据
        wareName = hashtable.get("wareName");  // 商品名称
        price = hashtable.get("price");        // 商品价格
        playId = hashtable.get("playerId");
        orderId = hashtable.get("orderId");
        tranferData = hashtable.get("tranFerData");
        notifyUrldata = hashtable.get("notifyUrl");

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The role id comes from playerid, as set by the last login report. price travels
                // as a string and is parsed in pay.
                pay(playerid, orderId, wareName, price, wareid, tranferData);
            }
        });
    }

    /**
     * Builds the order and role objects on the calling thread, then starts payment on the UI
     * thread. The outcome comes back through the PayNotifier.
     */
    public static void pay(String PlayId, String OrderId, String WareName, String Price, String WareId, final String TranferData) {
        /*调用购买接口进行购买*/
        final OrderInfo orderInfo = new OrderInfo();
        GameRoleInfo gameRoleInfo = new GameRoleInfo();
        gameRoleInfo.setServerID("1"); // 服务器 ID
        gameRoleInfo.setServerName("1"); //服务器名称
        gameRoleInfo.setGameRoleName(PlayId); // 角色名称
        gameRoleInfo.setGameRoleID(PlayId);  //角色id guildroleid
        gameRoleInfo.setGameUserLevel("1");  //游戏角色的等级
        gameRoleInfo.setVipLevel("Vip1"); //游戏角色的vip等级
        gameRoleInfo.setGameBalance("1"); //角色所属游戏币或者虚拟币
        gameRoleInfo.setPartyName("1"); //帮派的名称
        orderInfo.setCpOrderID(OrderId);//订单号
        orderInfo.setGoodsName(WareName);  //道具名称
        // Price is parsed to an int and used as both count and amount, e.g. "6" gives count 6 and
        // amount 6. A null or non-integer price such as "6.00" throws NumberFormatException before
        // any pay call.
        orderInfo.setCount(Integer.parseInt(Price)); //道具数量
        orderInfo.setAmount(Integer.parseInt(Price));//订单总金额
        orderInfo.setGoodsID(WareId);//道具id
        orderInfo.setExtrasParams(TranferData);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Payment.getInstance().pay(mActivity, orderInfo, gameRoleInfo);//正式支付接口

            }
        });
    }

    /**
     * 登陆的回调信息
     */

    private static void loginResult(String openId, String token, String result, String msg) {

        // Produces, for example on cancel, {"openid":"","token":"","result":"-1","msg":"取消登录"}. A
        // JSONException skips both the callback and finish().
        JSONObject loginObject = new JSONObject();
        try {
            loginObject.put("openid", openId);
            loginObject.put("token", token);
            loginObject.put("result", result);
            loginObject.put("msg", msg);
            loginParam = loginObject.toString();
            Log.e("loginParam", "" + loginCallBackId);
            CallBackForCocos2dx(loginCallBackId, loginParam);
            mActivity.finish();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * For "-2" this sends {"Payment":payment,"ErrCode":"-2","Result":"支付取消"}. It does not finish
     * the activity; the PayNotifier handlers do that after it returns.
     */
    public static void PayResult(String errCode) {
        String Result = "";
        // Matches errCode by == against literals. The PayNotifier handlers pass these same
        // literals.
        if (errCode == "0") {
            Result = "支付成功";
        } else if (errCode == "-1") {
            Result = "支付失败";
        } else if (errCode == "-2") {
            Result = "支付取消";
        } else {
            Result = "未知状态";
        }
        JSONObject payObject = new JSONObject();
        try {
            // If payment is null because the key was missing, JSONObject.put removes the key, so
            // "Payment" is absent from the JSON.
            payObject.put("Payment", payment);
            payObject.put("ErrCode", errCode);
            payObject.put("Result", Result);
            payParam = payObject.toString();
            CallBackForCocos2dx(payCallBackId, payParam);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*** Here are some required call-back Interfaces to Android-Game-Engine
     */
    private static void CallBackForCocos2dx(final int funcId, final String para) {
        // Results are produced on the UI thread, but the Lua bridge is called from the GL thread,
        // so each callback is posted there.
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                // only registered Lua functions have a positive id
                if (funcId > 0) {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(funcId, para);
                    // Each id is released after its first call, so it delivers exactly one result.
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(funcId);
                }
            }
        });
    }
}
