package com.callelia.beautycamp.main;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.alveren.analytics.AppAnalytics;
import com.callelia.beautycamp.BuildConfig;
import com.callelia.beautycamp.api.ApiHttpClient;
import com.callelia.beautycamp.chat.ChatHelper;
import com.callelia.beautycamp.dao.UserDaoHelper;
import com.callelia.beautycamp.db.DBServiceImpl;
import com.callelia.beautycamp.db.IDBService;
import com.callelia.beautycamp.model.UserModel;
import com.callelia.beautycamp.utils.AppConfig;
import com.callelia.beautycamp.utils.LogUtil;
import com.callelia.beautycamp.utils.StringUtils;
import com.liulishuo.filedownloader.FileDownloader;
import com.loopj.android.http.AsyncHttpClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;

/**
 * The application: sets up the libraries the screens use, and holds the session (current user,
 * token, server id), the per-user database and the global state shared by the screens.
 */
public class ApplicationEx extends Application {

    private static final String TAG = "ApplicationEx";

    /** The tokenid sent with every request; the real token goes in the auth_token header. */
    public static final String tokenId_undefined = "tokenid_undefined";

    /** Role of a normal camp member; every other type is staff. */
    public static final int USER_TYPE_NORMAL = 0;
    /** Role of an observer, a staff member who may only look. */
    public static final int USER_TYPE_OBSERVER = 10;

    private static final String KEY_TOKEN = "app_token";
    private static final String KEY_DEVICE_ID = "app_device_id";
    private static final String KEY_OPEN_WEIGHT_SIGN = "open_weight_sign";

    public static Map<String, Activity> mActivityMap = new HashMap<String, Activity>();
    /** Key of the main screen in mActivityMap. */
    public static String MainActClass = "SmartMainActivity";
    public static boolean isMainFinish = false;

    public static String downloadImgUrl;

    // state of the order being paid
    public static String coach_order_no;
    public static boolean isWeixinPaying = false;
    public static int campType;
    public static boolean isShowPage = false;
    public static String orderType;

    private static ApplicationEx instance;

    private IDBService dbService;
    private UserDaoHelper userDaoHelper;
    private String serverId;
    private int widthPixels;
    private int heightPixels;

    public static ApplicationEx getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance;
    }

    /** Whether weight clock-ins are open in every camp, not only in D5 camps. */
    public static boolean isOpenWeightSign() {
        return "1".equals(instance.getAppConfig(KEY_OPEN_WEIGHT_SIGN));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        com.blankj.utilcode.utils.Utils.init(this);
        AppManager.getAppManager().register(this);

        CustomActivityOnCrash.install(this);
        CustomActivityOnCrash.setErrorActivityClass(CrashActivity.class);

        ApiHttpClient.setHttpClient(new AsyncHttpClient());
        FileDownloader.setup(this);
        AppAnalytics.sharedInstance().init(this);
        ChatHelper.getInstance().init(this);
    }

    // ------------------------------------------------------------------ app

    public PackageInfo getPackageInfo() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            PackageInfo info = new PackageInfo();
            info.versionName = BuildConfig.VERSION_NAME;
            info.versionCode = BuildConfig.VERSION_CODE;
            return info;
        }
    }

    /** The distribution channel, from the UMENG_CHANNEL meta-data, else the build flavor. */
    public String getAppChannel() {
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.getString("UMENG_CHANNEL") != null) {
                return info.metaData.getString("UMENG_CHANNEL");
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(TAG, e.getMessage());
        }
        return BuildConfig.FLAVOR;
    }

    /** A device id made once and kept: the Android id when there is one, else a random UUID. */
    public String getSid() {
        String id = com.callelia.beautycamp.main.AppConfig.getConfigSP(this).getString(KEY_DEVICE_ID);
        if (StringUtils.isEmpty(id)) {
            id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            if (StringUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString().replace("-", "");
            }
            com.callelia.beautycamp.main.AppConfig.getConfigSP(this).putString(KEY_DEVICE_ID, id);
        }
        return id;
    }

    public String getDeviceId_2() {
        return getSid();
    }

    public String getCoachFeedBackTel() {
        return getString(com.callelia.beautycamp.R.string.coach_feedback_tel);
    }

    /** TuSDK needs a licence that this build does not have; the photo tools run without it. */
    public void isTuSDKVaild() {
        LogUtil.i(TAG, "TuSDK licence not present");
    }

    public int getWidthPixels() {
        return widthPixels;
    }

    public void setWidthPixels(int widthPixels) {
        this.widthPixels = widthPixels;
    }

    public int getHeightPixels() {
        return heightPixels;
    }

    public void setHeightPixels(int heightPixels) {
        this.heightPixels = heightPixels;
    }

    // ------------------------------------------------------------------ session

    public String getToken() {
        return com.callelia.beautycamp.main.AppConfig.getConfigSP(this).getString(KEY_TOKEN);
    }

    public void setToken(String token) {
        com.callelia.beautycamp.main.AppConfig.getConfigSP(this).putString(KEY_TOKEN, token == null ? "" : token);
    }

    /** The current user, the first row of the user table; null when nobody is logged in. */
    public UserModel getCurrentUser() {
        return getDBService().getCurrentUser();
    }

    public String getServerId() {
        if (StringUtils.isEmpty(serverId)) {
            UserModel user = getCurrentUser();
            serverId = user == null ? "" : user.getServerId();
        }
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    private int currentType() {
        UserModel user = getCurrentUser();
        return user == null ? USER_TYPE_NORMAL : user.getType();
    }

    public boolean isNormalUser() {
        return currentType() == USER_TYPE_NORMAL;
    }

    public boolean isObServer() {
        return currentType() == USER_TYPE_OBSERVER;
    }

    public boolean isManager(int type) {
        return type != USER_TYPE_NORMAL;
    }

    // ------------------------------------------------------------------ database

    public synchronized IDBService getDBService() {
        if (dbService == null) {
            dbService = DBServiceImpl.getInstance(this, AppConfig.getAppConfig(this).getDataBaseName());
        }
        return dbService;
    }

    public synchronized UserDaoHelper getUserDaoHelper() {
        if (userDaoHelper == null) {
            userDaoHelper = UserDaoHelper.getInstance(this, AppConfig.getAppConfig(this).getDataBaseName());
        }
        return userDaoHelper;
    }

    /** Empties the user table of the current database, so nobody is logged in any more. */
    public void resetDatabase() {
        try {
            ((DBServiceImpl) getDBService()).getUserHelper().getUserDAO().deleteBuilder().delete();
        } catch (SQLException e) {
            LogUtil.e(TAG, e.getMessage());
        }
        serverId = null;
    }

    /** Drops the database services, so the next use opens the database AppConfig names now. */
    public synchronized void refreshDBService() {
        dbService = null;
        userDaoHelper = null;
        serverId = null;
    }

    public String getAppConfig(String key) {
        return getDBService().getAppConfig(key);
    }

    public void setAppConfig(String key, String value) {
        getDBService().setAppConfig(key, value);
    }

    // ------------------------------------------------------------------ object cache

    private File cacheFile(String key) {
        return new File(getDir("objects", Context.MODE_PRIVATE), key);
    }

    public boolean saveObject(Serializable object, String key) {
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(cacheFile(key)));
            out.writeObject(object);
            return true;
        } catch (Exception e) {
            LogUtil.e(TAG, "saveObject " + key + ": " + e);
            return false;
        } finally {
            try {
                if (out != null) out.close();
            } catch (Exception ignored) {
            }
        }
    }

    /** The object saved under key, or null when there is none or it cannot be read. */
    public Serializable readObject(String key) {
        if (!isExistDataCache(key)) {
            return null;
        }
        ObjectInputStream in = null;
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(cacheFile(key));
            in = new ObjectInputStream(fis);
            return (Serializable) in.readObject();
        } catch (Exception e) {
            cacheFile(key).delete();
            return null;
        } finally {
            try {
                if (in != null) in.close();
                else if (fis != null) fis.close();
            } catch (Exception ignored) {
            }
        }
    }

    public boolean isExistDataCache(String key) {
        return cacheFile(key).exists();
    }
}
