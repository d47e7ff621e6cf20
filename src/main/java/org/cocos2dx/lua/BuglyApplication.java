/*
 * Starts crash reporting and analytics when the application process starts. The crash callback
 * adds Lua and C++ stacks and other info, fetched through native methods, to the Bugly report, and
 * adds the crash details as UTF-8 bytes. After Bugly, ThinkingAnalytics is set up using TaConfig's
 * app id and URL.
 */
package org.cocos2dx.lua;

import android.util.Log;

import cn.thinkingdata.android.ThinkingAnalyticsSDK;

import com.quicksdk.QuickSdkApplication;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.LinkedHashMap;
import java.util.Map;

import org.cocos2dx.lua.tools.TaConfig;

public class BuglyApplication extends QuickSdkApplication {
    private static BuglyApplication mApplication = null;
    /**
     * These are implemented in native code; if no loaded library provides them, a call throws
     * UnsatisfiedLinkError.
     */
    public static native  String getLuaStack();
    public static native  String getCPPStack();
    public static native  String getOtherInfo();
    @Override
    public void onCreate() {
        super.onCreate();
        mApplication = this;
        // bugly 上传自定义日志
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(getApplicationContext());
        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {

            // 崩溃时附加lua/cpp堆栈等自定义信息
            @Override
            public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
                LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();

                // Concatenating with "" turns null values into the text "null", so no map value is
                // null.
                map.put("crashType", "" + crashType);
                map.put("errorType", "" + errorType);
                map.put("errorMessage", "" + errorMessage);
                Log.i("BuglyApplication", "------------------begin------------------");
                String luaStack=getLuaStack();
                String cppStack=getCPPStack();
                String otherInfo=getOtherInfo();
                map.put("getLuaStack", "" + luaStack);
                map.put("getCPPStack", "" + cppStack);
                map.put("getOtherInfo", "" + otherInfo);
                Log.i("BuglyApplication", "luaStack:"+luaStack);
                Log.i("BuglyApplication", "cppStack:"+cppStack);
                Log.i("BuglyApplication", "otherInfo:"+otherInfo);
                Log.i("BuglyApplication", "------------------end------------------");
                return map;
            }

            //增加app 自定义的附加数据
            @Override
            public byte[] onCrashHandleStart2GetExtraDatas(int crashType, String errorType,
                                                           String errorMessage, String errorStack) {
                try {
                    String rspStr = "cxx:crashType->" + crashType
                            + " | errorType->" + errorType
                            + " | errorMessage->" + errorMessage
                            + " | errorStack->" + errorStack;
                    // getBytes with a charset name declares a checked exception, hence the try;
                    // returning null attaches no extra data.
                    return rspStr.getBytes("UTF-8");
                } catch (Exception e) {
                    return null;
                }
            }
        });

        // The false argument turns off Bugly's debug mode.
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false, strategy);

        // Turns off the SDK's own log output; event tracking is enabled separately below.
        ThinkingAnalyticsSDK.enableTrackLog(false);
        ThinkingAnalyticsSDK sdk = ThinkingAnalyticsSDK.sharedInstance(this, TaConfig.APP_ID, TaConfig.REQ_URL);
        sdk.enableAutoTrack(51);
        sdk.enableTracking(true);
    }
}
