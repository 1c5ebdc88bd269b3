package com.callelia.beautycamp.dao;

import com.callelia.beautycamp.dao.common.CommonDaoImpl;
import com.callelia.beautycamp.dao.common.ICommonDao;

/**
 * 通用DaoHelper(非用户数据)
 */
public class CommonDaoHelper {

	private CommonDBOpenHelper mCommonDBOpenHelper;

	public CommonDaoHelper(boolean isRelaseHelper) {
		if (isRelaseHelper) {
			// Take the shared helper first so close() can release and reset it before
			// a fresh one is fetched.
			mCommonDBOpenHelper = CommonDBOpenHelper.getHelper();
			close();
		}
		// All instances share the static CommonDBOpenHelper.
		mCommonDBOpenHelper = CommonDBOpenHelper.getHelper();
	}

	public static CommonDaoHelper getInstance() {
		return new CommonDaoHelper(false);
	}
	
	public static CommonDaoHelper getReleaseInstance() {
		return new CommonDaoHelper(true);
	}

	/**
	 * Also clears the static helper, so the next getHelper opens a new one.
	 */
	public void close() {
		if (mCommonDBOpenHelper != null) {
			mCommonDBOpenHelper.close();
			mCommonDBOpenHelper = null;
			CommonDBOpenHelper.setHelper(null);
		}
	}
	
	public ICommonDao getTrainingDao() {
		return CommonDaoImpl.getInstance(mCommonDBOpenHelper);
	}
}
