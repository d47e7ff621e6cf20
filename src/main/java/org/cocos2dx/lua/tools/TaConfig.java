/*
 * Holds the analytics app id and server URL that the analytics setup and StartTest read.
 */
package org.cocos2dx.lua.tools;

/**
 * Analytics project settings; replace with the values of the analytics console.
 */
public class TaConfig {
    public static final String APP_ID = "YOUR_TA_APP_ID";
    public static final String REQ_URL = "YOUR_TA_SERVER_URL";
}
