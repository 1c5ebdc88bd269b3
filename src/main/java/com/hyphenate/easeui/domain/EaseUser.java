package com.hyphenate.easeui.domain;

/**
 * A chat contact as the chat UI shows it: the chat account (username) plus nickname, avatar URL,
 * role type and the server user id.
 */
public class EaseUser {

    private final String username;
    private String nickname;
    private String avatar;
    /** 角色类型 0 普通用户, 1督导 2教练 3营养师 4客服 5公司成员 6瘦身顾问 7管理员 8巡场 9活动委员 10观察者 */
    private int roleType;
    private String userId;
    private String initialLetter;

    public EaseUser(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
        // The letter follows the name it was taken from.
        this.initialLetter = null;
    }

    /**
     * The name to show: the nickname, or the username when there is no nickname. Never null
     * unless the username is null.
     */
    public String getNick() {
        return nickname == null || nickname.length() == 0 ? username : nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getRoleType() {
        return roleType;
    }

    public void setRoleType(int roleType) {
        this.roleType = roleType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Index letter for sorted contact lists: the upper-case first letter of getNick() when it is a
     * Latin letter, otherwise "#". For example "amy" gives "A", "小明" and "" give "#".
     */
    public String getInitialLetter() {
        if (initialLetter == null) {
            String nick = getNick() == null ? "" : getNick().trim();
            char first = nick.length() == 0 ? '#' : Character.toUpperCase(nick.charAt(0));
            initialLetter = first >= 'A' && first <= 'Z' ? String.valueOf(first) : "#";
        }
        return initialLetter;
    }
}
