/*
 * Lets the user pick contacts to add to a group chat and returns them to the caller. onCreate
 * shows a blocking progress dialog and works out which members are already present, taken either
 * from the Intent or from the two sides of a one-to-one chat. It then requests the instructor
 * list. The handler field sorts the returned users, binds them together with the existing members
 * to the adapter, and dismisses the dialog. The selection arrives through refreshSelectedUser, and
 * save packs it into the "newmembers" result.
 */
package com.callelia.beautycamp.chat.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.ui.EaseBaseActivity;
import com.hyphenate.easeui.widget.ProfileImageView;
import com.callelia.beautycamp.R;
import com.callelia.beautycamp.api.NaturalHttpResponseHandler;
import com.callelia.beautycamp.api.Result;
import com.callelia.beautycamp.chat.ChatHelper;
import com.callelia.beautycamp.chat.ImServiceApi;
import com.callelia.beautycamp.chat.adapter.GroupPickUserAdapter;
import com.callelia.beautycamp.model.EmUserModel;
import com.callelia.beautycamp.utils.DisplayUtils;
import com.callelia.beautycamp.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 选择群聊成员的Activity
 */
public class GroupPickUserActivity extends EaseBaseActivity {

    LinearLayout selectedUserLayout;
    HorizontalScrollView mHorizontalScrollView;
    Button saveButton;
    ListView listView;
    String toChatuserName;

    protected boolean isCreatingNewGroup;
    /**
     * Ids passed to the adapter as members already in the group; never null once onCreate has run.
     */
    private List<String> existMembers;
    private GroupPickUserAdapter contactAdapter;
    /**
     * The list last handed to refreshSelectedUser, or null before the first call.
     */
    private List<String> selectedUsers;

    private ProgressDialog progressDialog;

    /**
     * Created with the activity but run only when getInstructorList completes. By then onCreate
     * has already set listView and progressDialog.
     */
    NaturalHttpResponseHandler mNaturalHttpResponseHandler = new NaturalHttpResponseHandler() {
        @Override
        public void onComplete(Result result) {
            super.onComplete(result);

            List<EmUserModel> emUserModelList = EmUserModel.parse(result.getData());
            List<EaseUser> alluserList = ChatHelper.getInstance().getUserProfileManager().convertToEaseUserList(emUserModelList);
            ChatHelper.getInstance().getUserProfileManager().updateEmUserModel(emUserModelList);

            // 根据首字母排序
            Collections.sort(alluserList, new Comparator<EaseUser>() {

                @Override
                public int compare(EaseUser lhs, EaseUser rhs) {
                    // Users are ordered by initial letter, then by nickname within one letter, and
                    // "#" always sorts after every other initial. For example, initials B, #, A
                    // come out as A, B, #.
                    if (lhs.getInitialLetter().equals(rhs.getInitialLetter())) {
                        return lhs.getNick().compareTo(rhs.getNick());
                    } else {
                        if ("#".equals(lhs.getInitialLetter())) {
                            return 1;
                        } else if ("#".equals(rhs.getInitialLetter())) {
                            return -1;
                        }
                        return lhs.getInitialLetter().compareTo(rhs.getInitialLetter());
                    }
                }
            });
            contactAdapter = new GroupPickUserAdapter(alluserList, existMembers, GroupPickUserActivity.this);
            listView.setAdapter(contactAdapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Tapping anywhere on the row toggles its checkbox, not just a tap on the box
                    // itself.
                    CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
                    checkBox.toggle();
                }
            });

            progressDialog.dismiss();

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.em_activity_group_pick_user);

        selectedUserLayout = (LinearLayout) findViewById(R.id.selected_user_layout);
        mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontal_scroll_view);
        saveButton = (Button) findViewById(R.id.save_button);
        String groupId = getIntent().getStringExtra("groupId");
        toChatuserName = getIntent().getStringExtra("toChatuserName");

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("正在获取联系人.....");
            progressDialog.setCanceledOnTouchOutside(false);
        }
        progressDialog.show();

        // A missing "groupId" marks a brand-new group; only an existing group reads its members
        // from "existMembers".
        if (groupId == null) {
            isCreatingNewGroup = true;
        } else {
            existMembers = getIntent().getStringArrayListExtra("existMembers");
        }

        if (existMembers == null) {
            existMembers = new ArrayList<>();
        }

        listView = (ListView) findViewById(R.id.list);
        // When started from a one-to-one chat, the existing members become exactly the current
        // user and that chat partner, whatever the Intent supplied.
        if (toChatuserName != null) {
            existMembers.clear();
            existMembers.add(EMClient.getInstance().getCurrentUser());
            existMembers.add(toChatuserName);
        }

        // Must come after listView and progressDialog are set, since the handler uses both.
        ImServiceApi.getInstructorList(mNaturalHttpResponseHandler);

    }

    /**
     * Rebuilds the avatar strip from scratch on each call. It clears the strip, labels the button
     * with the count (three ids give "完成(3)", null gives zero), and inflates one 50×50 dp avatar
     * per id.
     */
    public void refreshSelectedUser(List<String> selectedUsers) {

        this.selectedUsers = selectedUsers;

        selectedUserLayout.removeAllViews();
        if (selectedUsers == null) {
            saveButton.setText("完成(0)");
        } else {
            saveButton.setText("完成" + "(" + selectedUsers.size() + ")");
            for (String selectedUser : selectedUsers) {
                View avatarView = LayoutInflater.from(this).inflate(R.layout.em_user_avatar, null, false);
                ProfileImageView avatarImage = (ProfileImageView) avatarView.findViewById(R.id.avatar);
                avatarImage.loadProfileImageByUserName(selectedUser);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DisplayUtils.dip2px(this, 50), DisplayUtils.dip2px(this, 50));
                selectedUserLayout.addView(avatarView, layoutParams);
            }

        }
    }

    /**
     * A null selection counts as empty. In one-to-one mode at least one pick is required, and the
     * chat partner is appended, so picks [a, b] return [a, b, partner]. Otherwise the picks are
     * returned as they are, possibly empty.
     */
    public void save(View v) {
        List<String> newguys = selectedUsers;
        if (newguys == null) {
            newguys = new ArrayList<>();
        }
        if (null != toChatuserName && null != newguys && newguys.size() == 0) {
            ToastUtil.show("请至少选择一个联系人");
        } else {
            if (null != toChatuserName && null != newguys) {
                // When a selection was set, newguys is the same list object as selectedUsers, so
                // the partner is added to that list too.
                newguys.add(toChatuserName);
            }
            // The ids go back as a String array under "newmembers" with RESULT_OK.
            setResult(Activity.RESULT_OK, new Intent().putExtra("newmembers", newguys.toArray(new String[newguys.size()])));
            finish();
        }

    }


    @Override
    public void back(View view) {
        // Finishes without setting a result.
        finish();
    }

}
