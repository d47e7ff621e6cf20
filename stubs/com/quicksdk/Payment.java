// Stand-in for the channel SDK (a sign-in and billing service, not served here): no payment can
// be made here, so pay answers unpaid (onFailed) unless a test's own call set it paid; the last
// order and role are kept.
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

public class Payment {
    private static final Payment INSTANCE = new Payment();
    private boolean paid;
    private OrderInfo orderInfo;
    private GameRoleInfo gameRoleInfo;

    public static Payment getInstance() {
        return INSTANCE;
    }

    /** For tests only. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    /**
     * The activity is unused here and no payment screen is shown; the real SDK opens its payment
     * screen.
     */
    public void pay(Activity activity, final OrderInfo orderInfo, GameRoleInfo gameRoleInfo) {
        this.orderInfo = orderInfo;
        this.gameRoleInfo = gameRoleInfo;
        final boolean answerPaid = paid;
        QuickSDK.answer(new Runnable() {
            @Override
            public void run() {
                if (QuickSDK.getInstance().getPayNotifier() == null) return;
                if (answerPaid) {
                    QuickSDK.getInstance().getPayNotifier().onSuccess("", orderInfo.getCpOrderID(), "paid");
                } else {
                    QuickSDK.getInstance().getPayNotifier().onFailed("", orderInfo.getCpOrderID(), "unpaid");
                }
            }
        });
    }

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    public GameRoleInfo getGameRoleInfo() {
        return gameRoleInfo;
    }
}
