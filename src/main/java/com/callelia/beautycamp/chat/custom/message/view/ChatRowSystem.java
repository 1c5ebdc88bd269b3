/*
 * Renders a system-notice chat row: it inflates one layout, binds its four views, then fills them
 * from the JSON stored in the message's custom attribute. That JSON is parsed into an EaseMobExt,
 * whose ImMsgBody supplies image URLs, title, content and an optional link. The EaseChatRow base
 * drives the order: inflate, find views, then set up, so the view fields are null until
 * onFindViewById has run.
 */
package com.callelia.beautycamp.chat.custom.message.view;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.alveren.analytics.AppAnalytics;
import com.callelia.beautycamp.Constant;
import com.callelia.beautycamp.R;
import com.callelia.beautycamp.chat.custom.dto.EaseMobExt;
import com.callelia.beautycamp.chat.custom.dto.ImMsgBody;
import com.callelia.beautycamp.utils.GlideUtil;
import com.callelia.beautycamp.utils.LogUtil;
import com.callelia.beautycamp.utils.StringUtils;
import com.callelia.beautycamp.utils.Utils;
import com.callelia.beautycamp.x5webview.X5WebViewActivity;

import java.util.List;

public class ChatRowSystem extends EaseChatRow{

	ImageView iconImage;
	TextView title;
	TextView content;
	LinearLayout messageLayout;

	public ChatRowSystem(Context context, EMMessage message, int position, BaseAdapter adapter) {
		super(context, message, position, adapter);
	}
	@Override
	protected void onInflateView() {
		// Both message directions inflate the same layout, so sent and received notices look
		// identical.
		inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE
				?R.layout.em_row_system_message
				:R.layout.em_row_system_message, this);
	}

	@Override
	protected void onFindViewById() {
		iconImage = (ImageView) findViewById(R.id.system_message_icon);
		title = (TextView) findViewById(R.id.system_message_title);
		content = (TextView) findViewById(R.id.system_message_content);
		messageLayout = (LinearLayout) findViewById(R.id.system_message_layout);
	}

	@Override
	protected void onUpdateView() {
	}

	@Override
	protected void onSetUpView() {
		JSONObject jsonObject = JSON.parseObject(message.getStringAttribute(Constant.CUSTOM_MESSAGE_KEY, ""));
		LogUtil.i("ChatRowSystem", jsonObject.toString());
		EaseMobExt easeMobExt = EaseMobExt.parse(jsonObject);

		// If the extension or its body is missing, the views keep whatever they showed before;
		// nothing is cleared here.
		if(easeMobExt != null){
			ImMsgBody imMsgBody = easeMobExt.getImMsgBody();
			if(imMsgBody != null){
                List<String> imageUrls = imMsgBody.getImgUrl();
                // When Utils.isListEmpty reports no URLs the icon is hidden; otherwise only the
                // first URL is loaded, with the small logo drawable as placeholder.
                if (Utils.isListEmpty(imageUrls)) {
                    iconImage.setVisibility(View.GONE);
                } else {
                    iconImage.setVisibility(View.VISIBLE);
                    GlideUtil.loadCommonImage(context, imageUrls.get(0),R.drawable.empty_small_logo_bg, iconImage);
                }
				// With a link, the row gets a pressable background and, on click, logs an
				// analytics event and opens the URL in the in-app web view. Without a link, both
				// the background and the listener are reset, so neither carries over from an
				// earlier setup of this view.
				if(!StringUtils.isEmpty(imMsgBody.getUrl())){
					messageLayout.setBackgroundResource(R.drawable.system_message_white_rect_selector);
					messageLayout.setOnClickListener((v) -> {
						AppAnalytics.sharedInstance().recordD28("5959e8ca3ef8b0154c9b7ba5");
						X5WebViewActivity.launchActivity(context, imMsgBody.getUrl());
					});
				}else{
					messageLayout.setBackgroundResource(R.color.white);
					messageLayout.setOnClickListener(null);
				}
				title.setText(imMsgBody.getTitle());
				content.setText(imMsgBody.getContent());
			}
		}
	}

	@Override
	protected void onBubbleClick() {

	}
}
