package com.hyphenate.easeui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.R;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.widget.NineGridImageView;
import com.hyphenate.easeui.widget.NineGridImageViewAdapter;
import com.hyphenate.easeui.widget.ProfileImageView;
import com.hyphenate.util.DateUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows of the conversation list: avatar (the group picture for a group), name, the last message,
 * its time and the unread count.
 */
public class EaseConversationAdapter extends BaseAdapter {

    private final Context context;
    private final List<EMConversation> conversationList;

    /**
     * Group pictures asked of the provider once per refresh, by group id.
     */
    private final Map<String, List<String>> groupPicCache = new HashMap<>();

    public EaseConversationAdapter(Context context, List<EMConversation> conversationList) {
        this.context = context;
        this.conversationList = conversationList;
    }

    @Override
    public void notifyDataSetChanged() {
        groupPicCache.clear();
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return conversationList.size();
    }

    @Override
    public EMConversation getItem(int position) {
        return position >= 0 && position < conversationList.size() ? conversationList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.ease_row_chat_history, parent, false);
            holder = new ViewHolder();
            holder.avatar = (ProfileImageView) convertView.findViewById(R.id.avatar);
            holder.groupAvatar = (NineGridImageView<String>) convertView.findViewById(R.id.group_avatar);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.message = (TextView) convertView.findViewById(R.id.message);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.unreadLabel = (TextView) convertView.findViewById(R.id.unread_msg_number);
            holder.groupAvatar.setAdapter(new NineGridImageViewAdapter<String>() {
                @Override
                protected void onDisplayImage(Context context, ImageView imageView, String url) {
                    try {
                        Glide.with(context).load(url).placeholder(R.mipmap.camp_login_btn_avatar).dontAnimate().into(imageView);
                    } catch (IllegalArgumentException e) {
                        // The activity is gone.
                    }
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        EMConversation conversation = getItem(position);
        String id = conversation.conversationId();
        if (conversation.getType() == EMConversation.EMConversationType.GroupChat) {
            holder.avatar.setVisibility(View.GONE);
            holder.groupAvatar.setVisibility(View.VISIBLE);
            holder.groupAvatar.setImagesData(getGroupPics(id));
            holder.name.setText(getGroupName(id));
        } else {
            holder.groupAvatar.setVisibility(View.GONE);
            holder.avatar.setVisibility(View.VISIBLE);
            holder.avatar.loadProfileImageByUserName(id);
            holder.name.setText(EaseUserUtils.getUserNick(id));
        }

        int unread = conversation.getUnreadMsgCount();
        if (unread > 0) {
            holder.unreadLabel.setText(unread > 99 ? "99+" : String.valueOf(unread));
            holder.unreadLabel.setVisibility(View.VISIBLE);
        } else {
            holder.unreadLabel.setVisibility(View.INVISIBLE);
        }

        EMMessage lastMessage = conversation.getLastMessage();
        if (lastMessage != null) {
            holder.message.setText(getMessageDigest(lastMessage));
            holder.time.setText(DateUtils.getTimestampString(new Date(lastMessage.getMsgTime())));
        } else {
            holder.message.setText("");
            holder.time.setText("");
        }
        return convertView;
    }

    private List<String> getGroupPics(String groupId) {
        if (!groupPicCache.containsKey(groupId)) {
            EaseUI.ConversationInfoProvider provider = EaseUI.getInstance().getEaseConversationInfoProvider();
            groupPicCache.put(groupId, provider == null ? null : provider.getGroupPicList(groupId));
        }
        return groupPicCache.get(groupId);
    }

    private static String getGroupName(String groupId) {
        EaseUI.ConversationInfoProvider provider = EaseUI.getInstance().getEaseConversationInfoProvider();
        String name = provider == null ? null : provider.getGroupName(groupId);
        if (name == null || name.length() == 0) {
            EMGroup group = EMClient.getInstance().groupManager().getGroup(groupId);
            name = group == null ? null : group.getGroupName();
        }
        return name == null || name.length() == 0 ? groupId : name;
    }

    /**
     * One line for the last message: the app's digest for its custom messages, the text of a text
     * message, a bracketed label for other kinds. In a group, messages from others start with the
     * sender's nickname, e.g. "Amy: hi".
     */
    static String getMessageDigest(EMMessage message) {
        EaseUI.EaseSettingsProvider settings = EaseUI.getInstance().getSettingsProvider();
        if (settings != null && settings.getCustomMessageType(message) != -1) {
            String digest = settings.getCustomMessageDigest(message);
            return digest == null ? "" : digest;
        }
        String digest;
        switch (message.getType()) {
            case TXT:
                digest = ((EMTextMessageBody) message.getBody()).getMessage();
                break;
            case IMAGE:
                digest = "[图片]";
                break;
            case VOICE:
                digest = "[语音]";
                break;
            case VIDEO:
                digest = "[视频]";
                break;
            case LOCATION:
                digest = "[位置]";
                break;
            case FILE:
                digest = "[文件]";
                break;
            default:
                digest = "";
                break;
        }
        if (digest == null) {
            digest = "";
        }
        if (message.getChatType() == EMMessage.ChatType.GroupChat && message.direct() == EMMessage.Direct.RECEIVE) {
            digest = EaseUserUtils.getUserNick(message.getFrom()) + ": " + digest;
        }
        return digest;
    }

    private static final class ViewHolder {
        ProfileImageView avatar;
        NineGridImageView<String> groupAvatar;
        TextView name;
        TextView message;
        TextView time;
        TextView unreadLabel;
    }
}
