/*
 * Shows the signed-in number and lets the user switch numbers or log out. Logout is confirmed in a
 * TipsDialog; the chat service then logs out and, on success, the UI thread closes the main and
 * related activities, resets the database name, server id and token, rebuilds the database
 * services and opens the login screen.
 */
package com.callelia.beautycamp.ui.home.account;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.hyphenate.EMCallBack;
import com.callelia.beautycamp.R;
import com.callelia.beautycamp.base.BaseActivity;
import com.callelia.beautycamp.chat.ChatHelper;
import com.callelia.beautycamp.dao.UserDBOpenHelper;
import com.callelia.beautycamp.main.ApplicationEx;
import com.callelia.beautycamp.utils.AlertDialogUtil;
import com.callelia.beautycamp.utils.D28EventUtils;
import com.callelia.beautycamp.utils.ToastUtil;
import com.callelia.beautycamp.utils.Utils;
import com.callelia.beautycamp.view.dialog.TipsDialog;

/**
 * 我的账号界面
 *
 */

public class MyAccountActivity extends BaseActivity implements View.OnClickListener{
	
	@Bind(R.id.title_page_name)
	TextView titleText;
	@Bind(R.id.my_account_textview)
	TextView accountText;
	
	// 提示对话框
	private TipsDialog mTipsDialog;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_my_account;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		titleText.setText("我的账号");
		// Shows the number stored by Utils.saveLastLoginAccount, which MobileRegisterActivity
		// calls before each registration request.
		accountText.setText(Utils.getLastLoginAccount(applicationEx));
	}

	@OnClick({R.id.title_left, R.id.change_my_account_textview, R.id.account_login_out_button})
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.change_my_account_textview:
            Utils.jumpUI(this, MobileBindingActivity.class, false, true);
			break;
		case R.id.account_login_out_button:
			this.showLogoutDialog();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 退出当前用户提示信息
	 */
	private void showLogoutDialog() {
		mTipsDialog = AlertDialogUtil.getTipsDialog(this,
				"温馨提示", "确定退出当前用户？", "确定", "取消", false,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Cancel only closes the dialog; confirm closes it and then starts logout.
						switch (v.getId()) {
						case R.id.cancle_btn:
							mTipsDialog.close();
							break;
						case R.id.confirm_btn:
							mTipsDialog.close();
							logout();
						default:
							break;
						}
					}
				});
		mTipsDialog.show();

	}
	
	
	/**
	 * 注销当前用户
	 */
	private void logout(){
		mTipsDialog.dismiss();

		// onSuccess hands its cleanup to runOnUiThread because it finishes activities and opens a
		// screen; onError only reports the code and shows the message, leaving the user here.
		ChatHelper.getInstance().logout(true,new EMCallBack() {
			
			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
                        // The main activity is finished only when registered and not already
                        // finishing, and its map entry is cleared so later lookups get null.
                        if (ApplicationEx.mActivityMap.get(ApplicationEx.MainActClass) != null
					 			  && ApplicationEx.mActivityMap.get(ApplicationEx.MainActClass).isFinishing() == false) {
					 		  ApplicationEx.mActivityMap.get(ApplicationEx.MainActClass).finish();
					 		  ApplicationEx.mActivityMap.put(ApplicationEx.MainActClass, null);
					 	  }
					 	  Utils.finishRelatedActivities(applicationEx);
					 	  
					 	  // These settings change before resetDatabase, refreshDBService and
					 	  // refreshDaoHelper run, so any of those that reads them sees the
					 	  // logged-out values.
					 	  appConfig.setDataBaseName("user.db");
					 	  applicationEx.setServerId("");
					 	  applicationEx.setToken(null);

		      			  applicationEx.resetDatabase(); 
		      			  applicationEx.refreshDBService();
		      			  UserDBOpenHelper.refreshDaoHelper();
		      			  
		      			Utils.jumpUI(MyAccountActivity.this,
								LoginMainActivity.class, false, true);
					}
				});
			}
			
			@Override
			public void onProgress(int progress, String status) {
				
			}
			
			@Override
			public void onError(int code, String message) {
				D28EventUtils.reportIMErrorInfo(code,message);
				ToastUtil.show(message + "");
			}
		});
	}

}
