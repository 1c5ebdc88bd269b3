/*
 * Reads and writes chat-user rows and per-conversation setting rows through the ORMLite DAOs that
 * UserDBOpenHelper supplies. getEmUserModel and getConversationInfoModel each query one column and
 * take the first match. The two update methods reuse those lookups to decide between inserting a
 * new row and overwriting the existing one under its id. isTop, disturb, getGroupName and underway
 * read a single field from getConversationInfoModel and fall back to a fixed default when the id
 * is empty or no row exists. Every SQLException is printed and swallowed, so callers get null,
 * false or a default instead of an error.
 */
package com.callelia.beautycamp.dao.chat;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.callelia.beautycamp.dao.UserDBOpenHelper;
import com.callelia.beautycamp.model.ConversationInfoModel;
import com.callelia.beautycamp.model.EmUserModel;
import com.callelia.beautycamp.utils.StringUtils;

import java.sql.SQLException;
import java.util.List;

public class EmUserDaoImpl implements IEmUserDao {
	private UserDBOpenHelper mUserDBOpenHelper;

	private EmUserDaoImpl(UserDBOpenHelper openHelper) {
		this.mUserDBOpenHelper = openHelper;
	}

	/**
	 * Each call builds a new instance around the given helper, and no instance is cached.
	 */
	public static IEmUserDao getInstance(UserDBOpenHelper openHelper) {
		return new EmUserDaoImpl(openHelper);
	}

	@Override
	public EmUserModel getEmUserModel(String username) {
		EmUserModel emUserModel = null;
		try {
			Dao<EmUserModel, Integer> openHelperOffenWordDao = mUserDBOpenHelper
					.getEmUserModelsDao();

			QueryBuilder<EmUserModel, Integer> queryBuilder = openHelperOffenWordDao
					.queryBuilder();

			// queryForFirst gives null when no row has this username, and updateEmUserModel relies
			// on that to detect a missing row.
			queryBuilder.where().eq("username", username);
			emUserModel = queryBuilder.queryForFirst();

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return emUserModel;
	}

	@Override
	public void updateEmUserModel(EmUserModel emUserModel) {
		try {
			Dao<EmUserModel, Integer> openHelperEmUserModelDao = mUserDBOpenHelper.getEmUserModelsDao();
			
			// This is an upsert keyed on user name: when a row already exists, its id is copied
			// onto the incoming model so that update() rewrites that row instead of adding a
			// second one.
			EmUserModel beforeModel = getEmUserModel(emUserModel.getUserName());
			if(beforeModel == null){
				openHelperEmUserModelDao.create(emUserModel);
			}else{
				emUserModel.setId(beforeModel.getId());
				openHelperEmUserModelDao.update(emUserModel);
			}
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public ConversationInfoModel getConversationInfoModel(String conversationId) {
		ConversationInfoModel conversationInfoModel = null;
		
		// An empty id returns null at once, without touching the database.
		if(StringUtils.isEmpty(conversationId)){
			return conversationInfoModel;
		}
		try {
			Dao<ConversationInfoModel, Integer> openHelperConversationInfoModelDao = mUserDBOpenHelper
					.getConversationInfoModelsDao();

			QueryBuilder<ConversationInfoModel, Integer> queryBuilder = openHelperConversationInfoModelDao
					.queryBuilder();

			queryBuilder.where().eq("conversationid",
					conversationId);
			conversationInfoModel = queryBuilder.queryForFirst();

		} catch (SQLException e) {
			e.printStackTrace();
		}

		return conversationInfoModel;
	}

	@Override
	public boolean updateConversationModel(ConversationInfoModel conversationInfoModel) {
		boolean state = false;
		if(conversationInfoModel == null){
			return state;
		}
		try {
			Dao<ConversationInfoModel, Integer> openHelperConversationInfoModelDao = mUserDBOpenHelper.getConversationInfoModelsDao();
			
			// This is the same upsert as updateEmUserModel, keyed on conversation id; true is
			// returned only when create or update finished without an SQLException.
			ConversationInfoModel beforeModel = getConversationInfoModel(conversationInfoModel.getConversationId());
			if(beforeModel == null){
				openHelperConversationInfoModelDao.create(conversationInfoModel);
			}else{
				conversationInfoModel.setId(beforeModel.getId());
				openHelperConversationInfoModelDao.update(conversationInfoModel);
			}
			state = true;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return state;
	}

	@Override
	public boolean isTop(String conversationId) {
		boolean istop = false;
		if(StringUtils.isEmpty(conversationId)){
			return istop;
		}
		ConversationInfoModel conversationInfoModel = getConversationInfoModel(conversationId);
		if(conversationInfoModel != null)
		{
			// A stored isTop value of 0 maps to true and any other value to false;
			// topConversationList selects rows by the same 0 value.
			istop = conversationInfoModel.getIsTop() == 0 ? true:false;
		}
		return istop;
	}

	@Override
	public boolean disturb(String conversationId) {
		boolean disturb = false;
		
		if(StringUtils.isEmpty(conversationId)){
			return disturb;
		}
		ConversationInfoModel conversationInfoModel = getConversationInfoModel(conversationId);
		
		if(conversationInfoModel != null)
		{
			// A stored notDisturb value of 0 maps to true and any other value to false; a missing
			// row also gives false.
			disturb = conversationInfoModel.getNotDisturb() == 0 ? true:false;
		}
		
		return disturb;
	}

	@Override
	public String getGroupName(String conversationId) {
		String name = "";
		if(StringUtils.isEmpty(conversationId)){
			return name;
		}
		
		ConversationInfoModel conversationInfoModel = getConversationInfoModel(conversationId);
		if(conversationInfoModel != null)
		{
			// The result is "" for an empty id or a missing row, and otherwise whatever name the
			// row holds.
			name = conversationInfoModel.getName();
		}
		
		return name;
	}

	@Override
	public List<ConversationInfoModel> topConversationList() {
		List<ConversationInfoModel> results = null;
		try {
			Dao<ConversationInfoModel, Integer> openHelperConversationInfoModelDao = mUserDBOpenHelper
					.getConversationInfoModelsDao();

			QueryBuilder<ConversationInfoModel, Integer> queryBuilder = openHelperConversationInfoModelDao
					.queryBuilder();
			// This matches rows whose istop column is 0, the same value isTop reports as true; the
			// list is null if the query throws.
			queryBuilder.where().eq("istop", 0);
			
			results = queryBuilder.query();

		} catch (SQLException e) {
			e.printStackTrace();
		}
		return results;
	}

	@Override
	public int underway(String conversationId) {
		// 1 is the fallback for an empty id or a missing row; otherwise the stored underway value
		// is returned unchanged.
		int underway = 1;
		
		if(StringUtils.isEmpty(conversationId)){
			return underway;
		}
		ConversationInfoModel conversationInfoModel = getConversationInfoModel(conversationId);
		
		if(conversationInfoModel != null)
		{
			underway = conversationInfoModel.getUnderway();
		}
		
		return underway;
	}

}
