// Stand-in for the channel SDK (a sign-in and billing service, not served here).
package com.quicksdk.notifier;

public interface PayNotifier {
    void onSuccess(String orderID, String cpOrderID, String msg);
    void onFailed(String orderID, String cpOrderID, String msg);
    void onCancel(String orderID);
}
