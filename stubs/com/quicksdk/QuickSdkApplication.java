// Stand-in for the channel SDK (a sign-in and billing service, not served here): its application base.
package com.quicksdk;

import android.app.Application;

public class QuickSdkApplication extends Application {
}
