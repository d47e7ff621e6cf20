/*
 * Collects device and app facts into a JSON object for the login. init builds a fresh LoginInfo
 * from the activity and then replaces the shared static info, and toJsonString serialises its
 * facts. Until init runs, info holds an empty object, so toJsonString gives "{}".
 */
package cxx.mobi.tools;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Device facts for the login, gathered by init once the permissions were answered.
 */
public class LoginInfo {
    public static LoginInfo info = new LoginInfo();

    private final JSONObject facts = new JSONObject();

    public static void init(Activity activity) {
        LoginInfo loginInfo = new LoginInfo();
        try {
            loginInfo.facts.put("model", Build.MODEL);
            loginInfo.facts.put("brand", Build.BRAND);
            loginInfo.facts.put("osVersion", Build.VERSION.RELEASE);
            loginInfo.facts.put("packageName", activity.getPackageName());
            loginInfo.facts.put("appVersion", activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName);
            // org.json's put removes the key when the value is null, so a device without an
            // Android id gives JSON with no androidId entry.
            loginInfo.facts.put("androidId", Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID));
        } catch (JSONException | PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // This assignment comes after the catch, so a failed package lookup still publishes a
        // partial object. It holds model, brand, osVersion and packageName, but no appVersion or
        // androidId.
        info = loginInfo;
    }

    public String toJsonString() {
        return facts.toString();
    }
}
