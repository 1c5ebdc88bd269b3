/*
 * Opens the shared common.db database through OrmLite, creates the aerobic training table when the
 * file is new, and fills it from the bundled aerobic_training.json asset. getHelper hands out one
 * static instance and opens the writable database right away, so Android runs onCreate at that
 * moment. setHelper lets callers clear or swap that instance. The DAO is cached on the helper and
 * reset by close, so it is fetched again after a reopen.
 */
package com.callelia.beautycamp.dao;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.callelia.beautycamp.main.ApplicationEx;
import com.callelia.beautycamp.model.AerobicTrainingModel;
import com.callelia.beautycamp.utils.FileUtils;
import com.callelia.beautycamp.utils.LogUtil;
import com.callelia.beautycamp.utils.Utils;

import java.io.InputStream;
import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * 通用DB
 */
public class CommonDBOpenHelper extends OrmLiteSqliteOpenHelper {

	private static final String TAG = "CommonDBOpenHelper";

	// name of the database file
	public static final String DATABASE_NAME = "common.db";
	// any time you make changes to your database objects, you may have to
	// increase the database version
	public static final int DATABASE_VERSION = 1;

	/**
	 * Shared instance, built lazily under the class lock in getHelper. After setHelper(null), the
	 * next getHelper builds a new one.
	 */
	private static CommonDBOpenHelper helper = null;

	private Dao<AerobicTrainingModel, Integer> aerobicTrainingDao = null;

	public CommonDBOpenHelper() {
		super(ApplicationEx.getInstance(), DATABASE_NAME, null, DATABASE_VERSION);
	}

	public static synchronized CommonDBOpenHelper getHelper() {
		if (helper == null) {
			helper = new CommonDBOpenHelper();
			// Opening the database here makes table creation and seeding happen before the helper
			// is returned, not on first query.
			helper.getWritableDatabase();
		}

		return helper;
	}

	public static void setHelper(CommonDBOpenHelper helper) {
		CommonDBOpenHelper.helper = helper;
	}

	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
		try {
			LogUtil.e(TAG, "onCreate-Version-" + DATABASE_VERSION);
			// Runs only for a new database file. A creation failure is rethrown unchecked, which
			// aborts the open.
			TableUtils.createTable(connectionSource, AerobicTrainingModel.class);
			// Seeding inside onCreate ties it to the first creation of the file.
			initData();
			} catch (SQLException e)
			{
			LogUtil.e(TAG, "Can't create database", e);
			throw new RuntimeException(e);
			}
	}

	/**
	 * No migration steps exist for this helper.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
	
	}

	@Override
	public void close() {
		super.close();
		aerobicTrainingDao = null;
	}

	/**
	 * On SQLException the trace is printed and null is returned. In initData that null ends up in
	 * its catch-all.
	 */
	public Dao<AerobicTrainingModel, Integer> getAerobicTrainingDao() {
		if (aerobicTrainingDao == null) {
			try {
				aerobicTrainingDao = getDao(AerobicTrainingModel.class);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return aerobicTrainingDao;
	}

	/**
	 * Reads the whole asset before checking the table. Rows are inserted only when countOf reports
	 * none, so calling it again adds no duplicates. Any failure, such as a missing asset, is
	 * printed and swallowed.
	 */
	private void initData() {
		final Dao<AerobicTrainingModel, Integer> dao = getAerobicTrainingDao();
		
		try {
			InputStream inputStream = ApplicationEx.getInstance().getResources().getAssets().open("aerobic_training.json");
			String psFileString = FileUtils.readInStream(inputStream);
			if (dao.countOf() <= 0) {
				
					 final List<AerobicTrainingModel> list = AerobicTrainingModel.parseArray(psFileString);
					 if (!Utils.isListEmpty(list)) {
						 // callBatchTasks lets OrmLite run all the inserts as one batch.
						 dao.callBatchTasks(new Callable<Void>() {
							@Override
							public Void call() throws Exception {
								for (AerobicTrainingModel vo : list) {
									// createOrUpdate matches on the model's id, so repeated ids in
									// the asset overwrite instead of failing.
									dao.createOrUpdate(vo);
								}
								return null;
							}
						 });
					 }
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

}
