/*
 * Models the custom extension attached to a chat message and builds it from a fastjson object.
 * parse copies type, subType and createTime, then rebuilds the nested imInvitation and imMsgBody
 * from their JSON text. imInvitation holds one inviter and a list of invitees. imMsgBody holds the
 * sender, text, link and image fields. Any part whose key is absent keeps its default, null or
 * zero, so readers must null-check getImInvitation, getImMsgBody and their lists before use.
 */
package com.callelia.beautycamp.chat.custom.dto;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 环信的自定义消息
 */

public class EaseMobExt implements Serializable{
    private String createTime;//消息的创建时间

    private ImInvitation imInvitation;
    private ImMsgBody imMsgBody;


    private int subType;//消息子类型
    private int type;//消息类型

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
     * Returns null only for a null input. Otherwise each key is copied only when present. For
     * example, {"type":2} gives type 2, subType 0, and null createTime, imInvitation and
     * imMsgBody.
     */
    public static EaseMobExt parse(JSONObject jsonObject){
        EaseMobExt mobExt = null;

        if(jsonObject != null){

            mobExt = new EaseMobExt();

            if(jsonObject.containsKey("type")){
                mobExt.setType(jsonObject.getIntValue("type"));
            }

            if(jsonObject.containsKey("subType")){
                mobExt.setSubType(jsonObject.getIntValue("subType"));
            }

            if(jsonObject.containsKey("createTime")){
                mobExt.setCreateTime(jsonObject.getString("createTime"));
            }

            if(jsonObject.containsKey("imInvitation")){
                ImInvitation imInvitation = new ImInvitation();
                List<GroupInvite> beInvites = new ArrayList<>();
                // Only one inviter object is made. It is attached only when "invited" exists, so
                // without that key getInvited() stays null.
                GroupInvite invite  = new GroupInvite();

                // The nested value is read back as text and parsed again, so both a nested object
                // and a JSON string with the same content are accepted.
                JSONObject jsonObject1 = JSON.parseObject(jsonObject.getString("imInvitation"));

                if(jsonObject1.containsKey("invited")){
                    JSONObject object1 = JSON.parseObject(jsonObject1.getString("invited"));

                    invite.setNickName(object1.getString("nickName"));
                    invite.setUserName(object1.getString("userName"));
                    imInvitation.setInvited(invite);

                }

                // Each array element becomes a new GroupInvite with only userName and nickName
                // set. If "beInvited" is absent, getBeInvited() stays null rather than an empty
                // list.
                if(jsonObject1.containsKey("beInvited")){
                    JSONArray array = JSON.parseArray(jsonObject1.getString("beInvited"));

                    for(int i = 0; i < array.size() ; i++){
                        JSONObject object1 = array.getJSONObject(i);
                        GroupInvite groupInvite = new GroupInvite();
                        groupInvite.setUserName(object1.getString("userName"));
                        groupInvite.setNickName(object1.getString("nickName"));
                        beInvites.add(groupInvite);
                    }

                    imInvitation.setBeInvited(beInvites);
                }

                // imInvitation is set whenever the key exists, even when neither "invited" nor
                // "beInvited" is present inside it.
                mobExt.setImInvitation(imInvitation);

            }


            if(jsonObject.containsKey("imMsgBody")){
                // All seven text fields are copied without a containsKey check, so a missing field
                // becomes null.
                JSONObject jsonObject1 = JSON.parseObject(jsonObject.getString("imMsgBody"));

                ImMsgBody imMsgBody = new ImMsgBody();
                imMsgBody.setUserName(jsonObject1.getString("userName"));
                imMsgBody.setNickName(jsonObject1.getString("nickName"));
                imMsgBody.setContent(jsonObject1.getString("content"));
                imMsgBody.setDesc(jsonObject1.getString("desc"));
                imMsgBody.setIcon(jsonObject1.getString("icon"));
                imMsgBody.setTitle(jsonObject1.getString("title"));
                imMsgBody.setUrl(jsonObject1.getString("url"));
                // The image list is set only for a present, non-empty value, which is parsed as a
                // JSON array of strings. Otherwise getImgUrl() keeps whatever default ImMsgBody
                // gives it.
                if(jsonObject1.containsKey("imgUrl") && !StringUtils.isEmpty(jsonObject1.getString("imgUrl"))){
                    List<String> imgUrl = JSONArray.parseArray(jsonObject1.getString("imgUrl"),String.class);

                    imMsgBody.setImgUrl(imgUrl);
                }

                mobExt.setImMsgBody(imMsgBody);

            }
        }

        return mobExt;
    }
}
