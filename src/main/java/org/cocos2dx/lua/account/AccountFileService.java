/*
 * Deletes the saved account file acc.data from the com.cxx folder on external storage, through
 * FileSdcard.getFile.
 */
package org.cocos2dx.lua.account;

import android.app.Activity;

/**
 * The account that BaseActivity.saveAccount keeps in acc.data on the sdcard folder.
 */
public class AccountFileService {
    private static final String ACCOUNT_FILE = "acc.data";

    public AccountFileService(Activity activity) {
    }

    public void deleteOldAccount() {
        // File.delete returns false rather than throwing when the file is missing, and that result
        // is ignored.
        FileSdcard.getFile(ACCOUNT_FILE).delete();
    }
}
