/*
 * Queries aerobic training rows from the common database through the DAO that CommonDBOpenHelper
 * supplies. One query filters by a name fragment and the other keeps only rows with a non-zero
 * type. Both return null if the query throws an SQLException.
 */
package com.callelia.beautycamp.dao.common;

import com.blankj.utilcode.utils.StringUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.callelia.beautycamp.dao.CommonDBOpenHelper;
import com.callelia.beautycamp.model.AerobicTrainingModel;

import java.sql.SQLException;
import java.util.List;

public class CommonDaoImpl implements ICommonDao {
	private CommonDBOpenHelper openHelper;

	private CommonDaoImpl(CommonDBOpenHelper openHelper) {
		this.openHelper = openHelper;
	}

	/**
	 * Each call builds a new instance, and nothing is cached.
	 */
	public static ICommonDao getInstance(CommonDBOpenHelper openHelper) {
		return new CommonDaoImpl(openHelper);
	}
	
	@Override
	public List<AerobicTrainingModel> findAerobicTrainingByKey(String param) {
		
		List<AerobicTrainingModel> result = null;
		
		Dao<AerobicTrainingModel, Integer> openHelperDao = openHelper.getAerobicTrainingDao();
		
		/**
		 * 参数可以为名称的全部或部分
		 */
		try {
			QueryBuilder<AerobicTrainingModel, Integer> queryBuilder = openHelperDao.queryBuilder();
			// With an empty param no filter or ordering is added, so every row comes back in the
			// database's order. For example, param "run" becomes name LIKE '%run%', sorted by type
			// descending.
			if(!StringUtils.isEmpty(param))
			{
				queryBuilder.where().like("name", "%" + param + "%");
				queryBuilder.orderBy("type", false);
			}
			result = queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return result;
	}

	@Override
	public List<AerobicTrainingModel> findDefaultAerobicTraining() {
		
		List<AerobicTrainingModel> result = null;
		Dao<AerobicTrainingModel, Integer> openHelperDao = openHelper.getAerobicTrainingDao();
		
		try {
			QueryBuilder<AerobicTrainingModel, Integer> queryBuilder = openHelperDao.queryBuilder();
			// Rows with type 0 are left out, and false in orderBy sorts by type descending.
			queryBuilder.where().ne("type", 0);
			queryBuilder.orderBy("type", false);
			result = queryBuilder.query();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return result;
	}

}
