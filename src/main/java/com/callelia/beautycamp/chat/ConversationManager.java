/*
 * Caches conversation info models by conversation id, in memory and through the user DAO, and
 * refreshes them from the chat server. A lookup tries the in-memory table first, then the DAO,
 * then a default model built from the id and type. Every model found or built this way is written
 * back through updateConversationModel, which stores to the DAO before the map, so both stay in
 * step. Server syncs are deduplicated per id: a flag is set before the request and cleared in both
 * the success and failure callbacks.
 */
package com.callelia.beautycamp.chat;

import android.content.Context;

import com.hyphenate.EMCallBack;
import com.callelia.beautycamp.api.NaturalHttpResponseHandler;
import com.callelia.beautycamp.api.Result;
import com.callelia.beautycamp.main.ApplicationEx;
import com.callelia.beautycamp.model.ConversationInfoModel;
import com.callelia.beautycamp.utils.StringUtils;
import com.callelia.beautycamp.utils.ToastUtil;
import com.callelia.beautycamp.utils.Utils;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class ConversationManager {

    /**
     * Per-id in-flight flag: true while a sync request for that id is outstanding. Callbacks reset
     * it to false rather than removing the key.
     */
    private Map<String, Boolean> isSyncingMap = new HashMap<>();

    /**
     * A Hashtable rejects null keys and values, so a present key always maps to a non-null model.
     */
    private Map<String, ConversationInfoModel> conversationsMap = new Hashtable<String, ConversationInfoModel>();

    public void putConversationsMap(ConversationInfoModel conversationInfoModel) {

        // Skips a null model or an empty id; the Hashtable would throw on a null key, and
        // getConversationInfoModel never looks up an empty id anyway.
        if(conversationsMap != null && conversationInfoModel !=null && !StringUtils.isEmpty(conversationInfoModel.getConversationId())) {
            conversationsMap.put(conversationInfoModel.getConversationId(), conversationInfoModel);
        }
    }

    /**
     * The type argument matters only on a full miss, where it selects the default model built for
     * the id.
     */
    public ConversationInfoModel getConversationInfoModel(String conversationId, int type) {
        ConversationInfoModel  conversationInfoModel = null;

        if(StringUtils.isEmpty(conversationId)) {
            return null;
        }
        if (conversationsMap.containsKey(conversationId)) {
            conversationInfoModel = conversationsMap.get(conversationId);
        } else {
            // Cache miss: falls back to the persisted copy in the DAO.
            conversationInfoModel = ApplicationEx.getInstance().getUserDaoHelper()
                    .getEmUserDao()
                    .getConversationInfoModel(conversationId);

            if(conversationInfoModel == null) {
                // Neither cache nor DAO has the id, so the first element of the default list is
                // used.
                conversationInfoModel = (ConversationInfoModel) ConversationInfoModel.defaultConversationModel(conversationId, type).get(0);
            }
            // Writes the result back, even a fresh default, so the next lookup for this id hits
            // the map.
            updateConversationModel(conversationInfoModel);
        }

        return conversationInfoModel;
    }

    public void updateConversationModel(ConversationInfoModel conversationInfoModel) {

        if(conversationInfoModel != null) {
            // Persists first, then caches, so the map never holds a model the DAO lacks.
            ApplicationEx.getInstance().getUserDaoHelper()
                    .getEmUserDao()
                    .updateConversationModel(conversationInfoModel);

            putConversationsMap(conversationInfoModel);
        }
    }


    /**
     * Type 1 syncs a group, 2 a single chat. emCallBack gets onSuccess only after a non-empty
     * result is stored; no other callback method is invoked here.
     */
    public void syncConversationInfo(Context context, final String conversationId, final EMCallBack emCallBack, int type) {

        if(StringUtils.isEmpty(conversationId)) return;
        // Drops a duplicate request while one for the same id is in flight.
        if (isSyncingMap.containsKey(conversationId) && isSyncingMap.get(conversationId)) {
            return;
        }
        // Set before dispatch so that a second call made during the request returns at the guard
        // above.
        isSyncingMap.put(conversationId, true);
        // 1: group chat, 2: single chat
        switch (type) {
            case 1:
                syncGroupChatConversationInfo(context, conversationId, emCallBack);
                break;
            case 2:
                syncChatConversationInfo(context, conversationId, emCallBack);
                break;
        }

    }

    private void syncGroupChatConversationInfo(Context context, final String groupId, final EMCallBack emCallBack) {

        // Asks the server for this one group, wrapped as a single-element array.
        ImServiceApi.getConversationByGroupIds(context, new String[]{groupId}, new NaturalHttpResponseHandler() {
            @Override
            public void onComplete(Result result) {
                super.onComplete(result);

                List<ConversationInfoModel> conversationInfoModelList = ConversationInfoModel.parseGroupChat(result.getData(), groupId);

                // An empty or null result stores nothing and skips the callback, but still clears
                // the flag below.
                if(!Utils.isListEmpty(conversationInfoModelList)) {
                    ConversationInfoModel conversationInfoModel = conversationInfoModelList.get(0);
                    updateConversationModel(conversationInfoModel);
                    if(emCallBack != null) {
                        emCallBack.onSuccess();
                    }
                }
                // Cleared after storing, so a new sync for this group can start.
                isSyncingMap.put(groupId, false);
            }

            @Override
            public void onFailure(int statusCode, String errorMessage, String responseString) {
                super.onFailure(statusCode, errorMessage, responseString);
                // On failure the server message is shown, emCallBack is not called, and the flag
                // is cleared so a retry can run.
                ToastUtil.show(errorMessage);
                isSyncingMap.put(groupId, false);
            }
        });
    }

    private void syncChatConversationInfo(Context context, final String username, final EMCallBack emCallBack) {

        // Looks up the peer's user info by username; the single-chat conversation id is the peer's
        // username.
        ImServiceApi.getUserInfoByUsernames(context, new String[]{username}, new NaturalHttpResponseHandler() {
            @Override
            public void onComplete(Result result) {
                super.onComplete(result);

                // Parsed with the username so the model's conversation id matches the key used by
                // the cache.
                List<ConversationInfoModel> conversationInfoModelList = ConversationInfoModel.parseChat(result.getData(), username);

                if(!Utils.isListEmpty(conversationInfoModelList)) {
                    ConversationInfoModel conversationInfoModel = conversationInfoModelList.get(0);
                    updateConversationModel(conversationInfoModel);
                    if(emCallBack != null) {
                        emCallBack.onSuccess();
                    }
                }
                // Same reset as the group path: after a success or an empty result, the next sync
                // for this user may proceed.
                isSyncingMap.put(username, false);
            }

            @Override
            public void onFailure(int statusCode, String errorMessage, String responseString) {
                super.onFailure(statusCode, errorMessage, responseString);
                ToastUtil.show(errorMessage);
                isSyncingMap.put(username, false);
            }
        });
    }

    /**
     * Loads the model, creating and storing a default on a miss, sets the flag value as given,
     * then writes it to both DAO and cache.
     */
    public void saveDisturbSetting(int ret, String conversationId, int conversationtype) {
        ConversationInfoModel conversationInfoModel = getConversationInfoModel(conversationId, conversationtype);
        conversationInfoModel.setNotDisturb(ret);
        updateConversationModel(conversationInfoModel);
    }

    /**
     * Same load-modify-store sequence as saveDisturbSetting, for the pin-to-top value.
     */
    public void saveTopSetting(int ret, String conversationId, int conversationtype) {
        ConversationInfoModel conversationInfoModel = getConversationInfoModel(conversationId, conversationtype);
        conversationInfoModel.setIsTop(ret);
        updateConversationModel(conversationInfoModel);
    }

}
