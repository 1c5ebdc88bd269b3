package com.callelia.beautycamp.model;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.callelia.beautycamp.api.Result;
import com.callelia.beautycamp.main.ApplicationEx;
import com.callelia.beautycamp.utils.LogUtil;
import com.callelia.beautycamp.utils.StringUtils;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * The logged-in user, stored in the USER table: profile, role, chat account and body data. The
 * first row of the table is the current user.
 */
@DatabaseTable(tableName = "USER")
public class UserModel implements Serializable {

    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String serverId;
    @DatabaseField
    private String serverCode;
    @DatabaseField
    private String codeid;
    @DatabaseField
    private String userid;
    @DatabaseField
    private String nickName;
    @DatabaseField
    private String pic;
    @DatabaseField
    private String sex;
    /** Role: 0 a camp member, any other value staff (10 an observer). */
    @DatabaseField
    private int type;
    @DatabaseField
    private String emUserName;
    @DatabaseField
    private String empPassword;
    /** Birthday, epoch milliseconds. */
    @DatabaseField
    private long birthday;
    /** Height in cm. */
    @DatabaseField
    private double height;
    @DatabaseField
    private double currentWeight;
    @DatabaseField
    private double bmi;
    /** The session token of the login answer; kept by ApplicationEx, not in this table. */
    private String tokenid;

    /**
     * Stores the user of a login or register answer as the current user, and its token as the
     * session token. The data of the answer is the user object.
     */
    public static void syncUserInfo(Result result, Context context) {
        if (result == null || StringUtils.isEmpty(result.getData())) {
            return;
        }
        UserModel user;
        try {
            user = JSON.parseObject(result.getData(), UserModel.class);
        } catch (Exception e) {
            LogUtil.e("UserModel", "bad user data: " + e.getMessage());
            return;
        }
        if (user == null || StringUtils.isEmpty(user.getServerId())) {
            return;
        }
        ApplicationEx app = ApplicationEx.getInstance();
        app.resetDatabase();
        app.getDBService().createUser(user);
        app.setServerId(user.getServerId());
        app.setToken(user.getTokenid());
    }

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getServerId() { return serverId; }
    public void setServerId(String serverId) { this.serverId = serverId; }
    public String getServerCode() { return serverCode; }
    public void setServerCode(String serverCode) { this.serverCode = serverCode; }
    public String getCodeid() { return codeid; }
    public void setCodeid(String codeid) { this.codeid = codeid; }
    public String getUserid() { return userid; }
    public void setUserid(String userid) { this.userid = userid; }
    public String getNickName() { return nickName; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    public String getPic() { return pic; }
    public void setPic(String pic) { this.pic = pic; }
    public String getSex() { return sex; }
    public void setSex(String sex) { this.sex = sex; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getEmUserName() { return emUserName; }
    public void setEmUserName(String emUserName) { this.emUserName = emUserName; }
    public String getEmpPassword() { return empPassword; }
    public void setEmpPassword(String empPassword) { this.empPassword = empPassword; }
    public long getBirthday() { return birthday; }
    public void setBirthday(long birthday) { this.birthday = birthday; }
    public double getHeight() { return height; }
    public void setHeight(double height) { this.height = height; }
    public double getCurrentWeight() { return currentWeight; }
    public void setCurrentWeight(double currentWeight) { this.currentWeight = currentWeight; }
    public double getBmi() { return bmi; }
    public void setBmi(double bmi) { this.bmi = bmi; }
    public String getTokenid() { return tokenid; }
    public void setTokenid(String tokenid) { this.tokenid = tokenid; }
}
