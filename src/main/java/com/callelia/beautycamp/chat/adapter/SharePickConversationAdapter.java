/*
 * Fills the list on a screen for choosing where to forward or share a chat message. Row 0 is a
 * search bar with a button that opens a contact list, and each later row shows one Hyphenate
 * conversation with its avatar, display name and, in multi-select mode, a checkbox. Row positions
 * are one ahead of list indexes, so getView reads item position - 1 and the checked flag at the
 * same index. Typing runs MyFilter over copyConversationInfoModels, a full copy of the list;
 * publishResults refills conversations with the matches, and getView highlights the trimmed
 * keyword in names. Taps are reported over RxBus as either the tapped position or the number of
 * checked conversations.
 */
package com.callelia.beautycamp.chat.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.widget.NineGridImageView;
import com.hyphenate.easeui.widget.NineGridImageViewAdapter;
import com.hyphenate.easeui.widget.ProfileImageView;
import com.callelia.beautycamp.base.rxbus.RxBus;
import com.callelia.beautycamp.R;
import com.callelia.beautycamp.chat.custom.dto.ImMsgBody;
import com.callelia.beautycamp.chat.ui.PastContactListActivity;
import com.callelia.beautycamp.chat.ui.SharePickConversationActivity;
import com.callelia.beautycamp.main.ApplicationEx;
import com.callelia.beautycamp.utils.StringUtils;
import com.callelia.beautycamp.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class SharePickConversationAdapter extends ArrayAdapter<EMConversation> {

    /**
     * The hosting screen; the header button starts PastContactListActivity from it, so the result
     * comes back to it under request code 1.
     */
    SharePickConversationActivity activity;
    private LayoutInflater inflater;
    /**
     * The same list handed to the superclass, so refilling it in publishResults changes what
     * getItem and the row count return.
     */
    List<EMConversation> conversations;
    String messageId;//消息ID
    boolean isFromChat;
    ImMsgBody imMsgBody;
    boolean isMultiCheck;//是否是多选转发
    /**
     * Trimmed text of the last search, set in performFiltering; when it is empty, names are shown
     * without highlighting.
     */
    String searchKeyWords;
    /**
     * Full, unfiltered copy that every search runs over; it is resynced from conversations on each
     * notifyDataSetChanged that the filter did not cause.
     */
    List<EMConversation> copyConversationInfoModels;
    public List<EMConversation> checkConversationList;//记录多选转发 选中的会话

    /**
     * Sized once from the list in the constructor and indexed by position - 1; typing never
     * filters in multi-select mode, so these indexes keep pointing at the same conversations.
     */
    private boolean[] isCheckedArray = null;//记录多选转发 的选择状态
    /**
     * True only while publishResults calls notifyDataSetChanged, so that a filtered subset is not
     * copied over the full copy.
     */
    private boolean notiyfyByFilter;
    private MyFilter myFilter;

    public SharePickConversationAdapter(SharePickConversationActivity activity, int resource, List<EMConversation> conversations, String messageId, ImMsgBody imMsgBody, boolean isFromChat, boolean isMultiCheck) {
        super(activity, resource, conversations);
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        this.conversations = conversations;
        this.messageId = messageId;
        this.isFromChat = isFromChat;
        this.imMsgBody = imMsgBody;
        this.isMultiCheck = isMultiCheck;
        copyConversationInfoModels = new ArrayList<EMConversation>();
        copyConversationInfoModels.addAll(conversations);
        checkConversationList = new ArrayList<>();

        isCheckedArray = new boolean[conversations.size()];
    }


    @Override
    public int getViewTypeCount() {
        // Two view types keep the header and the conversation rows in separate recycle pools, so a
        // convertView always has the layout and tag of its own kind.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the search header; every other position is a conversation row.
        return position == 0 ? 0 : 1;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        if (type == 0) {
            // The watcher must be attached only when the header is first inflated, because a
            // recycled header already has one and a second one would filter twice per keystroke.
            boolean newHeader = convertView == null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.em_pick_conversation_search_bar_with_padding, parent, false);
            }
            final EditText query = (EditText) convertView.findViewById(R.id.query);
            final ImageButton clearSearch = (ImageButton) convertView.findViewById(R.id.search_clear);
            if (newHeader) query.addTextChangedListener(new TextWatcher() {@Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // In multi-select mode typing does nothing, which keeps isCheckedArray aligned
                    // with an unfiltered list.
                    if(!isMultiCheck){
                        getFilter().filter(s);
                        if(s.length() > 0){
                            clearSearch.setVisibility(View.VISIBLE);
                        }else{
                            clearSearch.setVisibility(View.INVISIBLE);
                        }
                    }

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            // Clearing the text fires onTextChanged with an empty sequence, which restores the
            // full list and hides this button.
            clearSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    query.getText().clear();
                }
            });


            convertView.findViewById(R.id.create_new_conversation).setOnClickListener(v -> {
                // Observer accounts get a toast saying they have no forwarding permission, and
                // nothing opens.
                if (ApplicationEx.getInstance().isObServer()) {
                    ToastUtil.show("没有转发权限");
                    return;
                }
                 // While multi-select is on, a toast says this action is not supported and nothing
                 // opens.
                 if(isMultiCheck){
                     ToastUtil.show("多选状态下暂不支持此操作");
                     return;
                 }
                // Passes the message id, its body and the origin flag to the contact picker, with
                // isShare set to true.
                activity.startActivityForResult(new Intent(activity, PastContactListActivity.class).putExtra("messageId", messageId).putExtra("isShare", true).putExtra("isFromChat", isFromChat).putExtra("imMsgBody", imMsgBody), 1);
            });

        } else {
            ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.em_row_share_pick_conversation, parent, false);
                holder = new ViewHolder();
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The views are looked up again on every bind, whether or not the row was recycled, so
            // the holder fields always match this convertView.
            holder.avatar = (ProfileImageView) convertView.findViewById(R.id.avatar);
            holder.groupAvatar = (NineGridImageView) convertView.findViewById(R.id.group_avatar);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            holder.conversationName = (TextView) convertView.findViewById(R.id.name);
            holder.bgLayout = (RelativeLayout) convertView.findViewById(R.id.bg_layout);
            // Row positions count the header, so this row shows the conversation at list index
            // position - 1.
            EMConversation conversation = getItem(position - 1);
            // Conversations that the info provider marks as stuck to the top get the grey
            // background.
            if (EaseUI.getInstance().getEaseConversationInfoProvider().isStick(conversation.conversationId())) {
                holder.bgLayout.setBackgroundResource(R.drawable.ease_mm_listitem_grey);
            } else {
                holder.bgLayout.setBackgroundResource(R.drawable.ease_mm_listitem);
            }


            String conversationNameStr = "";
            if (conversation.getType() == EMConversation.EMConversationType.GroupChat) {
                holder.groupAvatar.setVisibility(View.VISIBLE);
                holder.avatar.setVisibility(View.GONE);
                //群聊
                String groupName = EaseUI.getInstance().getEaseConversationInfoProvider().getGroupName(conversation
                        .conversationId());
                EMGroup group = EMClient.getInstance().groupManager().getGroup(conversation.conversationId());
                // Normal users, and groups with no provider name, see the local EMGroup name, or
                // the raw conversation id if that group is unknown too. For example, an empty
                // provider name and no EMGroup show the id.
                if (ApplicationEx.getInstance().isNormalUser() || StringUtils.isEmpty(groupName)) {
                    if (group != null)
                        conversationNameStr = group.getGroupName();
                    else
                        conversationNameStr = conversation.conversationId();
                } else {
                    conversationNameStr = groupName;
                }

                // A new image adapter is set on every bind; it loads each group picture URL with
                // Glide, caching on disk, without animation, and with the square avatar as
                // placeholder.
                NineGridImageViewAdapter<String> mAdapter = new NineGridImageViewAdapter<String>() {
                    @Override
                    protected void onDisplayImage(Context context, ImageView imageView, String s) {

                        Glide.with(context).
                                load(s).
                                diskCacheStrategy(DiskCacheStrategy.ALL).
                                dontAnimate().
                                placeholder(R.mipmap.camp_login_btn_avatar_square).
                                into(imageView);
                    }

                    @Override
                    protected ImageView generateImageView(Context context) {
                        return super.generateImageView(context);
                    }
                };
                holder.groupAvatar.setAdapter(mAdapter);
                holder.groupAvatar.setImagesData(EaseUI.getInstance().getEaseConversationInfoProvider().getGroupPicList(conversation
                        .conversationId()));

            } else {
                holder.groupAvatar.setVisibility(View.GONE);
                holder.avatar.setVisibility(View.VISIBLE);
                // The avatar is loaded by conversation id, and the name is the user's nickname, or
                // the id when no user info is found.
                holder.avatar.loadProfileImageByUserName(conversation.conversationId());
                EaseUser easeUser = EaseUserUtils.getUserInfo(conversation.conversationId());

                if (easeUser != null) {
                    conversationNameStr = easeUser.getNickname();
                } else {
                    conversationNameStr = conversation.conversationId();
                }
            }
            // With no search text the name is set as plain text and is not parsed as HTML.
            if (StringUtils.isEmpty(searchKeyWords)) {
                holder.conversationName.setText(conversationNameStr);
            } else {
                // 名称与关键字先转义，避免其中的字符被当作 HTML 解析
                String encodedKeyWords = TextUtils.htmlEncode(searchKeyWords);
                // Every occurrence of the keyword is wrapped. For example, name "A&B" with keyword
                // "&" becomes "A&amp;B" with "&amp;" inside the font tag.
                String str = highlight(conversationNameStr, searchKeyWords, encodedKeyWords);
                holder.conversationName.setText(Html.fromHtml(str));
            }

            // The checkbox is visible only in multi-select mode.
            if(isMultiCheck){
                holder.checkBox.setVisibility(View.VISIBLE);
            }else{
                holder.checkBox.setVisibility(View.GONE);
            }

            // The listener captures this bind's position and conversation, so a recycled row
            // always acts on what it currently shows.
            holder.bgLayout.setOnClickListener(view -> {
                if(!isMultiCheck){
                    // Posts the header-inclusive position, so the first conversation is reported
                    // as 1, not 0.
                    RxBus.getDefault().post(position,"RXBUS_SINGLE_SELECT_FOREARD");
                }else{
                    if (isCheckedArray[position - 1]) {
                        // The contains checks keep the selection list free of duplicates and in
                        // step with the flag array.
                        if (checkConversationList.contains(conversation)) {
                            checkConversationList.remove(conversation);
                        }
                        isCheckedArray[position - 1] = false;
                    } else {
                        if (!checkConversationList.contains(conversation)) {
                            checkConversationList.add(conversation);
                        }
                        isCheckedArray[position - 1] = true;
                    }
                    holder.checkBox.setChecked(isCheckedArray[position - 1]);
                    // Subscribers receive the number of checked conversations after each toggle.
                    RxBus.getDefault().post(checkConversationList.size(),"RXBUS_MULTI_SELECT_SHARE");

                }
            });

            // Rows are recycled, so the stored check state is reapplied on every bind; otherwise a
            // reused row would show the tick of the conversation it showed before.
            if (isMultiCheck ) {
                holder.checkBox.setChecked(isCheckedArray[position - 1]);
            }
        }
        return convertView;
    }

    @Override
    public EMConversation getItem(int position) {
        // Takes a list index, not a row position; getView passes position - 1.
        return super.getItem(position);
    }

    @Override
    public int getCount() {
        // Adds one row for the search header, so the header still shows when the list or a search
        // result is empty.
        return super.getCount() + 1;
    }

    /**
     * Escapes the whole name and wraps each occurrence of keyWords in an orange font tag. For
     * example, name "Anna" with keyword "n" gives "A", a tag, a second tag right after it, then
     * "a". keyWords must not be empty, because indexOf would then keep returning start and start
     * would never advance.
     */
    private static String highlight(String name, String keyWords, String encodedKeyWords) {
        StringBuilder sb = new StringBuilder();
        int start = 0;
        int index;
        while ((index = name.indexOf(keyWords, start)) >= 0) {
            sb.append(TextUtils.htmlEncode(name.substring(start, index)))
                    .append("<font color='#FFAA58'>").append(encodedKeyWords).append("</font>");
            // The search resumes after each match, so matches never overlap: "aaa" with keyword
            // "aa" marks only the first two letters.
            start = index + keyWords.length();
        }
        sb.append(TextUtils.htmlEncode(name.substring(start)));
        return sb.toString();
    }

    /**
     * Stored as the row's tag; its fields are reassigned on each bind.
     */
    static class ViewHolder {
        ProfileImageView avatar;
        NineGridImageView groupAvatar;
        TextView conversationName;
        CheckBox checkBox;
        RelativeLayout bgLayout;

        private ViewHolder() {
        }
    }


    @Override
    public Filter getFilter() {
        // Created on the first call and reused after that, so every search shares the same list
        // reference.
        if (myFilter == null) {
            // The filter is given the full copy, so every query searches all conversations.
            // An empty query restores the rows from copyConversationInfoModels.
            myFilter = new MyFilter(copyConversationInfoModels);
        }
        return myFilter;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Changes made to conversations from outside are copied into the full copy so the next
        // search sees them. During filter publication the flag skips this step, which would
        // otherwise shrink the copy to the matches.
        if (!notiyfyByFilter) {
            copyConversationInfoModels.clear();
            copyConversationInfoModels.addAll(conversations);
        }
    }

    /**
     * As with any Android Filter, performFiltering runs on a worker thread and publishResults runs
     * on the UI thread, where the matches replace the contents of conversations.
     */
    protected class MyFilter extends Filter {
        List<EMConversation> mOriginalList = null;

        public MyFilter(List<EMConversation> myList) {
            this.mOriginalList = myList;
        }

        @Override
        protected synchronized FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();
            // Falls back to an empty list, so a null source gives no matches instead of failing.
            if (mOriginalList == null) {
                mOriginalList = new ArrayList<EMConversation>();
            }
            // An empty query returns the full copy itself. publishResults copies its elements into
            // conversations, which is a separate list, so clearing conversations first does not
            // empty the copy.
            if (prefix == null || prefix.length() == 0) {
                searchKeyWords = "";
                results.values = copyConversationInfoModels;
                results.count = copyConversationInfoModels.size();
            } else {
                // Leading and trailing spaces are dropped; "  " becomes "", and every name
                // contains "", so all conversations match.
                String prefixString = prefix.toString().trim();
                searchKeyWords = prefixString;
                final int count = mOriginalList.size();
                final ArrayList<EMConversation> newValues = new ArrayList<EMConversation>();
                String name = "";
                for (int i = 0; i < count; i++) {
                    EMConversation item = mOriginalList.get(i);
                    if (item.getType() == EMConversation.EMConversationType.GroupChat) {
                        //群聊
                        String groupName = EaseUI.getInstance().getEaseConversationInfoProvider().getGroupName(item.conversationId());
                        EMGroup group = EMClient.getInstance().groupManager().getGroup(item.conversationId());
                        // The filter uses the same group name that getView shows.
                        if (ApplicationEx.getInstance().isNormalUser() || StringUtils.isEmpty(groupName)) {
                            // Uses the EMGroup name, or the conversation id when the group is
                            // unknown.
                            name = group != null ? group.getGroupName() : item.conversationId();
                        } else {
                            name = groupName;
                        }
                    } else {
                        EaseUser easeUser = EaseUserUtils.getUserInfo(item.conversationId());
                        if (easeUser != null) {
                            name = easeUser.getNickname();
                        } else {
                            name = "";
                        }
                    }
                    // The match is case-sensitive, like the highlight replace in getView.
                    // Conversations with no known user get the name "", so they match
                    // only an empty prefix.
                    if (name.contains(prefixString)) {
                        newValues.add(item);
                    } else {
                        // Each space-separated word of the name is also tested, and the break adds
                        // a conversation at most once.
                        final String[] words = name.split(" ");
                        for (String word : words) {
                            if (word.contains(prefixString)) {
                                newValues.add(item);
                                break;
                            }
                        }
                    }
                }
                results.values = newValues;
                results.count = newValues.size();
            }
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected synchronized void publishResults(CharSequence constraint,
                                                   FilterResults results) {
            // Replacing the contents of this shared list changes what the superclass shows.
            conversations.clear();
            conversations.addAll((List<EMConversation>) results.values);
            // When there are matches, the flag is set during the notification so the full copy
            // survives. With no matches, notifyDataSetInvalidated is called instead; this class
            // does not override it, so the copy is untouched and only the header row remains.
            if (results.count > 0) {
                notiyfyByFilter = true;
                notifyDataSetChanged();
                notiyfyByFilter = false;
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
