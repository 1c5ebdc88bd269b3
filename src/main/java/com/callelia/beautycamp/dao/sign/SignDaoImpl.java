/*
 * Stores sign-in sport records in the user database through the ORMLite DAO that UserDBOpenHelper
 * supplies. The slicampId column is used to count, list and bulk-delete the records of one camp.
 * Every method catches SQLException and prints it, so failures show up as 0, null or a silent
 * no-op rather than as an exception.
 */
package com.callelia.beautycamp.dao.sign;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.callelia.beautycamp.dao.UserDBOpenHelper;
import com.callelia.beautycamp.model.SignSportRecordsModel;

import java.sql.SQLException;
import java.util.List;

public class SignDaoImpl implements ISignDao {

	private UserDBOpenHelper mUserDBOpenHelper;

	private SignDaoImpl(UserDBOpenHelper openHelper) {
		this.mUserDBOpenHelper = openHelper;
	}

	/**
	 * Each call returns a new instance wrapping the given helper.
	 */
	public static ISignDao getInstance(UserDBOpenHelper openHelper) {
		return new SignDaoImpl(openHelper);
	}
	
	@Override
	public void saveSignSportRecord(SignSportRecordsModel sportRecordsModel) {
		try {
			Dao<SignSportRecordsModel, Integer> openHelperSignRecordsDao = mUserDBOpenHelper.getSignRecordsModelsDao();
			
			// This inserts without first looking for an existing row, unlike the upsert methods in
			// EmUserDaoImpl.
			openHelperSignRecordsDao.create(sportRecordsModel);
			
		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	@Override
	public int getSignSportRecordsCountBySlimCampId(String slimCapId) {
		int count = 0;
		try {
			Dao<SignSportRecordsModel, Integer> openHelperSignRecordsDao = mUserDBOpenHelper.getSignRecordsModelsDao();
			// countOf returns a long, which is narrowed to int here; 0 is returned when nothing
			// matches or the query fails.
			count = (int) openHelperSignRecordsDao.queryBuilder().where()
					.eq("slicampId", slimCapId).countOf();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return count;
	}
	
	
	@Override
	public void deleteSignSportRecordsBySlimCampId(String slimCapId) {
		try {
			Dao<SignSportRecordsModel, Integer> openDao = mUserDBOpenHelper.getSignRecordsModelsDao();
			DeleteBuilder<SignSportRecordsModel, Integer> deleteBuilder = openDao.deleteBuilder();
			deleteBuilder.where().eq("slicampId", slimCapId);
			// One DELETE statement removes every record with this camp id.
			openDao.delete(deleteBuilder.prepare());
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void deleteSignSportRecord(SignSportRecordsModel sportRecordsModel){
		if(sportRecordsModel !=null)
		{
			try {
				Dao<SignSportRecordsModel, Integer> openDao = mUserDBOpenHelper.getSignRecordsModelsDao();
				// ORMLite deletes by the model's id field, so the object passed in needs its id
				// set; a null model is ignored.
				openDao.delete(sportRecordsModel);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public List<SignSportRecordsModel> findSignSportRecordsBySlimCampId(String slimCapId) {
		List<SignSportRecordsModel> result = null;
		try {
			Dao<SignSportRecordsModel, Integer> openHelperSignRecordsDao = mUserDBOpenHelper.getSignRecordsModelsDao();
			// The result is an empty list when nothing matches, and null only when the query
			// throws.
			result = openHelperSignRecordsDao.queryBuilder().where()
					.eq("slicampId", slimCapId).query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

}
