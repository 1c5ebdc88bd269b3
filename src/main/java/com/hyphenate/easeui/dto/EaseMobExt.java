/*
 * Holds the extension data attached to a chat message: a type, a subtype, a creation time, and
 * optional invitation and message-body parts. It is built from a fastjson JSONObject by the static
 * parse method. Top-level keys are read only when present, so an absent key leaves the field at
 * its default (0 for the ints, null for the rest). The nested imInvitation and imMsgBody values
 * are turned into ImInvitation, GroupInvite and ImMsgBody objects.
 */
package com.hyphenate.easeui.dto;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EaseMobExt implements Serializable{
    private String createTime;

    private ImInvitation imInvitation;

    private ImMsgBody imMsgBody;

    /**
     * Stays 0 when parse finds no "subType" key; type below behaves the same way.
     */
    private int subType;

    private int type;

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public ImInvitation getImInvitation() {
        return imInvitation;
    }

    public void setImInvitation(ImInvitation imInvitation) {
        this.imInvitation = imInvitation;
    }

    public ImMsgBody getImMsgBody() {
        return imMsgBody;
    }

    public void setImMsgBody(ImMsgBody imMsgBody) {
        this.imMsgBody = imMsgBody;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns null for null input. Otherwise it always returns a new object, even when none of the
     * known keys is present.
     */
    public static EaseMobExt parse(JSONObject jsonObject){
        if(jsonObject == null){
            return null;
        }
        EaseMobExt easeMobExt = new EaseMobExt();
        if(jsonObject.containsKey("type")){
            // The containsKey guard keeps the default 0 when the key is absent.
            easeMobExt.setType(jsonObject.getIntValue("type"));
        }
        if(jsonObject.containsKey("subType")){
            easeMobExt.setSubType(jsonObject.getIntValue("subType"));
        }
        if(jsonObject.containsKey("createTime")){
            easeMobExt.setCreateTime(jsonObject.getString("createTime"));
        }
        if(jsonObject.containsKey("imInvitation")){
            // The inviter object is created up front but is attached only when an "invited" key
            // exists. Without that key, getInvited() returns null.
            ImInvitation imInvitation = new ImInvitation();
            List<GroupInvite> beInvited = new ArrayList<>();
            GroupInvite inviter = new GroupInvite();
            // The nested value is read as text and parsed again. This accepts either a nested
            // object or a string holding the object's JSON.
            JSONObject imInvitationObject = JSON.parseObject(jsonObject.getString("imInvitation"));

            if(imInvitationObject.containsKey("invited")){
                JSONObject inviteObject = JSON.parseObject(imInvitationObject.getString("invited"));
                inviter.setNickName(inviteObject.getString("nickName"));
                inviter.setUserName(inviteObject.getString("userName"));
                imInvitation.setInvited(inviter);
            }

            if(imInvitationObject.containsKey("beInvited")){
                JSONArray beInvitesArray = JSON.parseArray(imInvitationObject.getString("beInvited"));
                // Each array element becomes one GroupInvite carrying only userName and nickName,
                // in array order. An empty array yields an empty list rather than null.
                for (int i = 0;i < beInvitesArray.size(); i++){
                    JSONObject beInvitedObject =  beInvitesArray.getJSONObject(i);
                    GroupInvite beinvite = new GroupInvite();
                    beinvite.setUserName(beInvitedObject.getString("userName"));
                    beinvite.setNickName(beInvitedObject.getString("nickName"));
                    beInvited.add(beinvite);
                }

                imInvitation.setBeInvited(beInvited);
            }

            easeMobExt.setImInvitation(imInvitation);
        }
        if(jsonObject.containsKey("imMsgBody")){
            JSONObject imMsgBodyObject = JSON.parseObject(jsonObject.getString("imMsgBody"));
            ImMsgBody imMsgBody = new ImMsgBody();
            // These fields are copied without key checks, so any missing key leaves that field
            // null.
            imMsgBody.setUserName(imMsgBodyObject.getString("userName"));
            imMsgBody.setNickName(imMsgBodyObject.getString("nickName"));
            imMsgBody.setContent(imMsgBodyObject.getString("content"));
            imMsgBody.setDesc(imMsgBodyObject.getString("desc"));
            imMsgBody.setIcon(imMsgBodyObject.getString("icon"));
            imMsgBody.setTitle(imMsgBodyObject.getString("title"));
            imMsgBody.setUrl(imMsgBodyObject.getString("url"));
            if(imMsgBodyObject.containsKey("imgUrl")){
                // imgUrl is parsed only when present and non-empty. For example, the text
                // ["a.jpg","b.jpg"] becomes a two-element list, while an empty string leaves
                // imgUrl unset.
                if(!StringUtils.isEmpty(imMsgBodyObject.getString("imgUrl"))){
                    List<String> images = JSONArray.parseArray(imMsgBodyObject.getString("imgUrl"), String.class);
                    imMsgBody.setImgUrl(images);
                }
            }

            easeMobExt.setImMsgBody(imMsgBody);
        }
        return easeMobExt;
    }
}
