/*
 * The app's home screen sets up its two tabs, the unread badge and two listeners in init, then
 * undoes those registrations in onDestroy. It records itself in ApplicationEx.mActivityMap and
 * ApplicationEx.isMainFinish so other code can reach or check it. The account and group extras
 * from ChatHelper are read both at creation and in onNewIntent. When an account extra is present,
 * init stops early, so tabs and unreadBadge stay null. The receiver and updateUnreadLabel both
 * allow for that state. The static isShowJoinCampImage flag is shared with the conversation list.
 */
package com.callelia.beautycamp.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.ashokvarma.bottomnavigation.TextBadgeItem;
import com.callelia.beautycamp.Constant;
import com.callelia.beautycamp.R;
import com.callelia.beautycamp.base.BaseActivity;
import com.callelia.beautycamp.chat.ChatHelper;
import com.callelia.beautycamp.chat.ui.ConversationListFragment;
import com.callelia.beautycamp.ui.home.PersonalHomeFragment;
import com.callelia.beautycamp.ui.home.account.LoginMainActivity;
import com.callelia.beautycamp.utils.ToastUtil;
import com.callelia.beautycamp.utils.Utils;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.EaseTitleBar;

import java.util.List;

/**
 * The main screen that every log-in, finished profile and started app goes to: the Messages tab
 * (the conversation list) and the Me tab, under a bottom bar whose Messages item shows the unread
 * count. ChatHelper sends the user here when the account is removed, logged in elsewhere or
 * forbidden (back to the log-in entry), or when a group is removed.
 */
public class SmartMainActivity extends BaseActivity implements BottomNavigationBar.OnTabSelectedListener {

    /** Whether the conversation list shows the join-camp entry. */
    public static boolean isShowJoinCampImage = false;

    /**
     * These indexes follow the order of the items added to the bottom bar and of the tabs array.
     */
    private static final int TAB_MESSAGES = 0;
    private static final int TAB_ME = 1;

    private BottomNavigationBar bottomBar;
    private TextBadgeItem unreadBadge;
    private Fragment[] tabs;

    /** A paid camp order (D28PayResultActivity) hides the join-camp entry. */
    private final BroadcastReceiver hideCampBuyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            isShowJoinCampImage = false;
            // tabs is null if init stopped early for an account extra, and getView is null until
            // the Messages fragment has made its view.
            View list = tabs == null ? null : tabs[TAB_MESSAGES].getView();
            if (list != null) {
                ((EaseTitleBar) list.findViewById(R.id.title_bar)).setRightLayoutVisibility(View.GONE);
            }
        }
    };

    private final EMMessageListener unreadListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            // The badge belongs to the UI, so the recount is posted to the UI thread.
            runOnUiThread(SmartMainActivity.this::updateUnreadLabel);
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
        }

        @Override
        public void onMessageRead(List<EMMessage> messages) {
        }

        @Override
        public void onMessageDelivered(List<EMMessage> messages) {
        }

        @Override
        public void onMessageRecalled(List<EMMessage> messages) {
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_smart_main;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        ApplicationEx.isMainFinish = false;
        // The entry is cleared again in onDestroy, but only while it still points to this
        // instance.
        ApplicationEx.mActivityMap.put(ApplicationEx.MainActClass, this);
        // Leaving here skips the receiver, tabs, badge and message listener, so the screen never
        // builds its UI.
        if (handleUserException(getIntent())) {
            return;
        }

        // Only a normal user (not staff) may buy a camp.
        isShowJoinCampImage = ApplicationEx.getInstance().isNormalUser();
        LocalBroadcastManager.getInstance(this).registerReceiver(hideCampBuyReceiver,
                new IntentFilter(Constant.ACTION_HIDE_CAMP_BUY_BUTTON));
        // The array order must match TAB_MESSAGES and TAB_ME.
        tabs = new Fragment[]{new ConversationListFragment(), PersonalHomeFragment.newInstance()};
        // The badge stays hidden until updateUnreadLabel finds at least one unread message.
        unreadBadge = new TextBadgeItem().hide();
        bottomBar = (BottomNavigationBar) findViewById(R.id.bottom_navigation_bar);
        bottomBar.setMode(BottomNavigationBar.MODE_FIXED);
        bottomBar.addItem(new BottomNavigationItem(R.drawable.tab_message, "消息").setBadgeItem(unreadBadge))
                .addItem(new BottomNavigationItem(R.drawable.tab_me, "我的"))
                .setFirstSelectedPosition(TAB_MESSAGES)
                .initialise();
        bottomBar.setTabSelectedListener(this);
        showTab(TAB_MESSAGES);
        // This listener is removed in onDestroy.
        EMClient.getInstance().chatManager().addMessageListener(unreadListener);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An already running main screen can receive the same extras, and it handles them here
        // without rebuilding its tabs.
        handleUserException(intent);
    }

    /**
     * The extras ChatHelper sends. A removed, conflicting or forbidden account logs out and goes
     * back to the log-in entry; a removed group is only told. True when this screen is leaving.
     */
    private boolean handleUserException(Intent intent) {
        if (intent == null) {
            return false;
        }
        // The group notice is independent of the account checks below, so one intent can show
        // both.
        if (intent.getBooleanExtra(Constant.GROUP_REMOVED, false)) {
            ToastUtil.show("你已被移出群组：" + intent.getStringExtra(Constant.GROUP_REMOVED_NAME));
        }
        String reason = null;
        // If several flags are set, the first match wins: conflict, then removed, then forbidden.
        if (intent.getBooleanExtra(Constant.ACCOUNT_CONFLICT, false)) {
            reason = "你的账号已在其他设备登录，请重新登录";
        } else if (intent.getBooleanExtra(Constant.ACCOUNT_REMOVED, false)) {
            reason = "你的账号已被移除，请重新登录";
        } else if (intent.getBooleanExtra(Constant.ACCOUNT_FORBIDDEN, false)) {
            reason = "你的账号已被禁用";
        }
        if (reason == null) {
            return false;
        }
        ToastUtil.show(reason);
        // The user is logged out before the jump, so the log-in entry opens with no active
        // session.
        ChatHelper.getInstance().logout(false, null);
        Utils.jumpUI(this, LoginMainActivity.class, false, true);
        return true;
    }

    private void showTab(int position) {
        // Each tab is added under its own tag, either PersonalHomeFragment.FRAGMENT_TAG or
        // "ConversationListFragment".
        addFragment(tabs[position], position == TAB_ME ? PersonalHomeFragment.FRAGMENT_TAG : "ConversationListFragment",
                R.id.content_fragment, false);
    }

    @Override
    public void onTabSelected(int position) {
        showTab(position);
    }

    @Override
    public void onTabUnselected(int position) {
    }

    @Override
    public void onTabReselected(int position) {
    }

    /** Shows the unread message count on the Messages tab, or hides it when there is none. */
    public void updateUnreadLabel() {
        if (unreadBadge == null) {
            return;
        }
        // Counts above 99 are capped in the text. For example, 150 unread messages show "99+" and
        // 7 show "7".
        int unread = EMClient.getInstance().chatManager().getUnreadMessageCount();
        if (unread > 0) {
            unreadBadge.setText(unread > 99 ? "99+" : String.valueOf(unread)).show();
        } else {
            unreadBadge.hide();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // pushActivity here is paired with popActivity in onPause, so ChatHelper holds this screen
        // only while it is in the foreground.
        ChatHelper.getInstance().pushActivity(this);
        // The badge is recounted on every resume, so messages read on other screens are reflected.
        updateUnreadLabel();
    }

    @Override
    protected void onPause() {
        ChatHelper.getInstance().popActivity(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        EMClient.getInstance().chatManager().removeMessageListener(unreadListener);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(hideCampBuyReceiver);
        ApplicationEx.isMainFinish = true;
        // A newer main screen may already have put itself in the map, and that entry must not be
        // erased.
        if (ApplicationEx.mActivityMap.get(ApplicationEx.MainActClass) == this) {
            ApplicationEx.mActivityMap.put(ApplicationEx.MainActClass, null);
        }
        super.onDestroy();
    }
}
