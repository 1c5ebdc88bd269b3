/*
 * Declares how training sport metadata is loaded from a file string, read for one day or in full,
 * and wiped.
 */
package com.callelia.beautycamp.dao.training;

import com.callelia.beautycamp.model.TrainingSportMetaModel;

import java.util.List;

public interface ITrainingDao {

    void initTrainingSportMeta(String fileDomain, String psFileString);

    List<TrainingSportMetaModel> getDayOfTrainingSport(int day);

    List<TrainingSportMetaModel> getAllTrainingSport();
    /**
     * 清理所有运动元数据
     */
    void clearAllData();

}
