/*
 * Gives access to a user's database. Each instance wraps the shared UserDBOpenHelper, hands out
 * chat-user and sign DAOs built on it, and reads and writes key/value config rows.
 * getReleaseInstance closes and drops the shared helper first so its dbName takes effect.
 * getInstance reuses whatever helper exists.
 */
package com.callelia.beautycamp.dao;

import android.content.Context;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.callelia.beautycamp.dao.chat.EmUserDaoImpl;
import com.callelia.beautycamp.dao.chat.IEmUserDao;
import com.callelia.beautycamp.dao.sign.ISignDao;
import com.callelia.beautycamp.dao.sign.SignDaoImpl;
import com.callelia.beautycamp.db.ConfigModel;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @desc 用户数据操作
 * 
 */
public class UserDaoHelper {
	private Context mContext;
	private UserDBOpenHelper userHelper;

	/**
	 * The release branch closes and drops the shared helper, so the next getHelper opens dbName.
	 */
	private UserDaoHelper(Context context, String dbName, boolean isRelaseHelper) {
		mContext = context;
		if (isRelaseHelper) {
			UserDBOpenHelper.refreshDaoHelper();
		}
		userHelper = UserDBOpenHelper.getHelper(context, dbName);
	}

	public static UserDaoHelper getInstance(Context context, String dbName) {
		return new UserDaoHelper(context, dbName, false);
	}

	public static UserDaoHelper getReleaseInstance(Context context, String dbName) {
		return new UserDaoHelper(context, dbName, true);
	}

	public IEmUserDao getEmUserDao() {
		return EmUserDaoImpl.getInstance(userHelper);
	}

	public ISignDao getSignDao() {
		return SignDaoImpl.getInstance(userHelper);
	}

	/**
	 * Releases through OpenHelperManager and drops this wrapper's reference. The static instance
	 * in UserDBOpenHelper is left as it is.
	 */
	public void close() {
		if (userHelper != null) {
			OpenHelperManager.releaseHelper();
			userHelper = null;
		}
	}

	public UserDBOpenHelper getUserHelper() {
		return userHelper;
	}

	/**
	 * Updates the first row whose CONFIGKEY equals key, or creates a row when none matches. For
	 * example, two calls with "theme" and then "dark" leave one row holding "dark". SQLException
	 * is printed and ignored.
	 */
	public void setAppConfig(String key, String value) {
		try {
			Map<String,Object> paramMap = new HashMap<String, Object>();
			// The map keys are column names, and queryForFieldValues matches each one by equality.
			paramMap.put("CONFIGKEY", key);
			Dao<ConfigModel, Integer> dao = userHelper.getConfigDao();
			List<ConfigModel> configs = dao.queryForFieldValues(paramMap);
			if (configs != null && configs.size() > 0) {
				ConfigModel cfm = configs.get(0);
				cfm.setConfigValue(value);
				dao.update(cfm);
			}
			else {
				ConfigModel model = new ConfigModel();
				model.setConfigKey(key);
				model.setConfigValue(value);
				dao.create(model);
			}
		}catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the value of the first matching row. It also returns null when no row matches or the
	 * query fails, so null does not tell a missing key from an error.
	 */
	public String getAppConfig(String key) {
		try {
			Map<String,Object> paramMap = new HashMap<String, Object>();
			paramMap.put("CONFIGKEY", key);
			Dao<ConfigModel, Integer> dao = userHelper.getConfigDao();
			List<ConfigModel> configs = dao.queryForFieldValues(paramMap);
			if (configs != null && configs.size() > 0) {
				return configs.get(0).getConfigValue();
			}
		}catch (SQLException e) {
			e.printStackTrace();
		}
		return null;
	}
}
