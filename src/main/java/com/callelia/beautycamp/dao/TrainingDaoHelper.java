/*
 * Wraps the shared training helper for one database name and hands out the training DAO built from
 * it. The release variant clears the static helper first, so its dbName actually takes effect.
 * close releases through OrmLite's OpenHelperManager and drops the local reference.
 */
package com.callelia.beautycamp.dao;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.callelia.beautycamp.dao.training.ITrainingDao;
import com.callelia.beautycamp.dao.training.TrainingDaoImpl;
import com.callelia.beautycamp.utils.StringUtils;

public class TrainingDaoHelper 
{	
	private TrainingDBOpenHelper trainingDBOpenHelper;

    /**
     * A non-empty name gets ".db" appended when it lacks it. For example "plan" becomes "plan.db",
     * and "plan.db" stays as is.
     */
    private TrainingDaoHelper(String dbName, boolean isRelaseHelper) {
    	if (!StringUtils.isEmpty(dbName) 
    			&& !dbName.endsWith(".db")) {
    		dbName += ".db";
    	}
        if (isRelaseHelper) {
            if (trainingDBOpenHelper != null) {
                OpenHelperManager.releaseHelper();
            }
            trainingDBOpenHelper = null;
            // Clearing the static instance makes getHelper below build a helper for this dbName.
            TrainingDBOpenHelper.setHelper(trainingDBOpenHelper);
        }
        trainingDBOpenHelper = TrainingDBOpenHelper.getHelper(dbName);
    }

    public static TrainingDaoHelper getInstance(String dbName) {
        return new TrainingDaoHelper(dbName, false);
    }

    public static TrainingDaoHelper getReleaseInstance(String dbName) {
        return new TrainingDaoHelper(dbName, true);
    }

    public void close() {
        if (trainingDBOpenHelper != null) {
            OpenHelperManager.releaseHelper();
            trainingDBOpenHelper = null;
        }
    }

    public TrainingDBOpenHelper getTrainingDBOpenHelper() {
        return trainingDBOpenHelper;
    }
	
	/**
	 * Hands over the held helper, which is null once close has run.
	 */
	public ITrainingDao getTrainingSportDao()
	{
		return TrainingDaoImpl.getInstance(this.trainingDBOpenHelper);
	}
}
