/*
 * Opens the per-user database through OrmLite, with tables for users, config entries, sign-in
 * sport records, chat users and conversation info. getHelper builds one static instance and keeps
 * it until refreshDaoHelper or setHelper clears it. Each DAO is cached on first use and cleared in
 * close. Creating the database sets AppConfig's system-upgrade flag to false. Upgrading from
 * version 1 sets it to true and adds an underway column to the conversation table.
 */
package com.callelia.beautycamp.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.callelia.beautycamp.db.ConfigModel;
import com.callelia.beautycamp.model.ConversationInfoModel;
import com.callelia.beautycamp.model.EmUserModel;
import com.callelia.beautycamp.model.SignSportRecordsModel;
import com.callelia.beautycamp.model.UserModel;
import com.callelia.beautycamp.utils.AppConfig;
import com.callelia.beautycamp.utils.LogUtil;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.Properties;

/**
 * 用户数据库
 */
public class UserDBOpenHelper extends OrmLiteSqliteOpenHelper {
	public static final String TAG = "UserDBOpenHelper";

	public static final String DATABASE_NAME = "user.db";

	/**
	 * Raised to 2 so files created at version 1 go through onUpgrade.
	 */
	public static final int DATABASE_VERSION = 2;

	/**
	 * Shared instance. The first dbName decides its file until refreshDaoHelper or setHelper(null)
	 * drops it.
	 */
	private static UserDBOpenHelper instance = null;

	private Dao<UserModel, Integer> userDao = null;

	private Dao<ConfigModel, Integer> configDao = null;

	private Dao<SignSportRecordsModel, Integer> recordsModelsDao = null;

	private Dao<EmUserModel, Integer> emUserModelsDao = null;

	private Dao<ConversationInfoModel, Integer> conversationInfoModelsDao = null;

	/**
	 * Kept for AppConfig access in onCreate and onUpgrade, which Android calls without a context.
	 */
	private Context context;

	public UserDBOpenHelper(Context context, String dbName) {
		super(context, dbName, null, DATABASE_VERSION);
		this.context = context;
	}

	public static synchronized UserDBOpenHelper getHelper(Context context, String dbName) {
		// The application context is stored so the shared helper holds no short-lived context.
		context = context.getApplicationContext();
		// The nested check repeats work the synchronized method already guards, and its result is
		// the same.
		if (instance == null) {
			synchronized (UserDBOpenHelper.class) {
				if (instance == null) {
					instance = new UserDBOpenHelper(context, dbName);
					instance.getWritableDatabase();
				}
			}
		}
		return instance;
	}

	public static void setHelper(UserDBOpenHelper helper) {
		instance = helper;
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		LogUtil.i(UserDBOpenHelper.class.getName(), "onUpgrade");
		// Only upgrades from version 1 take this path. An ALTER failure is printed, not rethrown,
		// so the open still completes.
		if (oldVersion < 2) {
			AppConfig.getAppConfig(context).setConfigSystemUpgrade(true);

			try {
				// The user DAO is only a handle for raw SQL. The statement targets the
				// CONVERSATIONINFO table directly.
				getUserDAO().executeRaw("ALTER TABLE `CONVERSATIONINFO` ADD COLUMN underway INT;");
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
		// A brand-new file clears the flag, while onUpgrade sets it.
		AppConfig.getAppConfig(context).setConfigSystemUpgrade(false);

		try {
			LogUtil.i(UserDBOpenHelper.class.getName(), "onCreate");
			// A failure on any table is rethrown unchecked, which aborts the open.
			TableUtils.createTable(connectionSource, UserModel.class);
			TableUtils.createTable(connectionSource, ConfigModel.class);
			TableUtils.createTable(connectionSource, EmUserModel.class);
			TableUtils.createTable(connectionSource, SignSportRecordsModel.class);
			TableUtils.createTable(connectionSource, ConversationInfoModel.class);
		} catch (SQLException e) {
			LogUtil.e(UserDBOpenHelper.class.getName(), "Can't create database", e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * These getters let SQLException reach the caller. Each caches its DAO until close.
	 */
	public Dao<UserModel, Integer> getUserDAO() throws SQLException {
		if (userDao == null) {
			userDao = getDao(UserModel.class);
		}
		return userDao;
	}

	public Dao<ConfigModel, Integer> getConfigDao() throws SQLException {
		if (configDao == null) {
			configDao = getDao(ConfigModel.class);
		}
		return configDao;
	}

	public Dao<SignSportRecordsModel, Integer> getSignRecordsModelsDao() throws SQLException {
		if (recordsModelsDao == null) {
			recordsModelsDao = getDao(SignSportRecordsModel.class);
		}
		return recordsModelsDao;
	}

	public Dao<EmUserModel, Integer> getEmUserModelsDao() throws SQLException {
		if (emUserModelsDao == null) {
			emUserModelsDao = getDao(EmUserModel.class);
		}
		return emUserModelsDao;
	}

	public Dao<ConversationInfoModel, Integer> getConversationInfoModelsDao() throws SQLException {
		if (conversationInfoModelsDao == null) {
			conversationInfoModelsDao = getDao(ConversationInfoModel.class);
		}
		return conversationInfoModelsDao;
	}
	
	/**
	 * 刷新数据库
	 */
	public static void refreshDaoHelper() {
        // Closing first clears the cached DAOs. Dropping the instance makes the next getHelper
        // open a new helper, possibly for another file name.
        if (instance != null) {
            instance.close();
        }
        instance = null;
    }

	@Override
	public void close() {
		super.close();
		userDao = null;
		configDao = null;
		recordsModelsDao = null;
		emUserModelsDao = null;
		conversationInfoModelsDao = null;
	}

	/**
	 * Copies each property key and value from AppConfig into the config table with create, so
	 * every key becomes a new row.
	 */
	private void UpgradeConfig() throws SQLException {
		AppConfig appConfig = AppConfig.getAppConfig(context);
		Dao<ConfigModel, Integer> configDao = getConfigDao();
		Properties props = appConfig.get();
		for (Iterator<Object> iterator = props.keySet().iterator(); iterator.hasNext();) {
			ConfigModel configModel = new ConfigModel();
			Object keyObject = iterator.next();
			configModel.setConfigKey(keyObject.toString());
			configModel.setConfigValue(props.get(keyObject.toString()).toString());
			configDao.create(configModel);
		}
	}
}
