/*
 * Row holder for one group member, where the bound item is that member's username. bindData fills
 * the nickname, role label and avatar from the chat UI user cache. A click on the row opens the
 * member's personal page when a user id is known.
 */
package com.callelia.beautycamp.chat.adapter.viewholder;

import android.view.View;
import android.widget.TextView;

import butterknife.Bind;

import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.widget.ProfileImageView;
import com.callelia.beautycamp.R;
import com.callelia.beautycamp.base.BaseRecyclerViewHolder;
import com.callelia.beautycamp.chat.ChatHelper;
import com.callelia.beautycamp.ui.home.personal.PersonalInfomationHomeActivity;
import com.callelia.beautycamp.utils.StringUtils;
import com.callelia.beautycamp.utils.ToastUtil;

public class GroupMembersHolder extends BaseRecyclerViewHolder<String> {
    @Bind(R.id.iv_avatar)
    ProfileImageView imageView;
    @Bind(R.id.tv_name)
    TextView nameTextView;
    @Bind(R.id.user_type_name)
    TextView typeNameText;

    public GroupMembersHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindData(int position, String item) {
        super.bindData(position, item);
        EaseUserUtils.setUserNick(item,nameTextView);
        // getUserInfo may return null for a username with no cached record. That null is kept and
        // checked both here and in the click handler.
        EaseUser easeUser = EaseUserUtils.getUserInfo(item);
        // With no user record, role type 0 is passed, so the label is set as it is for type 0.
        ChatHelper.getInstance().getUserProfileManager().setTypeNameText(easeUser != null ? easeUser.getRoleType() : 0, typeNameText);
        imageView.loadProfileImageByUserName(item);
        // The listener captures easeUser from this bind. A record that shows up later only counts
        // after the row is bound again. With no record or an empty user id, a toast says the user
        // does not exist.
        convertView.setOnClickListener(v -> {
            if(easeUser != null && !StringUtils.isEmpty(easeUser.getUserId())) {
                PersonalInfomationHomeActivity.launchActivity(getContext(), easeUser.getUserId());
            }else{
                ToastUtil.show("用户不存在");
            }
        });
    }
}
