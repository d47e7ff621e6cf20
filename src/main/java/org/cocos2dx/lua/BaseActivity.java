/*
 * Hosts the Cocos2d-x game and gives Lua static methods that read and write account and other
 * files on external storage in background AsyncTasks. It also requests dangerous permissions and
 * keeps the window in full-screen mode. Read results either land in static strings (account,
 * fileStr, cxxFileStr) that getters return later, or go to a Lua callback on the GL thread.
 * onCreate must run first, because it stores the activity and permission handler that
 * requestPermission and the orientation and share-folder methods use. Once the permission dialog
 * resolves, either way, the listener sets accFileService, starts the account and backup reads, and
 * copies the share images.
 */
package org.cocos2dx.lua;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import cxx.mobi.tools.LoginInfo;
import cxx.mobi.tools.RequestPermissionHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.account.AccountFileService;
import org.cocos2dx.lua.account.FileSdcard;
import org.cocos2dx.lua.tools.Tools;

public class BaseActivity extends Cocos2dxActivity {
    /**
     * Shared by both permission requests, so onRequestPermissionsResult passes either result to
     * the same handler.
     */
    private static final int REQUEST_PERMISSION_CODE = 123;
    private final static String SHARE_FOLDER = "/com.cxx/share/";
    public static final String[] FIXED_SHARE_IMGS = {"brand.png"}; /*fixed路径下,在App运行期间本地恒定存在的图片*/

    static Activity activity;
    private  static RequestPermissionHandler requestPermissionHandler;
    public static AccountFileService accFileService;

    /**
     * Read once when the class loads, so the share folder path stays the same for the whole
     * process.
     */
    private static final String SDCARD_ROOT = Environment.getExternalStorageDirectory().getPath();
    public static String[] DANGEROUS_PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    public static String[] DANGEROUS_PERMISSIONS_YSDK = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Stays "" until readSdcardAccount or saveAccount sets it, so getAccount can return "" early
     * in startup.
     */
    private static String account = "";
    public static String fileStr = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A second instance that isn't the task root stops here, before activity or the handler
        // are set, so the statics keep whatever an earlier instance stored.
        if (!isTaskRoot()) {
            return;
        }
        activity = this;
        hideNavigationBar();

        Tools.initTools(activity);
        requestPermissionHandler = new RequestPermissionHandler();
        // SdkInterface's static methods, which Lua calls, work on the instance created here.
        startActivity(new Intent(this, SdkInterface.class));
    }

    /**
     * 从sdcard读取保存的account
     */
    protected static void readSdcardAccount() {
        Log.e("cxx", "readSdcardAccount");
        new AsyncTask<Object, Integer, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                try {
                    // If the read throws, account keeps its earlier value, "" at first.
                    account = FileSdcard.readFile("acc.data");
                    Log.e("cxx", "readSdcardAccount.." + account);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }
        }.execute();
    }

    /**
     * The content reaches the Lua callback call_back_id; CallBackForCocos2dx only calls ids above 0.
     */
    public static void readFile(final String filename, final  int call_back_id) {
        Log.e("cxx", "readFile");
        new AsyncTask<Object, Integer, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                try {
                    // fileStr is one shared field, so concurrent readFile calls overwrite each
                    // other, but each callback gets its own local result.
                    fileStr = FileSdcard.readFile(filename);
                    // Each call answers its own id; a file that can't be read answers "".
                    CallBackForCocos2dx(fileStr, call_back_id);
                } catch (IOException e) {
                    CallBackForCocos2dx("", call_back_id);
                }
                return null;
            }
        }.execute();
    }

    /**
     * The content of the .bak file; getCxxFile returns "" until readCxxFile finishes.
     */
    private static String cxxFileStr="";
    /**
     * Returns whatever the background read has stored so far; nothing here waits for it.
     */
    public static String getCxxFile() {
        return cxxFileStr;
    }
    protected static void readCxxFile() {
        Log.e("cxx", "readCxxFile");
        new AsyncTask<Object, Integer, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                try {
                    // The backup file name is the package name plus ".bak".
                    cxxFileStr = FileSdcard.readFile(Tools.getNameOfPackage()+".bak");
                    Log.e("cxx", "readCxxFile.." + cxxFileStr);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }
        }.execute();
    }
    /**
     * Returns the field without waiting, so a call made before readSdcardAccount's task finishes
     * sees the old value.
     */
    public static String getAccount() {
        Log.e("cxx", "getAccount");
        Log.e("cxx", "getAccount.." + account);
        return account;
    }

    /**
     * 返回给cocos2dx层
     * @param result
     * @param callBackId
     */
    private static void CallBackForCocos2dx(final String result, final int callBackId){
        // The Lua bridge is called on the GL thread, so results computed in AsyncTask workers are
        // posted there.
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                if(callBackId>0) {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callBackId, result);
                    // Releasing after the single call frees the Lua function, so each callback id
                    // delivers one result.
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(callBackId);
                }
            }
        });
    }

    //保存账号信息到内存卡上
    public static void saveAccount(String account) {
        Log.e("cxx", "saveAccount");
        // A null argument is ignored and the stored account stays unchanged.
        if (account != null) {
            // The field is set before the async write, so getAccount returns the new value right
            // away even if the file write fails.
            BaseActivity.account = account;
            Log.e("cxx", "saveAccount__" + BaseActivity.account);
            writeFile(account ,"acc.data");
        }
    }

    public static void writeFile(final String content, final String filename) {
        Log.e("cxx", "writeFile");
        new AsyncTask<Object, Integer, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                try {
                    // The caller gets no result, and an IOException ends the task with no further
                    // effect.
                    FileSdcard.writeFile(content ,filename);
                } catch (IOException e) {
                }
                return null;
            }
        }.execute();
    }

    public static void deleteOldAccount() {
        new AsyncTask<Object, Integer, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                try {
                    // accFileService is set only in the permission listeners; called earlier, the
                    // NullPointerException is caught by the Exception handler.
                    accFileService.deleteOldAccount();
                } catch (Exception e) {
                }

                return null;
            }
        }.execute();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets the handler match the request code and call the listener given in
        // requestPermission.
        requestPermissionHandler.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    protected void hideNavigationBar() {
        int _flags = 0;
        // On API 19 and up, IMMERSIVE_STICKY lets a swipe show the bars briefly before they hide
        // again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 19 => android 4.4 (KitKat)
            _flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            // Before API 19 there are no immersive flags, so LOW_PROFILE only dims the bars and a
            // touch can bring them back.
            _flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }
        getWindow().getDecorView().setSystemUiVisibility(_flags);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The system can show the bars again after focus loss, so the flags are reapplied whenever
        // focus returns.
        if (hasFocus) {
            hideNavigationBar();
        }
    }

    /**
     * 创建图片保存目录, 并从assets/share复制若干固定图片(如brand.png)到该目录, 已存在的同名文件先删除.
     */
    public static void initShareFolder(final String[] img_names) {
        final File shareFolderPath = new File(SDCARD_ROOT + SHARE_FOLDER);
        // With external storage not mounted, nothing is created or copied.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        // 创建目录
        if(!shareFolderPath.exists()) {
            // The folder is created on the calling thread; only the copying runs on the new
            // thread.
            shareFolderPath.mkdirs();
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                for(String name: img_names) {
                    File fileShare = new File(shareFolderPath, name);
                    // Deleting first means the asset copy always replaces an older file of the
                    // same name.
                    if (fileShare.exists()) {
                        fileShare.delete();
                    }

                    // Each image comes from assets/share/<name>; a missing asset or write error is
                    // logged and the loop goes on to the next name.
                    try (InputStream open = BaseActivity.activity.getAssets().open("share/" + name);
                         FileOutputStream fo = new FileOutputStream(fileShare)) {
                        byte[] buf = new byte[1024];
                        int len;
                        while ((len = open.read(buf)) != -1) {
                            fo.write(buf, 0, len);
                        }
                        fo.flush();
                        fo.close();
                        open.close();
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }


    public static String getPhoneInfo() {
        return LoginInfo.info.toJsonString();
    }

    public static void landscape() {
        // Sensor landscape allows either landscape direction, turning with the device.
        BaseActivity.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }
    public static void portrait() {
        BaseActivity.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public static void requestPermission() {
        // onSuccess and onFailed do the same setup, so startup goes on even when permissions are
        // denied; only the usefulness of the sdcard reads differs.
        requestPermissionHandler.requestPermission(BaseActivity.activity, DANGEROUS_PERMISSIONS, REQUEST_PERMISSION_CODE, new  RequestPermissionHandler.RequestPermissionListener() {
            @Override
            public void onSuccess() {
                accFileService = new AccountFileService(BaseActivity.activity);
                readSdcardAccount(); /*已获取 write/read 权限, account 字符串有效*/
                readCxxFile(); // 读取备份文件
                // WARNING :下面两个资源请勿修改
                LoginInfo.init(BaseActivity.activity);
                initShareFolder(FIXED_SHARE_IMGS);
            };
            @Override
            public void onFailed() {
                accFileService = new AccountFileService(BaseActivity.activity);
                readSdcardAccount(); /*sdcard account 字符串无效*/
                readCxxFile();
                // WARNING: 下面两个资源请勿删除
                LoginInfo.init(BaseActivity.activity);
                initShareFolder(FIXED_SHARE_IMGS);
            };
        });
    }

    public static void requestChannelPermission() {
        // Same flow as requestPermission but with DANGEROUS_PERMISSIONS_YSDK, whose entries are
        // the same as DANGEROUS_PERMISSIONS.
        requestPermissionHandler.requestPermission(BaseActivity.activity, DANGEROUS_PERMISSIONS_YSDK, REQUEST_PERMISSION_CODE, new  RequestPermissionHandler.RequestPermissionListener() {
            @Override
            public void onSuccess() {
                accFileService = new AccountFileService(BaseActivity.activity);
                readSdcardAccount(); /*已获取 write/read 权限, account 字符串有效*/
                readCxxFile(); // 读取备份文件
                // WARNING :下面两个资源请勿修改
                LoginInfo.init(BaseActivity.activity);
                initShareFolder(FIXED_SHARE_IMGS);
            };
            @Override
            public void onFailed() {
                accFileService = new AccountFileService(BaseActivity.activity);
                readSdcardAccount(); /*sdcard account 字符串无效*/
                readCxxFile();
                // WARNING: 下面两个资源请勿删除
                LoginInfo.init(BaseActivity.activity);
                initShareFolder(FIXED_SHARE_IMGS);
            };
        });
    }

}
