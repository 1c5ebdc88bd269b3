package com.callelia.beautycamp.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A chat contact cached in the EMUSER table: chat account, nickname, picture and role.
 */
@DatabaseTable(tableName = "EMUSER")
public class EmUserModel implements Serializable {

    @DatabaseField(generatedId = true)
    private int id;
    /** The chat account. */
    @DatabaseField(columnName = "username")
    private String userName;
    @DatabaseField(columnName = "nickname")
    private String nickName;
    @DatabaseField(columnName = "userpic")
    private String userPic;
    @DatabaseField(columnName = "roletype")
    private int roleType;
    @DatabaseField(columnName = "codeid")
    private int codeId;
    @DatabaseField(columnName = "userid")
    private String userId;

    /** Parses a JSON array of contacts; an empty or bad text gives an empty list. */
    public static List<EmUserModel> parse(String json) {
        try {
            List<EmUserModel> list = JSON.parseArray(json, EmUserModel.class);
            return list == null ? new ArrayList<EmUserModel>() : list;
        } catch (Exception e) {
            return new ArrayList<EmUserModel>();
        }
    }

    public int getId() { return id; }
    /** Not read from JSON: there "id" is the chat account that names a conversation. */
    @JSONField(deserialize = false)
    public void setId(int id) { this.id = id; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public String getNickName() { return nickName; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    public String getUserPic() { return userPic; }
    public void setUserPic(String userPic) { this.userPic = userPic; }
    public int getRoleType() { return roleType; }
    public void setRoleType(int roleType) { this.roleType = roleType; }
    public int getCodeId() { return codeId; }
    public void setCodeId(int codeId) { this.codeId = codeId; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
}
