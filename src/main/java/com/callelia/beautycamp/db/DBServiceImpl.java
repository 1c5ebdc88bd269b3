/*
 * Wraps a user database open helper to store key/value app settings and the local user record. The
 * constructor gets the helper by context and database name, optionally refreshing the shared
 * helper first. close releases it through OpenHelperManager and clears the field, so no other
 * method may be called after close. Config rows are found by the CONFIGKEY column and inserted or
 * updated by hand; users are written with createOrUpdate or update, and the current user is the
 * first row of the user table.
 */
package com.callelia.beautycamp.db;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.callelia.beautycamp.dao.UserDBOpenHelper;
import com.callelia.beautycamp.model.UserModel;
import com.callelia.beautycamp.utils.LogUtil;
import com.callelia.beautycamp.utils.Utils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 数据库服务管理类
 *
 */
public class DBServiceImpl implements IDBService {

    private static final String LOG_TAG = "DBServiceImpl";

    private UserDBOpenHelper userHelper;

    /**
     * The refresh has to run before getHelper so that the helper stored here is the one obtained
     * after the refresh.
     */
    private DBServiceImpl(Context context, String dbName, boolean isRelaseHelper) {
        if(isRelaseHelper) {
            UserDBOpenHelper.refreshDaoHelper();
        }
        userHelper = UserDBOpenHelper.getHelper(context, dbName);
    }

    /**
     * Builds a new wrapper on each call without refreshing the shared helper.
     */
    public static IDBService getInstance(Context context, String dbName) {
        return new DBServiceImpl(context, dbName, false);
    }

    /**
     * 清空当前的dbHelper
     * @param context
     * @param dbName
     * @return
     */
    public static IDBService getReleaseInstance(Context context, String dbName) {
        return new DBServiceImpl(context, dbName, true);
    }

    @Override
    public void close() {
        if(userHelper != null) {
            // OpenHelperManager counts uses of its shared helper, and this no-argument call lowers
            // that count.
            OpenHelperManager.releaseHelper();
        }
        // Clearing the field makes a second close skip the release, so each instance releases at
        // most once.
        userHelper = null;
    }

    public UserDBOpenHelper getUserHelper() {
        return userHelper;
    }

    /**
     * 往数据库存入指定键值对
     *
     * @param key
     * @param value
     */
    @Override
    public void setAppConfig(String key, String value) {
        try {
            Map<String, Object> paramMap = new HashMap<>();
            // The key must match the CONFIGKEY column name used by the config model.
            paramMap.put("CONFIGKEY", key);
            Dao<ConfigModel, Integer> configDao = userHelper.getConfigDao();
            List<ConfigModel> configModels = configDao.queryForFieldValues(paramMap);
            // Only the first matching row is changed; setAppConfig("x","1") then
            // setAppConfig("x","2") leaves one row for x holding "2".
            if (configModels != null && configModels.size() > 0) {
                ConfigModel configModel = configModels.get(0);
                configModel.setConfigValue(value);
                configDao.update(configModel);
            } else {
                ConfigModel configModel = new ConfigModel();
                configModel.setConfigKey(key);
                configModel.setConfigValue(value);
                configDao.create(configModel);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 从数据库获取指定键值的值
     *
     * @param key
     */
    @Override
    public String getAppConfig(String key) {
        try {
            Map<String, Object> paramMap = new HashMap<>();
            paramMap.put("CONFIGKEY", key);
            Dao<ConfigModel, Integer> configDao = userHelper.getConfigDao();
            List<ConfigModel> configModels = configDao.queryForFieldValues(paramMap);
            // Null comes back both when no row has the key and when the query throws, so a caller
            // cannot tell the two apart.
            if (configModels != null && configModels.size() > 0) {
                ConfigModel configModel = configModels.get(0);
                return configModel.getConfigValue();
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
    /**
     * 执行用户的本地创建操作
     *
     * @param u
     * @return
     */
    @Override
    public boolean createUser(UserModel u){
        boolean result=true;
        try {
            Dao<UserModel, Integer> udao=userHelper.getUserDAO();
            // createOrUpdate overwrites an existing row with the same id, so this also works as a
            // save.
            udao.createOrUpdate(u);
        } catch (SQLException e) {
            LogUtil.e(LOG_TAG, e.getMessage());
            result = false;
        }
        return result;
    }

    @Override
    public boolean updateUser(UserModel u) {
        boolean result=true;
        try {
            Dao<UserModel,Integer> udao=userHelper.getUserDAO();
            // The result turns false only on SQLException; the number of rows updated is not
            // checked, so a user with no stored row still gives true.
            udao.update(u);
        } catch (SQLException e) {
            LogUtil.e(LOG_TAG, e.getMessage());
            result = false;
        }
        return result;
    }

    @Override
    public UserModel getCurrentUser() {
        UserModel model = null;
        try {
            Dao<UserModel, Integer> uDao = userHelper.getUserDAO();
            List<UserModel> list = uDao.queryForAll();
            // An empty user table, or a failed query, leaves the result null.
            if (!Utils.isEmpty(list)) {
                model = list.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return model;
    }
}
