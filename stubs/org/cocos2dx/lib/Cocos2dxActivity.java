// Stand-in for the cocos2d-x engine (not part of this project): a plain Activity, no GL view.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
}
