package com.hyphenate.easeui.utils;

import android.widget.TextView;

import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;

/**
 * Looks up chat accounts through the user profile provider set on EaseUI.
 */
public final class EaseUserUtils {

    private EaseUserUtils() {
    }

    /**
     * The profile of the account, or null when no provider is set or the provider does not know
     * it.
     */
    public static EaseUser getUserInfo(String username) {
        EaseUI.EaseUserProfileProvider userProvider = EaseUI.getInstance().getUserProfileProvider();
        if (userProvider != null) {
            return userProvider.getUser(username);
        }
        return null;
    }

    /**
     * The account's nickname; the account itself when the profile or its nickname is missing.
     */
    public static String getUserNick(String username) {
        EaseUser user = getUserInfo(username);
        if (user != null && user.getNickname() != null && user.getNickname().length() > 0) {
            return user.getNickname();
        }
        return username;
    }

    /**
     * Shows the account's nickname (see getUserNick) in the text view. A null view is ignored.
     */
    public static void setUserNick(String username, TextView textView) {
        if (textView != null) {
            textView.setText(getUserNick(username));
        }
    }
}
