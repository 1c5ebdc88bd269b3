/*
 * Opens a training database whose file name the caller supplies, and creates one table for sport
 * metadata. One static instance is kept. getHelper builds it on the first call and opens the
 * writable database, and later calls return it whatever dbName they pass, until setHelper clears
 * it. close drops the cached DAO so it is fetched again after reopening.
 */
package com.callelia.beautycamp.dao;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.callelia.beautycamp.main.ApplicationEx;
import com.callelia.beautycamp.model.TrainingSportMetaModel;
import com.callelia.beautycamp.utils.LogUtil;

import java.sql.SQLException;

/**
 * 训练数据
 */
public class TrainingDBOpenHelper extends OrmLiteSqliteOpenHelper 
{
	public static final String TAG = "TrainingDBOpenHelper";
	
	public static final int DATABASE_VERSION = 1;

    /**
     * The first dbName passed to getHelper decides which file this instance opens.
     */
    private static TrainingDBOpenHelper helper = null;

    private Dao<TrainingSportMetaModel, Integer> trainingSportMetaDao = null;

    public TrainingDBOpenHelper(String dbName) {
        super(ApplicationEx.getInstance(), dbName, null, DATABASE_VERSION);
    }

    /**
     * Synchronized so concurrent first calls build one helper. A call with a different dbName
     * still gets the existing helper.
     */
    public static synchronized TrainingDBOpenHelper getHelper(String dbName) {
        if (helper == null) {
            helper = new TrainingDBOpenHelper(dbName);
            helper.getWritableDatabase();
        }

        return helper;
    }

    public static void setHelper(TrainingDBOpenHelper helper) 
    {
        TrainingDBOpenHelper.helper = helper;
    }

	/**
	 * Only logs, so no schema change happens on a version bump.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion)
	{
		LogUtil.i(TrainingDBOpenHelper.class.getName(), "onUpgrade");
	}

	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) 
	{
		LogUtil.i(TrainingDBOpenHelper.class.getName(), "onCreate");
		try 
		{
			// Failure is rethrown unchecked, so the database open fails instead of leaving a
			// missing table.
			TableUtils.createTable(connectionSource, TrainingSportMetaModel.class);
		} 
		catch (SQLException e) 
		{
			LogUtil.e(TrainingDBOpenHelper.class.getName(), "Can't create database", e);
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Unlike the common helper, a getDao failure propagates to the caller instead of being
	 * swallowed.
	 */
	public Dao<TrainingSportMetaModel, Integer> getTrainingSportMetaDao() throws SQLException
	{
		if(trainingSportMetaDao == null)
		{
			trainingSportMetaDao = getDao(TrainingSportMetaModel.class);
		}
		return trainingSportMetaDao;
	}

    @Override
    public void close() {
        super.close();
        // Cleared after closing, so a reopened helper builds a fresh DAO.
        trainingSportMetaDao = null;
    }
}
