/*
 * Declares the chat-user and conversation-settings storage that EmUserDaoImpl implements: lookup
 * and upsert for users and conversations, single-field reads per conversation, and the list of
 * rows whose istop value is 0.
 */
package com.callelia.beautycamp.dao.chat;

import com.callelia.beautycamp.model.ConversationInfoModel;
import com.callelia.beautycamp.model.EmUserModel;

import java.util.List;

public interface IEmUserDao {

	public EmUserModel getEmUserModel(String username);
	public void updateEmUserModel(EmUserModel emUserModel);
	
	public ConversationInfoModel getConversationInfoModel(String conversationId);
	public boolean updateConversationModel(ConversationInfoModel conversationInfoModel);
	public boolean isTop(String conversationId);
	public boolean disturb(String conversationId);
	public String getGroupName(String conversationId);
	public List<ConversationInfoModel> topConversationList();
	public int underway(String conversationId);
	
}
