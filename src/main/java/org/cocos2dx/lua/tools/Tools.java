/*
 * Keeps the activity given to initTools in a static field for getNameOfPackage. Calling
 * getNameOfPackage before initTools throws NullPointerException.
 */
package org.cocos2dx.lua.tools;

import android.app.Activity;

/**
 * Keeps the root activity for helpers that need a context.
 */
public class Tools {
    private static Activity activity;

    public static void initTools(Activity activity) {
        Tools.activity = activity;
    }

    public static String getNameOfPackage() {
        return activity.getPackageName();
    }
}
