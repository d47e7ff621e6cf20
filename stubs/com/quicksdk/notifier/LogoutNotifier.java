// Stand-in for the channel SDK (a sign-in and billing service, not served here).
package com.quicksdk.notifier;

public interface LogoutNotifier {
    void onSuccess();
    void onFailed(String code, String msg);
}
