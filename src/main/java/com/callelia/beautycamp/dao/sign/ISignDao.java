/*
 * Declares storage for sign-in sport records grouped by a camp id: insert, count, list and bulk
 * delete by that id, and delete of a single record.
 */
package com.callelia.beautycamp.dao.sign;

import com.callelia.beautycamp.model.SignSportRecordsModel;

import java.util.List;

public interface ISignDao {

	void saveSignSportRecord(SignSportRecordsModel sportRecordsModel);
	int getSignSportRecordsCountBySlimCampId(String slimCapId);
	void deleteSignSportRecordsBySlimCampId(String slimCapId);
	void deleteSignSportRecord(SignSportRecordsModel sportRecordsModel);
	List<SignSportRecordsModel> findSignSportRecordsBySlimCampId(String slimCapId);

}
