// Stand-in for the channel SDK (a sign-in and billing service, not served here): nobody can sign in
// here, so login answers cancel unless a test's own call set a signed-in user; the last role given
// is kept.
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;

public class User {
    private static final User INSTANCE = new User();
    private UserInfo signedInUser;
    private GameRoleInfo gameRoleInfo;
    private boolean createRole;

    public static User getInstance() {
        return INSTANCE;
    }

    /** For tests only. */
    public void setSignedInUser(UserInfo signedInUser) {
        this.signedInUser = signedInUser;
    }

    public void login(Activity activity) {
        final UserInfo user = signedInUser;
        QuickSDK.answer(new Runnable() {
            @Override
            public void run() {
                if (QuickSDK.getInstance().getLoginNotifier() == null) return;
                if (user != null) {
                    QuickSDK.getInstance().getLoginNotifier().onSuccess(user);
                } else {
                    QuickSDK.getInstance().getLoginNotifier().onCancel();
                }
            }
        });
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo, boolean createRole) {
        this.gameRoleInfo = gameRoleInfo;
        this.createRole = createRole;
    }

    public GameRoleInfo getGameRoleInfo() {
        return gameRoleInfo;
    }

    public boolean isCreateRole() {
        return createRole;
    }
}
