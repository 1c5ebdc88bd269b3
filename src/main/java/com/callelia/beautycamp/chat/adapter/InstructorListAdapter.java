package com.callelia.beautycamp.chat.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.widget.ProfileImageView;
import com.callelia.beautycamp.R;
import com.callelia.beautycamp.chat.ChatHelper;
import com.callelia.beautycamp.chat.custom.dto.ImMsgBody;
import com.callelia.beautycamp.chat.ui.CampGroupListActivity;
import com.callelia.beautycamp.chat.ui.InstructorListActivity;

import java.util.List;

/**
 * Contacts list with an entry header. Position 0 is the header; contact rows start at position 1,
 * so a list position p is the contact getItem(p - 1). The header is disabled for the list's item
 * click and handles its own taps:
 * <ul>
 * <li>"群聊" opens the user's camp groups (CampGroupListActivity);</li>
 * <li>"指导师", shown only when picking a share target, opens the instructors
 * (InstructorListActivity).</li>
 * </ul>
 * Both receive the message to forward (messageId, imMsgBody, isFromChat, isShare). When picking a
 * share target, the host screen hands the pick over and closes, and the result of the next screen
 * goes to whoever started the host.
 */
public class InstructorListAdapter extends ArrayAdapter<EaseUser> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_CONTACT = 1;

    private Context context;
    private LayoutInflater inflater;

    String messageId;
    ImMsgBody imMsgBody;
    boolean isFromChat;
    boolean isShare;

    public InstructorListAdapter(Context context, int resource, List<EaseUser> users, String messageId, ImMsgBody imMsgBody, boolean isFromChat, boolean isShare) {
        super(context, resource, users);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.messageId = messageId;
        this.imMsgBody = imMsgBody;
        this.isFromChat = isFromChat;
        this.isShare = isShare;
    }

    @Override
    public int getCount() {
        return super.getCount() + 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : TYPE_CONTACT;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return position != 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == TYPE_HEADER) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.em_row_contact_header, parent, false);
            }
            convertView.findViewById(R.id.camp_group_entry).setOnClickListener(v -> openPicker(CampGroupListActivity.class));
            View instructorEntry = convertView.findViewById(R.id.instructor_entry);
            // Instructors are only listed as forward targets; that screen has no chat mode.
            instructorEntry.setVisibility(isShare ? View.VISIBLE : View.GONE);
            instructorEntry.setOnClickListener(v -> openPicker(InstructorListActivity.class));
            return convertView;
        }

        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.em_row_instructor, parent, false);
            holder = new ViewHolder();
            holder.avatar = (ProfileImageView) convertView.findViewById(R.id.avatar);
            holder.nameText = (TextView) convertView.findViewById(R.id.name);
            holder.typeNameText = (TextView) convertView.findViewById(R.id.user_type_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        EaseUser user = getItem(position - 1);
        holder.nameText.setText(user.getNick());
        holder.avatar.loadProfileImageByUrl(user.getAvatar(), user.getRoleType());
        ChatHelper.getInstance().getUserProfileManager().setTypeNameText(user.getRoleType(), holder.typeNameText);
        return convertView;
    }

    /**
     * Opens a picker with the forward data. When picking a share target, the result is passed on
     * to the host's caller and the host closes; otherwise the host stays below the new screen.
     */
    private void openPicker(Class<?> cls) {
        Intent intent = new Intent(context, cls)
                .putExtra("messageId", messageId)
                .putExtra("imMsgBody", imMsgBody)
                .putExtra("isFromChat", isFromChat)
                .putExtra("isShare", isShare);
        if (isShare && context instanceof Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            context.startActivity(intent);
            ((Activity) context).finish();
        } else {
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    static class ViewHolder {
        ProfileImageView avatar;
        TextView nameText;
        TextView typeNameText;
    }
}
