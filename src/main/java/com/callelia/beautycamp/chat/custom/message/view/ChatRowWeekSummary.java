/*
 * Renders a weekly-summary card row, choosing a received or sent layout by message direction.
 * onSetUpView parses the message's custom JSON into an EaseMobExt and fills the icon, title and
 * content from its ImMsgBody. It also wires a click that opens the body's URL in the web view.
 * Sent rows also get their progress and status indicators set from the send status.
 */
package com.callelia.beautycamp.chat.custom.message.view;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.callelia.beautycamp.Constant;
import com.callelia.beautycamp.R;
import com.callelia.beautycamp.chat.custom.dto.EaseMobExt;
import com.callelia.beautycamp.chat.custom.dto.ImMsgBody;
import com.callelia.beautycamp.chat.custom.message.CustomMessageUtils;
import com.callelia.beautycamp.ui.sign.vo.CommentClockVO;
import com.callelia.beautycamp.utils.GlideUtil;
import com.callelia.beautycamp.utils.StringUtils;
import com.callelia.beautycamp.utils.Utils;
import com.callelia.beautycamp.x5webview.X5WebViewActivity;

import java.util.List;

public class ChatRowWeekSummary extends EaseChatRow{

	ImageView iconImage;
	TextView titleText;
	TextView contentText;
	ImageView summaryMessageIcon;
	RelativeLayout summaryLayout;

	public ChatRowWeekSummary(Context context, EMMessage message, int position, BaseAdapter adapter) {
		super(context, message, position, adapter);
	}
	@Override
	protected void onInflateView() {
		inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE
				?R.layout.em_row_received_week_summary_h5
				:R.layout.em_row_sent_week_summary_h5, this);
	}

	@Override
	protected void onFindViewById() {
		summaryLayout = (RelativeLayout) findViewById(R.id.week_summary_layout);
		iconImage = (ImageView) findViewById(R.id.icon);
		titleText = (TextView) findViewById(R.id.summary_title);
		contentText = (TextView) findViewById(R.id.summary_content);
		summaryMessageIcon = ((ImageView) findViewById(R.id.clock_image_type));
	}

	@Override
	protected void onUpdateView() {
		// Any update refreshes the whole list through the shared adapter rather than only this
		// row.
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onSetUpView() {
		JSONObject jsonObject = JSON.parseObject(message.getStringAttribute(Constant.CUSTOM_MESSAGE_KEY, ""));

		final EaseMobExt easeMobExt = EaseMobExt.parse(jsonObject);
		// This subtype, read through CustomMessageUtils, decides only whether the clock-type icon
		// shows; the click handler below checks easeMobExt.getSubType() instead.
		final int messageSubType = CustomMessageUtils.getWeekSummaryType(message);

		if(easeMobExt != null && easeMobExt.getImMsgBody() != null){
			final ImMsgBody imMsgBody = easeMobExt.getImMsgBody();
			final List<String> imageUrls = imMsgBody.getImgUrl();
			// An empty or missing image list becomes an empty string, which sends the icon to the
			// bundled brochure image; otherwise the first URL loads with 0 passed as the
			// placeholder.
			String firstImageUrl = Utils.isListEmpty(imageUrls)?"": imageUrls.get(0);
			if(!StringUtils.isEmpty(firstImageUrl)){
				GlideUtil.loadCommonImage(context, firstImageUrl,0,iconImage);
			}else{
				GlideUtil.loadResource(context, R.mipmap.camp_message_ic_brochures, iconImage);
			}

			titleText.setText(imMsgBody.getTitle());
			contentText.setText(imMsgBody.getContent());
			if(messageSubType == 1){
				summaryMessageIcon.setVisibility(View.VISIBLE);
			}else{
				summaryMessageIcon.setVisibility(View.GONE);
			}
			summaryLayout.setOnClickListener((v) -> {

				// The value object is built at click time from the body's fields and is passed on
				// only when the extension subtype is 1. For example, subtype 1 with two image URLs
				// launches the week variant carrying the first URL as its picture.
				CommentClockVO mCommentClockVO = new CommentClockVO();
				mCommentClockVO.setNickName(imMsgBody.getNickName());
				mCommentClockVO.setTitle(imMsgBody.getTitle());
				mCommentClockVO.setContent(imMsgBody.getContent());
				mCommentClockVO.setUrl(imMsgBody.getUrl());
				if(imageUrls!=null&&imageUrls.size()>0){
					mCommentClockVO.setPicUrl(imageUrls.get(0));
				}
				if(easeMobExt.getSubType()!=1){
					X5WebViewActivity.launchActivity(context, imMsgBody.getUrl());
				}else{
					X5WebViewActivity.launchActivityFromWeek(context, imMsgBody.getUrl(), mCommentClockVO);
				}
			});
		}

		// The long-press listener is attached even when no body was parsed, and returning true
		// consumes the press so no click follows it.
		summaryLayout.setOnLongClickListener(new OnLongClickListener(){
			@Override
			public boolean onLongClick(View view) {
				if (itemClickListener != null) {
					itemClickListener.onBubbleLongClick(message);
				}
				return true;
			}
		});

		handleTextMessage();
	}

	/**
	 * Acts on sent messages only: CREATE and FAIL show the status view, INPROGRESS shows the
	 * spinner, SUCCESS hides both, and any other status leaves them unchanged.
	 */
	protected void handleTextMessage() {
		if (message.direct() == EMMessage.Direct.SEND) {
			setMessageSendCallback();
			switch (message.status()) {
			case CREATE:
				progressBar.setVisibility(View.GONE);
				statusView.setVisibility(View.VISIBLE);
				break;
			case SUCCESS:
				progressBar.setVisibility(View.GONE);
				statusView.setVisibility(View.GONE);
				break;
			case FAIL:
				progressBar.setVisibility(View.GONE);
				statusView.setVisibility(View.VISIBLE);
				break;
			case INPROGRESS:
				progressBar.setVisibility(View.VISIBLE);
				statusView.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onBubbleClick() {

	}
}
