/*
 * Declares the two aerobic training queries: one by name fragment, and one for the rows with a
 * non-zero type.
 */
package com.callelia.beautycamp.dao.common;

import com.callelia.beautycamp.model.AerobicTrainingModel;

import java.util.List;

public interface ICommonDao {
	public List<AerobicTrainingModel> findAerobicTrainingByKey(String param);
	public List<AerobicTrainingModel> findDefaultAerobicTraining();
}
