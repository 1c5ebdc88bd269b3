/*
 * Stores the settings of one conversation in the CONVERSATIONINFO table. A conversation is either
 * a group chat or a one-to-one chat, and its settings are its id, mute, pinned and camp flags, a
 * picture list, a name, a sync state and an underway value. The static parsers turn a fastjson
 * array string into a list of these models. When the data is empty, they return a single default
 * entry for the given id, marked unsynced. parseGroupChat reads each element through
 * parseGroupJsonObject. parseChat builds its elements inline and gives camp, picture list and name
 * fixed values.
 */
package com.callelia.beautycamp.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.callelia.beautycamp.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable(tableName = "CONVERSATIONINFO")
public class ConversationInfoModel implements Serializable {
	/**
	 * The database assigns this id on insert; it stays -1 until the row is created.
	 */
	@DatabaseField(generatedId = true)
	private long id = -1;

	/**
	 * 聊天类型
	 */
	@DatabaseField(columnName = "conversationtype")
	private int conversationType;

	/**
	 * 元素Id
	 */
	@DatabaseField(columnName = "conversationid")
	private String conversationId;

	/**
	 * 是否取消消息提醒
	 */
	@DatabaseField(columnName = "isnotdisturb")
	private int notDisturb;

	/**
	 * 是否聊天置顶
	 */
	@DatabaseField(columnName = "istop")
	private int isTop;

	/**
	 * 是否是训练营
	 */
	@DatabaseField(columnName = "iscamp")
	private int isCamp;

	/**
	 * 图片列表
	 */
	@DatabaseField(columnName = "piclist")
	private String picList;

	/**
	 * 是否同步
	 */
	@DatabaseField(columnName = "issync")
	private boolean isSync;

	/**
	 * 是否还有会话机会
	 */
	@DatabaseField(columnName = "underway")
	private int underway;
	/**
	 * 名称
	 */
	@DatabaseField(columnName = "name")
	private String name;

	/**
	 * These constants must stay equal to the columnName strings above so that queries built from
	 * them hit the right columns.
	 */
	public static final String COLUMN_NAME_CONVERSATION_TYPE = "conversationtype";
	public static final String COLUMN_NAME_CONVERSATION_ID = "conversationid";
	public static final String COLUMN_NAME_GROUP_NAME = "name";
	public static final String COLUMN_NAME_IS_NOT_DISTURB = "isnotdisturb";
	public static final String COLUMN_NAME_IS_TOP = "istop";
	public static final String COLUMN_NAME_PIC_LIST = "piclist";
	public static final String COLUMN_NAME_IS_CAMP = "iscamp";
	public static final String COLUMN_NAME_IS_SYNC = "issync";
	public static final String COLUMN_NAME_UNDER_WAY = "underway";

	public static final int CONVERSATIONTYPE_GROUPCHAT = 1;
	public static final int CONVERSATIONTYPE_CHAT = 2;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getConversationType() {
		return conversationType;
	}

	public void setConversationType(int conversationType) {
		this.conversationType = conversationType;
	}

	public String getConversationId() {
		return conversationId;
	}

	public void setConversationId(String conversationId) {
		this.conversationId = conversationId;
	}

	public int getNotDisturb() {
		return notDisturb;
	}

	public void setNotDisturb(int notDisturb) {
		this.notDisturb = notDisturb;
	}

	public int getIsTop() {
		return isTop;
	}

	public void setIsTop(int isTop) {
		this.isTop = isTop;
	}

	public int getIsCamp() {
		return isCamp;
	}

	public void setIsCamp(int isCamp) {
		this.isCamp = isCamp;
	}

	public String getPicList() {
		return picList;
	}

	public void setPicList(String picList) {
		this.picList = picList;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The three flag checks treat a stored 0 as true: a notDisturb, isTop or isCamp value of 0
	 * makes the matching method return true. defaultConversationModel sets all three to 1, so a
	 * default entry reports false for each.
	 */
	public boolean isDisturb() {
		return this.notDisturb == 0;
	}

	public boolean isTop() {
		return this.isTop == 0;
	}

	public boolean isCamp() {
		return this.isCamp == 0;
	}

	public boolean isSync() {
		return isSync;
	}

	/**
	 * The column is the boolean isSync. Parsed entries set it to true and default entries set it
	 * to false.
	 */
	public void setSync(boolean sync) {
		isSync = sync;
	}

	public int getUnderway() {
		return underway;
	}

	public void setUnderway(int underway) {
		this.underway = underway;
	}

	public static List<ConversationInfoModel> parseGroupChat(String data, String groupId) {
		List<ConversationInfoModel> conversationInfoModels = null;
		// An empty data string gives a one-element default list for groupId instead of an empty
		// list. A JSON "[]" still gives an empty list.
		if (StringUtils.isEmpty(data)) {
			conversationInfoModels = defaultConversationModel(groupId, CONVERSATIONTYPE_GROUPCHAT);
		} else {
			conversationInfoModels = new ArrayList<ConversationInfoModel>();
			// Each array element is read as a JSON object and converted in array order.
			JSONArray jsonArray = JSON.parseArray(data);
			for (int i = 0; i < jsonArray.size(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				conversationInfoModels.add(parseGroupJsonObject(jsonObject));
			}
		}
		return conversationInfoModels;
	}

	public static ConversationInfoModel parseGroupJsonObject(JSONObject jsonObject) {
		ConversationInfoModel conversationInfoModel = new ConversationInfoModel();
		conversationInfoModel.setConversationId(jsonObject.getString("id"));
		conversationInfoModel.setConversationType(CONVERSATIONTYPE_GROUPCHAT);
		// fastjson's getIntValue returns 0 for an absent key, so a missing isCamp, isTop or
		// isDisturb reads as 0, which the flag checks report as true.
		conversationInfoModel.setIsCamp(jsonObject.getIntValue("isCamp"));
		conversationInfoModel.setIsTop(jsonObject.getIntValue("isTop"));
		conversationInfoModel.setPicList(jsonObject.getString("picList"));
		conversationInfoModel.setNotDisturb(jsonObject.getIntValue("isDisturb"));
		conversationInfoModel.setName(jsonObject.getString("name"));
		// Entries parsed from data are marked synced, unlike the default entry.
		conversationInfoModel.setSync(true);
		conversationInfoModel.setUnderway(jsonObject.getIntValue("underway"));
		return conversationInfoModel;
	}

	/**
	 * Builds a list holding one entry with empty picture list and name, all three flags at 1,
	 * underway 1 and sync false.
	 */
	public static List<ConversationInfoModel> defaultConversationModel(String conversationId, int conversationType) {
		List<ConversationInfoModel> conversationInfoModels = new ArrayList<ConversationInfoModel>();
		ConversationInfoModel conversationInfoModel = new ConversationInfoModel();
		conversationInfoModel.setConversationId(conversationId);
		conversationInfoModel.setPicList("");
		conversationInfoModel.setIsCamp(1);
		conversationInfoModel.setIsTop(1);
		conversationInfoModel.setNotDisturb(1);
		conversationInfoModel.setConversationType(conversationType);
		conversationInfoModel.setName("");
		conversationInfoModel.setSync(false);
		conversationInfoModel.setUnderway(1);
		conversationInfoModels.add(conversationInfoModel);
		return conversationInfoModels;
	}

	/**
	 * This follows the same empty-data rule as parseGroupChat, keyed by username, but it reads
	 * only id, isTop, isDisturb and underway from each element.
	 */
	public static List<ConversationInfoModel> parseChat(String data, String username) {
		List<ConversationInfoModel> conversationInfoModels = null;
		if (StringUtils.isEmpty(data)) {
			conversationInfoModels = defaultConversationModel(username, CONVERSATIONTYPE_CHAT);
		} else {
			conversationInfoModels = new ArrayList<ConversationInfoModel>();
			JSONArray jsonArray = JSON.parseArray(data);
			for (int i = 0; i < jsonArray.size(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				ConversationInfoModel conversationInfoModel = new ConversationInfoModel();
				conversationInfoModel.setConversationId(jsonObject.getString("id"));
				conversationInfoModel.setConversationType(CONVERSATIONTYPE_CHAT);
				conversationInfoModel.setIsTop(jsonObject.getIntValue("isTop"));
				conversationInfoModel.setNotDisturb(jsonObject.getIntValue("isDisturb"));
				// Camp, picture list and name are not read from the element here; they get the
				// same fixed values as the default entry.
				conversationInfoModel.setIsCamp(1);
				conversationInfoModel.setPicList("");
				conversationInfoModel.setName("");
				conversationInfoModel.setSync(true);
				conversationInfoModel.setUnderway(jsonObject.getIntValue("underway"));
				conversationInfoModels.add(conversationInfoModel);
			}
		}
		return conversationInfoModels;
	}
}
