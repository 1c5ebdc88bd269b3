package com.callelia.beautycamp.chat.custom.dto;

import java.io.Serializable;

/**
 * One person in a group membership change: the inviter or remover, or one of the members added or
 * removed. userName is the chat account, nickName the name shown in the hint text.
 */
public class GroupInvite implements Serializable {

    private String userName;
    private String nickName;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
