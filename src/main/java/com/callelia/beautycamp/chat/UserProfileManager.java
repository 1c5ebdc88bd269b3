/*
 * Supplies EaseUser profiles by IM username, from a lazily created in-memory table backed by
 * IEmUserDao and the chat server. getUserInfo resolves a name from memory, then the DAO, then the
 * server. While a fetch is pending it returns a placeholder that carries only the username, and a
 * later call picks up the cached result. Server fetches start only on the main thread and are
 * deduplicated per username through isSyncingMap. updateEmUserModel writes to both memory and DAO.
 * The rest covers login, syncing the user after login, and role badges.
 */
package com.callelia.beautycamp.chat;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;
import com.callelia.beautycamp.R;
import com.callelia.beautycamp.api.NaturalHttpResponseHandler;
import com.callelia.beautycamp.api.Result;
import com.callelia.beautycamp.dao.chat.IEmUserDao;
import com.callelia.beautycamp.main.ApplicationEx;
import com.callelia.beautycamp.model.EmUserModel;
import com.callelia.beautycamp.model.UserModel;
import com.callelia.beautycamp.utils.D28EventUtils;
import com.callelia.beautycamp.utils.LogUtil;
import com.callelia.beautycamp.utils.StringUtils;
import com.callelia.beautycamp.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class UserProfileManager {

    /**
     * Set true on the first init call; init returns true in every case.
     */
    private boolean sdkInited = false;

    /**
     * usernames whose info is currently being fetched from the server
     */

    private Map<String, Boolean> isSyncingMap;
    /**
     * user profile list
     */
    private Map<String, EaseUser> userList;

    /**
     * Fetched lazily from the application's DAO helper on first need.
     */
    private IEmUserDao mEmUserDao;

    public synchronized boolean init(Context context) {
        if (!sdkInited) {
            sdkInited = true;
        }
        return true;
    }

    /**
     * get user profile by username
     *
     * @param username
     * @return
     */
    public EaseUser getUserInfo(final String username) {

        // Both maps start null, so they are created on the first call.
        if (userList == null) {
            userList = new Hashtable<>();
        }
        if (isSyncingMap == null) {
            isSyncingMap = new HashMap<>();
        }

        if (username == null) {
            return null;
        }
        if (userList.containsKey(username)) {
            return userList.get(username);
        }

        // The DAO is resolved here because the first lookup can come before any update call.
        if(mEmUserDao == null) {
            mEmUserDao = ApplicationEx.getInstance().getUserDaoHelper()
                    .getEmUserDao();
        }

        EmUserModel emUserModel = mEmUserDao.getEmUserModel(username);

        EaseUser easeUser = null;

        if (emUserModel != null) {
            easeUser = emUserModel2EaseUser(emUserModel);
            // Only DAO hits are cached in memory at this point; server results are cached later in
            // the callback.
            userList.put(easeUser.getUsername(), easeUser);
        } else if (username.equals("syt_systemmsg")
                || username.equals("syt_dietscheme")
                || username.equals("syt_exercisescheme")
                || username.equals("syt_superadmin")) {
            // These four fixed names get a bare EaseUser and are neither cached nor fetched.
            easeUser = new EaseUser(username);
        } else {
            // A fetch for this name is in flight, so a placeholder is returned without sending a
            // second request.
            if (isSyncingMap.containsKey(username) && isSyncingMap.get(username)) {
                return new EaseUser(username);
            }

            // Requests are sent only from the main thread; on any other thread no request starts
            // and each call returns a fresh placeholder.
            if (Looper.getMainLooper() == Looper.myLooper()) {
                isSyncingMap.put(username, true);
                ImServiceApi.getUserInfoByUsernames(ApplicationEx.getInstance(), new String[]{username}, new NaturalHttpResponseHandler() {
                    @Override
                    public void onComplete(Result result) {
                        super.onComplete(result);
                        LogUtil.i("getuserinfo", "username = result : " + result.getData());

                        // Cleared before parsing, so an empty or failed parse still lets the next
                        // call retry.
                        isSyncingMap.put(username, false);
                        List<EmUserModel> emUserModels = EmUserModel.parse(result.getData());
                        // With no parsed user nothing is cached, and the next getUserInfo for this
                        // name queries the server again.
                        if(emUserModels != null && emUserModels.size() > 0) {
                            EmUserModel emUserModel1  = emUserModels.get(0);
                            mEmUserDao.updateEmUserModel(emUserModel1);
                            EaseUser easeUser = emUserModel2EaseUser(emUserModel1);
                            userList.put(easeUser.getUsername(), easeUser);
                            return;
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String errorMessage, String responseString) {
                        super.onFailure(statusCode, errorMessage, responseString);
                        ToastUtil.show(errorMessage);

                        isSyncingMap.put(username, false);
                    }
                });
            }

            // The placeholder is returned at once whether or not a request was sent; callers see a
            // user without nickname or avatar until the cache is filled.
            easeUser = new EaseUser(username);
        }

        return easeUser;
    }

    /**
     * Null in gives null out; otherwise copies the username, nickname, role type, avatar and user
     * id.
     */
    private EaseUser emUserModel2EaseUser(EmUserModel emUserModel) {

        EaseUser easeUser =null;
        if(emUserModel == null) return null;

        easeUser = new EaseUser(emUserModel.getUserName());
        easeUser.setNickname(emUserModel.getNickName());
        easeUser.setRoleType(emUserModel.getRoleType());
        easeUser.setAvatar(emUserModel.getUserPic());
        easeUser.setUserId(emUserModel.getUserId());

        return easeUser;
    }

    /**
     * A null list is a no-op; each element goes through the single-model update, so null elements
     * only trigger its toast.
     */
    public void updateEmUserModel(List<EmUserModel> emUserModels) {
        if(emUserModels != null) {
            for(EmUserModel emUserModel : emUserModels) {
                updateEmUserModel(emUserModel);
            }
        }
    }

    public void updateEmUserModel(EmUserModel emUserModel) {
        if(emUserModel == null) {
            // A null model shows a toast and stops; nothing is cached or persisted.
            ToastUtil.show("EmUserModel == null , 更新失败");
            return;
        }

        if(userList == null) {
            userList = new Hashtable<>();
        }

        if(mEmUserDao == null) {
            mEmUserDao = ApplicationEx.getInstance().getUserDaoHelper()
                    .getEmUserDao();
        }

        // An empty username skips the memory cache, since it could not serve as a lookup key, but
        // the model is still saved to the DAO.
        if(!StringUtils.isEmpty(emUserModel.getUserName())) {
            userList.put(emUserModel.getUserName(), emUserModel2EaseUser(emUserModel));
        }
        mEmUserDao.updateEmUserModel(emUserModel);

    }

    /**
     * Null entries become "" so the result keeps one entry per input; a null list is not checked.
     */
    public ArrayList<String> getUserNames(List<EmUserModel> emUserModels) {

        ArrayList<String> usernames = new ArrayList<>();

        for(EmUserModel emUserModel : emUserModels) {
            usernames.add(emUserModel==null?"":emUserModel.getUserName());
        }

        return usernames;
    }

    /**
     * Keeps positions aligned with the input, so null models yield null elements; a null list
     * gives an empty result.
     */
    public List<EaseUser> convertToEaseUserList(List<EmUserModel> emUserModels) {

        List<EaseUser> list = new ArrayList<>();

        if(emUserModels != null) {
            for(EmUserModel emUserModel : emUserModels) {
                list.add(emUserModel2EaseUser(emUserModel));
            }
        }

        return list;

    }

    public void syncCurrentUserInfoAfterLogin(UserModel userModel) {
        // Loads groups and conversations for every call, including one with a null model.
        EMClient.getInstance().groupManager().loadAllGroups();
        EMClient.getInstance().chatManager().loadAllConversations();

        if(userModel != null) {

            EMClient.getInstance().groupManager().loadAllGroups();
            EMClient.getInstance().chatManager().loadAllConversations();

            EmUserModel emUserModel = new EmUserModel();

            emUserModel.setUserName(userModel.getEmUserName());
            emUserModel.setUserPic(userModel.getPic());
            emUserModel.setNickName(userModel.getNickName());
            // codeid is parsed as an int; a non-numeric string throws NumberFormatException before
            // the model is saved.
            emUserModel.setCodeId(Integer.parseInt(userModel.getCodeid()));
            emUserModel.setUserId(userModel.getServerId());
            emUserModel.setRoleType(userModel.getType());
            // Updates through the manager held by ChatHelper, which writes the model to memory and
            // DAO.
            ChatHelper.getInstance().getUserProfileManager().updateEmUserModel(emUserModel);
        }
    }

    /**
     * Logs in to the IM service with the stored credentials of the current user; emCallBack must
     * be non-null because both outcomes call it.
     */
    public void easeReLogin(final EMCallBack emCallBack) {

        final UserModel userModel = ApplicationEx.getInstance().getCurrentUser();

        //登录环信
        EMClient.getInstance().login(userModel.getEmUserName(), userModel.getEmpPassword(), new EMCallBack() {
            @Override
            public void onSuccess() {
                // The user's profile is saved before the caller is told of success, so getUserInfo
                // can already find it.
                ChatHelper.getInstance().getUserProfileManager().syncCurrentUserInfoAfterLogin(userModel);
                emCallBack.onSuccess();
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, String message) {
                // The error is reported first, then passed on unchanged.
                D28EventUtils.reportIMErrorInfo(code, message);
                emCallBack.onError(code, message);
            }
        });
    }

    public void setTypeNameText(int type, TextView textView) {
        // 角色类型 1督导 2教练 3 营养师 4客服 5公司成员 6瘦身顾问 7管理员 8巡场 9活动委员10观察者

        if(type == 0) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.VISIBLE);
            String typeName = "";
            int backgroudResId = R.drawable.em_type_supervision;
            switch (type) {
                case 1:
                    typeName = "督导";
                    backgroudResId = R.drawable.em_type_supervision;
                    break;
                case 2:
                    typeName = "教练";
                    backgroudResId = R.drawable.em_type_coach;
                    break;
                case 3:
                    typeName = "营养师";
                    backgroudResId = R.drawable.em_type_nurtation;
                    break;
                case 4:
                    typeName = "客服";
                    backgroudResId = R.drawable.em_type_seller;
                    break;
                case 5:
                    typeName = "公司成员";
                    backgroudResId = R.drawable.em_type_supervision;
                    break;
                case 6:
                    typeName = "瘦身顾问";
                    backgroudResId = R.drawable.em_type_seller;
                    break;
                case 7:
                    typeName = "管理员";
                    backgroudResId = R.drawable.em_type_admin;
                    break;
                case 8:
                    typeName = "巡场指导";
                    backgroudResId = R.drawable.em_type_look;
                    break;
                case 9:
                    typeName = "活动委员";
                    backgroudResId = R.drawable.em_type_spokes;
                    break;
                case 10:
                    typeName = "观察者";
                    backgroudResId = R.drawable.em_type_observer;
                    break;
                default:
                    break;
            }

            textView.setText(typeName);
            textView.setBackgroundResource(backgroudResId);
        }
    }
}
