// Stand-in for the channel SDK (a sign-in and billing service, not served here): init always
// succeeds, later, through the init notifier.
package com.quicksdk;

import android.app.Activity;

public class Sdk {
    private static final Sdk INSTANCE = new Sdk();
    private int initCount;

    public static Sdk getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity, String productCode, String productKey) {
        initCount++;
        QuickSDK.answer(new Runnable() {
            @Override
            public void run() {
                if (QuickSDK.getInstance().getInitNotifier() != null) {
                    QuickSDK.getInstance().getInitNotifier().onSuccess();
                }
            }
        });
    }

    public int getInitCount() {
        return initCount;
    }

    public void onCreate(Activity activity) {
    }
}
