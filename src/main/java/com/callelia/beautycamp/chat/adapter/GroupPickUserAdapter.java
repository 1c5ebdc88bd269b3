package com.callelia.beautycamp.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.widget.ProfileImageView;
import com.callelia.beautycamp.R;
import com.callelia.beautycamp.chat.ui.GroupPickUserActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Contacts to pick for a group, sorted by the caller by initial letter. A letter header is shown
 * above the first contact of each letter. Contacts already in the group are checked and cannot be
 * unchecked. Every change of the picks is reported to GroupPickUserActivity.refreshSelectedUser
 * with the list of picked accounts, which excludes the existing members.
 */
public class GroupPickUserAdapter extends BaseAdapter {

    private List<EaseUser> userList;
    private List<String> existMembers;
    private Context context;

    /**
     * Accounts picked so far, in the order they were checked. The same list object is handed to
     * the activity on every change.
     */
    private List<String> selectedUsers = new ArrayList<>();

    public GroupPickUserAdapter(List<EaseUser> userList, List<String> existMembers, Context context) {
        this.userList = userList == null ? new ArrayList<EaseUser>() : userList;
        this.existMembers = existMembers == null ? new ArrayList<String>() : existMembers;
        this.context = context;
    }

    @Override
    public int getCount() {
        return userList.size();
    }

    @Override
    public EaseUser getItem(int position) {
        return userList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Existing members are disabled, so a tap on their row does not reach the list's item click.
     */
    @Override
    public boolean isEnabled(int position) {
        return !existMembers.contains(getItem(position).getUsername());
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.em_row_pick_user, parent, false);
            holder = new ViewHolder();
            holder.headerText = (TextView) convertView.findViewById(R.id.header);
            holder.avatar = (ProfileImageView) convertView.findViewById(R.id.avatar);
            holder.nameText = (TextView) convertView.findViewById(R.id.name);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final EaseUser user = getItem(position);
        final String username = user.getUsername();

        // The letter header shows only where the initial letter changes from the previous row.
        String letter = user.getInitialLetter();
        if (position == 0 || !letter.equals(getItem(position - 1).getInitialLetter())) {
            holder.headerText.setVisibility(View.VISIBLE);
            holder.headerText.setText(letter);
        } else {
            holder.headerText.setVisibility(View.GONE);
        }

        holder.nameText.setText(user.getNick());
        holder.avatar.loadProfileImageByUrl(user.getAvatar(), user.getRoleType());

        final boolean isExist = existMembers.contains(username);
        // The listener is removed before the state of this row is restored, so binding a recycled
        // row does not count as a pick.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(isExist || selectedUsers.contains(username));
        holder.checkBox.setEnabled(!isExist);
        holder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isExist) {
                // toggle() ignores the disabled state, so an existing member is put back.
                if (!isChecked) {
                    buttonView.setChecked(true);
                }
                return;
            }
            if (isChecked) {
                if (!selectedUsers.contains(username)) {
                    selectedUsers.add(username);
                }
            } else {
                selectedUsers.remove(username);
            }
            if (context instanceof GroupPickUserActivity) {
                ((GroupPickUserActivity) context).refreshSelectedUser(selectedUsers);
            }
        });
        return convertView;
    }

    static class ViewHolder {
        TextView headerText;
        ProfileImageView avatar;
        TextView nameText;
        CheckBox checkBox;
    }
}
