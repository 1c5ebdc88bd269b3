/*
 * Works as a small pop-up menu for one chat message. It shows or hides the copy, forward and
 * search entries by message type and returns the chosen action to the caller as a result code. A
 * missing message ends the activity at once, and a touch that reaches the activity itself closes
 * it with no result set.
 */
package com.callelia.beautycamp.chat.ui;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.ui.EaseBaseActivity;
import com.callelia.beautycamp.Constant;
import com.callelia.beautycamp.R;
import com.callelia.beautycamp.main.ApplicationEx;
import com.callelia.beautycamp.utils.Contants;
import com.callelia.beautycamp.utils.StringUtils;

public class ContextMenuActivity extends EaseBaseActivity {

	private TextView copyTextView;
	private TextView forwardTextView;
	private TextView searchTextView;
	private int campType = 0;

	/**
	 * Codes 1 to 4 differ from RESULT_OK (-1) and RESULT_CANCELED (0), so the caller can tell a
	 * chosen action from a dismissal.
	 */
	public static final int RESULT_CODE_COPY = 1;
	public static final int RESULT_CODE_DELETE = 2;
	public static final int RESULT_CODE_FORWARD = 3;
	public static final int RESULT_CODE_SEARCH = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_context_menu);
		copyTextView = (TextView) findViewById(R.id.copy_text);
		forwardTextView = (TextView) findViewById(R.id.forward);
		searchTextView = (TextView) findViewById(R.id.search);

		EMMessage message = getIntent().getParcelableExtra("message");
		// campType falls back to 0 when the extra is absent.
		this.campType = getIntent().getIntExtra("campType", 0);

		if (message == null) {
			finish();
		} else {
			switch (message.getType()) {
				case TXT:
					// Only text without the custom-message attribute can be copied; for custom
					// messages the search entry keeps its layout visibility.
					if (StringUtils.isEmpty(message.getStringAttribute(Constant.CUSTOM_MESSAGE_KEY, ""))) {
						copyTextView.setVisibility(View.VISIBLE);

						if (campType == Contants.CampTypeEnum.D5_CAMP_TYPE && !ApplicationEx.getInstance().isNormalUser()) {
							//只有D5营并且不是普通用户，才显示搜索
							searchTextView.setVisibility(View.VISIBLE);
						} else {
							searchTextView.setVisibility(View.GONE);
						}
					} else {
						copyTextView.setVisibility(View.GONE);
					}
					break;
				case IMAGE:
					copyTextView.setVisibility(View.GONE);
					break;
				// Voice messages can be neither copied nor forwarded. Other types match no case
				// and keep the layout's visibility.
				case VOICE:
					copyTextView.setVisibility(View.GONE);
					forwardTextView.setVisibility(View.GONE);
					break;
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// setResult is not called here, so the caller receives RESULT_CANCELED.
		finish();
		return true;
	}
	
	/**
	 * Each action sets its code and closes the menu; the message itself is not touched here.
	 */
	public void copy(View view){
		setResult(RESULT_CODE_COPY);
		finish();
	}
	
	public void delete(View view){
		setResult(RESULT_CODE_DELETE);
		finish();
	}
	
	public void forward(View view){
		setResult(RESULT_CODE_FORWARD);
		finish();
	}

	public void search(View view){
		setResult(RESULT_CODE_SEARCH);
		finish();
	}
	
}
