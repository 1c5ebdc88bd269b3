/*
 * Stores and reads training sport metadata through the ORMLite DAO that the injected open helper
 * hands out. Each method fetches that DAO again, runs one operation, and on any exception prints
 * the stack trace and returns normally, so callers get no error signal. After a failure the two
 * queries return an empty list, and the loader may leave some rows written. The loader only
 * creates rows and never deletes any, so clearAllData is the way to empty the table.
 */
package com.callelia.beautycamp.dao.training;

import com.j256.ormlite.dao.Dao;
import com.callelia.beautycamp.dao.TrainingDBOpenHelper;
import com.callelia.beautycamp.model.TrainingSportMetaModel;
import com.callelia.beautycamp.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrainingDaoImpl implements ITrainingDao {

    private TrainingDBOpenHelper trainingDBOpenHelper;

    /**
     * Private so that instances come only from getInstance.
     */
    private TrainingDaoImpl(TrainingDBOpenHelper trainingDBOpenHelper) {
        this.trainingDBOpenHelper = trainingDBOpenHelper;
    }

    /**
     * Returns a new object on every call; instances share only the helper passed in.
     */
    public static ITrainingDao getInstance(TrainingDBOpenHelper trainingDBOpenHelper) {
        return new TrainingDaoImpl(trainingDBOpenHelper);
    }

    @Override
    public void initTrainingSportMeta(String fileDomain, String psFileString) {
        LogUtil.i("TrainingDaoImpl", "initTrainingSportMeta begin ===>");
        TrainingSportMetaModel trainingSportMetaModel;
        try {
            Dao<TrainingSportMetaModel,Integer> trainingSportMetaDao = this.trainingDBOpenHelper.getTrainingSportMetaDao();

            // The whole string must parse as a JSON array; if it does not, this throws before any
            // row is written.
            JSONArray tsJsonArray = new JSONArray(psFileString);
            int length = tsJsonArray.length();
            JSONObject tsJsonObject;
            for(int i = 0; i < length; i++) {
                tsJsonObject = tsJsonArray.getJSONObject(i);
                // Each array element is turned into a model together with fileDomain, so every row
                // from one call gets the same fileDomain.
                trainingSportMetaModel = TrainingSportMetaModel.parseObject(fileDomain, tsJsonObject);
                // Rows are inserted one at a time with no transaction, so if element 5 of 10
                // fails, elements 0 to 3 stay stored and the rest are skipped.
                trainingSportMetaDao.create(trainingSportMetaModel);
                LogUtil.i("TrainingDaoImpl", "initTrainingSportMeta end ===>"+trainingSportMetaModel.getDay());
            }
            LogUtil.i("TrainingDaoImpl", "initTrainingSportMeta end ===>");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<TrainingSportMetaModel> getDayOfTrainingSport(int day) {
        // Stays empty if getting the DAO or running the query throws.
        List<TrainingSportMetaModel> data = new ArrayList<>();
        try {
            Dao<TrainingSportMetaModel,Integer> trainingSportMetaDao = this.trainingDBOpenHelper.getTrainingSportMetaDao();
            // Matches rows whose "day" column equals the argument; a day with no rows gives an
            // empty list.
            data = trainingSportMetaDao.queryForEq("day",day);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    @Override
    public List<TrainingSportMetaModel> getAllTrainingSport() {
        List<TrainingSportMetaModel> data = new ArrayList<>();
        try {
            Dao<TrainingSportMetaModel,Integer> trainingSportMetaDao = trainingDBOpenHelper.getTrainingSportMetaDao();
            data = trainingSportMetaDao.queryForAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    @Override
    public void clearAllData() {
        try {
            Dao<TrainingSportMetaModel,Integer> trainingSportMetaDao = trainingDBOpenHelper.getTrainingSportMetaDao();
            // Raw SQL against the table name trainingSportMeta, which must match the table the
            // model is mapped to.
            trainingSportMetaDao.executeRaw("delete from trainingSportMeta");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
