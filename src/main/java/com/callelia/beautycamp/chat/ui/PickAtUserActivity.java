/*
 * Lists a group's members so one can be picked for an @-mention. init takes the member accounts
 * from the chat SDK's group cache, or from the server when the group is not cached. loadMembers
 * then drops the current user and duplicates and fetches all profiles in one request.
 * refreshMembers joins accounts with profiles, sorts them and fills memberList, the one list that
 * the adapter and the item click both read. Callbacks that arrive after the screen is destroyed
 * leave the views alone.
 */
package com.callelia.beautycamp.chat.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.widget.ProfileImageView;
import com.callelia.beautycamp.R;
import com.callelia.beautycamp.api.NaturalHttpResponseHandler;
import com.callelia.beautycamp.api.Result;
import com.callelia.beautycamp.base.BaseActivity;
import com.callelia.beautycamp.chat.ChatHelper;
import com.callelia.beautycamp.chat.ImServiceApi;
import com.callelia.beautycamp.model.EmUserModel;
import com.callelia.beautycamp.utils.D28EventUtils;
import com.callelia.beautycamp.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Picks a member of a group to @-mention. Started for a result with the extra "groupId"; a tapped
 * member is returned with RESULT_OK and the member's chat account in the extra "username". The
 * current user is not listed.
 */
public class PickAtUserActivity extends BaseActivity {

    private String groupId;

    private ListView listView;

    /**
     * The adapter holds this list itself, so it is refilled in place.
     */
    private List<EaseUser> memberList = new ArrayList<>();
    /**
     * Reads memberList directly, so its rows follow the order refreshMembers leaves in that list.
     */
    private MemberAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.em_activity_pick_at_user;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        groupId = getIntent().getStringExtra("groupId");

        findViewById(R.id.title_left).setOnClickListener(v -> finish());
        listView = (ListView) findViewById(R.id.list);
        adapter = new MemberAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The list has no header row, so a list position is also the index into memberList.
            setResult(RESULT_OK, new Intent().putExtra("username", memberList.get(position).getUsername()));
            finish();
        });

        // The group held by the chat SDK gives the member accounts. A group not loaded yet is
        // fetched from the server first.
        EMGroup group = EMClient.getInstance().groupManager().getGroup(groupId);
        // A cached group is listed at once with no progress dialog here; loadMembers shows one if
        // it sends a request.
        if (group != null) {
            loadMembers(group.getMembers());
        } else {
            showProgressDialog();
            EMClient.getInstance().groupManager().asyncGetGroupFromServer(groupId, new EMValueCallBack<EMGroup>() {
                @Override
                public void onSuccess(EMGroup value) {
                    // The server call can return after the screen is closed; isDestroy keeps it
                    // from touching destroyed views.
                    if (!isDestroy) {
                        loadMembers(value.getMembers());
                    }
                }

                @Override
                public void onError(int error, String errorMsg) {
                    // The error is reported even when the screen is gone; only the dialog and
                    // toast need a live screen.
                    D28EventUtils.reportIMErrorInfo(error, errorMsg);
                    if (!isDestroy) {
                        dismissProgressDialog();
                        ToastUtil.show("获取群成员失败");
                    }
                }
            });
        }
    }

    /**
     * Fetches the profiles of all members in one request and lists them. Members the server does
     * not know, or all of them if the request fails, are listed with their chat account as name.
     */
    private void loadMembers(List<String> members) {
        final List<String> usernames = new ArrayList<>();
        // Members such as [a, me, a, null], with me the current user, become [a]: null entries,
        // the current user and repeats are skipped, and first-seen order is kept.
        String currentUser = EMClient.getInstance().getCurrentUser();
        for (String member : members) {
            if (member != null && !member.equals(currentUser) && !usernames.contains(member)) {
                usernames.add(member);
            }
        }
        // With no one left to list, the request is skipped and the list is emptied. The dialog
        // from the server fetch in init is dismissed here too.
        if (usernames.isEmpty()) {
            dismissProgressDialog();
            refreshMembers(usernames, new ArrayList<EaseUser>());
            return;
        }

        // Shown here because the cached path in init shows no dialog. On the server path one is
        // already showing.
        showProgressDialog();
        ImServiceApi.getUserInfoByUsernames(this, usernames.toArray(new String[usernames.size()]), new NaturalHttpResponseHandler() {
            @Override
            public void onComplete(Result result) {
                super.onComplete(result);
                if (isDestroy) return;
                dismissProgressDialog();
                // The fetched profiles are handed to the profile manager first, then converted
                // into list rows.
                List<EmUserModel> models = EmUserModel.parse(result.getData());
                ChatHelper.getInstance().getUserProfileManager().updateEmUserModel(models);
                refreshMembers(usernames, ChatHelper.getInstance().getUserProfileManager().convertToEaseUserList(models));
            }

            @Override
            public void onFailure(int statusCode, String errorMessage, String responseString) {
                super.onFailure(statusCode, errorMessage, responseString);
                if (isDestroy) return;
                dismissProgressDialog();
                // Without profiles, every member is listed under a bare EaseUser built from the
                // chat account.
                refreshMembers(usernames, new ArrayList<EaseUser>());
            }
        });
    }

    /**
     * Lists every account of usernames once, with its profile when one was fetched, sorted like
     * the member picker: by initial letter with "#" last, then by name.
     */
    private void refreshMembers(List<String> usernames, List<EaseUser> profiles) {
        // Profiles are keyed by chat account. Since the loop below walks usernames, a profile for
        // an account outside that list is ignored. If two profiles share an account, the later one
        // wins.
        Map<String, EaseUser> profileMap = new HashMap<>();
        for (EaseUser user : profiles) {
            if (user != null && user.getUsername() != null) {
                profileMap.put(user.getUsername(), user);
            }
        }
        memberList.clear();
        for (String username : usernames) {
            EaseUser user = profileMap.get(username);
            // An account without a fetched profile still gets a row, so no member goes missing
            // from the list.
            memberList.add(user != null ? user : new EaseUser(username));
        }
        // Rows are grouped by initial letter with "#" after every other letter, and by nick within
        // a letter. For example, A "Amy", # "123" and B "Bob" sort as Amy, Bob, 123.
        Collections.sort(memberList, new Comparator<EaseUser>() {
            @Override
            public int compare(EaseUser lhs, EaseUser rhs) {
                if (lhs.getInitialLetter().equals(rhs.getInitialLetter())) {
                    return lhs.getNick().compareTo(rhs.getNick());
                } else if ("#".equals(lhs.getInitialLetter())) {
                    return 1;
                } else if ("#".equals(rhs.getInitialLetter())) {
                    return -1;
                }
                return lhs.getInitialLetter().compareTo(rhs.getInitialLetter());
            }
        });
        adapter.notifyDataSetChanged();
    }

    private class MemberAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return memberList.size();
        }

        @Override
        public EaseUser getItem(int position) {
            return memberList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // No view holder is kept; the avatar and name views are looked up again on every
                // bind.
                convertView = LayoutInflater.from(PickAtUserActivity.this).inflate(R.layout.em_row_pick_at_user, parent, false);
            }
            EaseUser user = getItem(position);
            ProfileImageView avatar = (ProfileImageView) convertView.findViewById(R.id.avatar);
            TextView nameText = (TextView) convertView.findViewById(R.id.name);
            avatar.loadProfileImageByUrl(user.getAvatar(), user.getRoleType());
            nameText.setText(user.getNick());
            return convertView;
        }
    }
}
