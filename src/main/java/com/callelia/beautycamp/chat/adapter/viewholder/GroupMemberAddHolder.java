/*
 * Row holder for the add button at the end of a group member grid. It keeps the current member
 * usernames, a group or chat id and the host activity, all given to the constructor. A click
 * starts the user picker for a result from that activity. The request code depends on the activity
 * type, so the host's onActivityResult can tell which case returned.
 */
package com.callelia.beautycamp.chat.adapter.viewholder;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import butterknife.Bind;

import com.callelia.beautycamp.R;
import com.callelia.beautycamp.base.BaseRecyclerViewHolder;
import com.callelia.beautycamp.chat.ui.GroupDetailsActivity;
import com.callelia.beautycamp.chat.ui.GroupPickUserActivity;
import com.callelia.beautycamp.chat.ui.SingleChatSettingActivity;
import com.callelia.beautycamp.main.ApplicationEx;
import com.callelia.beautycamp.utils.ToastUtil;

import java.util.ArrayList;

public class GroupMemberAddHolder extends BaseRecyclerViewHolder {
    @Bind(R.id.add)
    ImageView addImage;

    ArrayList<String> members;
    String groupId;
    Activity activity;
    public GroupMemberAddHolder(View itemView, ArrayList<String> members, String groupId, Activity activity) {
        super(itemView);
        this.members = members;
        this.groupId = groupId;
        this.activity = activity;
    }

    @Override
    public void bindData(int position, Object item) {
        super.bindData(position, item);

        // The listener is set again on every bind and replaces the one before. A click checks the
        // observer flag first.
        addImage.setOnClickListener(v -> {
            // When isObServer() is true, the picker does not open and a toast says the current
            // role has no permission to add.
            if(!ApplicationEx.getInstance().isObServer()) {
                if (activity instanceof GroupDetailsActivity) {
                    // From group details, the picker gets the group id and the existing members
                    // list, and uses request code 0.
                    activity.startActivityForResult(new Intent(getContext(), GroupPickUserActivity.class).putExtra("groupId", groupId).putStringArrayListExtra("existMembers", members), 0);
                } else if (activity instanceof SingleChatSettingActivity) {
                    // From single chat settings, the same groupId field is sent under the
                    // "toChatuserName" key with request code 1. For any other activity type, the
                    // click does nothing.
                    activity.startActivityForResult(new Intent(getContext(), GroupPickUserActivity.class).putExtra("toChatuserName", groupId), 1);
                }
            }else{
                ToastUtil.show("当前角色没有添加权限");
            }
        });
    }
}
