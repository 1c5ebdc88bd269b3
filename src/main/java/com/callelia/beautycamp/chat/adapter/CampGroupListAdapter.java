/*
 * Adapts the joined camp groups for a ListView by prepending a count header. getCount adds one
 * row. Two view types keep header and group views from being recycled into each other. Every group
 * position is shifted back by one before the underlying list is read. Each group row resolves its
 * name through fallbacks and fills a nine-grid avatar from a JSON array of member avatar URLs,
 * loaded by Glide.
 */
package com.callelia.beautycamp.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.easeui.widget.NineGridImageView;
import com.hyphenate.easeui.widget.NineGridImageViewAdapter;
import com.callelia.beautycamp.R;
import com.callelia.beautycamp.model.ConversationInfoModel;
import com.callelia.beautycamp.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The camp groups the user has joined. Position 0 is a header that shows how many groups there
 * are; group rows start at position 1, so a list position p is the group getItem(p - 1). The
 * header is disabled, so tapping it never reaches the list's item click listener.
 */
public class CampGroupListAdapter extends ArrayAdapter<ConversationInfoModel> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_GROUP = 1;

    private LayoutInflater inflater;

    public CampGroupListAdapter(Context context, int resource, List<ConversationInfoModel> groups) {
        super(context, resource, groups);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // One extra row for the header: three groups give four rows, header at 0 and groups at 1
        // to 3.
        return super.getCount() + 1;
    }

    @Override
    public int getViewTypeCount() {
        // Separate types let the ListView hand a recycled header only to the header and a recycled
        // group row only to group rows, which the ViewHolder cast below relies on.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_HEADER : TYPE_GROUP;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // Returning false makes the ListView ask isEnabled per row, which is how the header
        // becomes untappable.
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
                convertView = inflater.inflate(R.layout.em_row_camp_group_header, parent, false);
            }
            TextView countText = (TextView) convertView.findViewById(R.id.camp_group_count_text);
            // getCount() - 1 is the number of groups, so four rows read 我的营群(3). The text is set
            // on every bind because the count can change after notifyDataSetChanged.
            countText.setText("我的营群(" + (getCount() - 1) + ")");
            return convertView;
        }

        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.em_row_camp_group, parent, false);
            holder = new ViewHolder();
            holder.groupAvatar = (NineGridImageView) convertView.findViewById(R.id.group_avatar);
            holder.nameText = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Undo the header offset: list position 1 reads group 0.
        ConversationInfoModel model = getItem(position - 1);
        holder.nameText.setText(getGroupName(model));

        // A new image adapter is set on each bind. It loads every URL with full disk caching and
        // no animation, showing the square avatar placeholder while loading.
        holder.groupAvatar.setAdapter(new NineGridImageViewAdapter<String>() {
            @Override
            protected void onDisplayImage(Context context, ImageView imageView, String url) {
                Glide.with(context)
                        .load(url)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .dontAnimate()
                        .placeholder(R.mipmap.camp_login_btn_avatar_square)
                        .into(imageView);
            }
        });
        holder.groupAvatar.setImagesData(getPicList(model));
        return convertView;
    }

    /**
     * The server's group name, then the chat SDK's, then the group id, whichever is first
     * non-empty.
     */
    private String getGroupName(ConversationInfoModel model) {
        if (!StringUtils.isEmpty(model.getName())) {
            return model.getName();
        }
        // Falls back to the chat SDK's copy of the group, looked up by conversation id. A null
        // result means the SDK does not know the group.
        EMGroup group = EMClient.getInstance().groupManager().getGroup(model.getConversationId());
        if (group != null && !StringUtils.isEmpty(group.getGroupName())) {
            return group.getGroupName();
        }
        // Last resort when neither source has a name: the raw conversation id is shown.
        return model.getConversationId();
    }

    /**
     * picList holds a JSON string array of member avatars. An empty or unreadable value shows
     * four placeholders, as the conversation list does.
     */
    private List<String> getPicList(ConversationInfoModel model) {
        try {
            // A null result or a parse exception both end at the placeholder list below.
            String[] pics = JSONObject.parseObject(model.getPicList(), String[].class);
            if (pics != null && pics.length > 0) {
                // Copied into an ArrayList so the grid gets a resizable list rather than the
                // fixed-size array view.
                return new ArrayList<>(Arrays.asList(pics));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Four empty entries make the grid lay out four cells.
        return new ArrayList<>(Arrays.asList("", "", "", ""));
    }

    /**
     * Used only by group rows; header rows carry no tag.
     */
    static class ViewHolder {
        NineGridImageView groupAvatar;
        TextView nameText;
    }
}
