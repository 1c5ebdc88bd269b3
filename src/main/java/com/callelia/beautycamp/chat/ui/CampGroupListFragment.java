/*
 * Fragment form of the camp group list, loaded through BaseListFragment's loadData hook instead of
 * a swipe listener. init builds the adapter over groupList before calling super.init(), then reads
 * the same share extras as the activity from the arguments bundle. Each load runs the same two
 * requests as the activity: a background sync of joined groups, and the HTTP group-info call that
 * refills groupList in place.
 */
package com.callelia.beautycamp.chat.ui;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.exceptions.HyphenateException;
import com.callelia.beautycamp.api.NaturalHttpResponseHandler;
import com.callelia.beautycamp.api.Result;
import com.callelia.beautycamp.base.BaseListFragment;
import com.callelia.beautycamp.base.BaseRecyclerViewHolder;
import com.callelia.beautycamp.chat.ChatHelper;
import com.callelia.beautycamp.chat.ImServiceApi;
import com.callelia.beautycamp.chat.adapter.CampGroupListAdapter;
import com.callelia.beautycamp.chat.custom.dto.ImMsgBody;
import com.callelia.beautycamp.model.ConversationInfoModel;
import com.callelia.beautycamp.utils.D28EventUtils;
import com.callelia.beautycamp.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组列表
 */
public class CampGroupListFragment extends BaseListFragment<ConversationInfoModel> {

    /**
     * Shared with the adapter and refilled in place, so notifyDataSetChanged shows the new rows.
     */
    private List<ConversationInfoModel> groupList = new ArrayList<ConversationInfoModel>();

    private CampGroupListAdapter mCampGroupListAdapter;

    String messageId;
    ImMsgBody imMsgBody;
    boolean isFromChat;
    boolean isShare;

    MessageForwardDialog messageForwardDialog;

    /**
     * No arguments are set here, so unless the caller sets them afterwards, init finds a null
     * bundle and keeps the default extras.
     */
    public static CampGroupListFragment newInstance() {
        CampGroupListFragment fragment = new CampGroupListFragment();
        return fragment;
    }

    @Override
    public void init() {
        // The adapter is built before super.init() runs, so it already exists during that call.
        mCampGroupListAdapter = new CampGroupListAdapter(getActivity(), 0, groupList);
        super.init();
        Bundle bundle = getArguments();
        if (bundle != null) {
            messageId = bundle.getString("messageId");
            imMsgBody = (ImMsgBody) bundle.getSerializable("imMsgBody");
            isFromChat = bundle.getBoolean("isFromChat", false);
            isShare = bundle.getBoolean("isShare", false);
        }

    }

    @Override
    public BaseRecyclerViewHolder createHolder(View itemView) {
        return null;
    }

    @Override
    public int getItemLayoutId() {
        return 0;
    }

    @Override
    public void loadData(boolean isRefresh) {
        // Every load, whether a refresh or not, fetches the whole group list and replaces
        // groupList with it.
        getCampGroupList(pageIndex);

    }

    @Override
    public List<ConversationInfoModel> parseData(String result) {
        return null;
    }

    /**
     * Only the HTTP result decides what is listed. The joined-group sync and the per-group IM
     * fetches are not read here, except that per-group fetch errors are reported.
     */
    private void getCampGroupList(int pageno) {
        //去服务器同步已加入的群
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    EMClient.getInstance().groupManager().getJoinedGroupsFromServer();
                } catch (HyphenateException e) {
                    e.printStackTrace();
                }
            }
        }).start();

        ImServiceApi.getGroupListInfo(new NaturalHttpResponseHandler() {
            @Override
            public void onComplete(Result result) {
                super.onComplete(result);

                // A response whose data is an empty array leaves groupList empty after the swap
                // below.
                JSONArray jsonArray = JSON.parseArray(result.getData());
                List<ConversationInfoModel> modelList = new ArrayList<>();
                for (int i = 0; i < jsonArray.size(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    ConversationInfoModel conversationInfoModel = ConversationInfoModel.parseGroupJsonObject(jsonObject);
                    ChatHelper.getInstance().getConversationManager().updateConversationModel(conversationInfoModel);
                    modelList.add(conversationInfoModel);

                    //异步去环信服务器同步群信息
                    EMClient.getInstance().groupManager().asyncGetGroupFromServer(conversationInfoModel.getConversationId(), new EMValueCallBack<EMGroup>() {
                        @Override
                        public void onSuccess(EMGroup value) {

                        }

                        @Override
                        public void onError(int error, String errorMsg) {
                            D28EventUtils.reportIMErrorInfo(error, errorMsg);
                        }
                    });
                }

                dismissProgressDialog();
                groupList.clear();
                groupList.addAll(modelList);
                mCampGroupListAdapter.notifyDataSetChanged();

            }

            @Override
            public void onFailure(int statusCode, String error, String content) {
                super.onFailure(statusCode, error, content);
                dismissProgressDialog();
                // On failure the previous rows stay in place, and a null error shows as the text
                // "null".
                ToastUtil.show("" + error);
            }
        });

    }
}
