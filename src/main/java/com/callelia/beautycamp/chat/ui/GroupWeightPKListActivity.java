/*
 * Shows a camp's weight-change ranking, switching between a whole-camp ranking and one for a
 * chosen week, or a chosen day when the camp type equals D5_CAMP_TYPE. launchActivity packs the
 * camp id, current and total week and day, and the camp type into extras. init reads them, picks
 * the default week or day, builds a row of tappable tabs and fires the first request. Every
 * request goes through the shared mHandler, which refills pkList for the adapter. pkType,
 * chooseWeek, chooseDay and lastWeekView are shared state between the tab listeners, onClick and
 * the two loaders.
 */
package com.callelia.beautycamp.chat.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.loopj.android.http.RequestParams;
import com.callelia.beautycamp.R;
import com.callelia.beautycamp.api.D28MyApi;
import com.callelia.beautycamp.api.Result;
import com.callelia.beautycamp.api.ValidationHttpResponseHandler;
import com.callelia.beautycamp.base.BaseActivity;
import com.callelia.beautycamp.chat.adapter.PKListAdapter;
import com.callelia.beautycamp.model.PKListDto;
import com.callelia.beautycamp.utils.Contants;
import com.callelia.beautycamp.utils.ToastUtil;
import com.callelia.beautycamp.utils.UIUtils;
import com.callelia.beautycamp.utils.Utils;
import com.callelia.beautycamp.view.ScrollListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子 体重排名列表
 */
public class GroupWeightPKListActivity extends BaseActivity implements View.OnClickListener{

	public static final String TAG = "PKListFragment";
	
	@Bind(R.id.title_page_name)
	TextView titlePageName;						//标题名称

    @Bind(R.id.pk_week_layout)
    LinearLayout mWeekLayout;					//显示周导航

    @Bind(R.id.listview)
    ScrollListView mListView;

    @Bind(R.id.camp_dec_textview)
    TextView mCampDecTextView;

    @Bind(R.id.week_dec_textview)
    TextView mWeekDecTextView;
    
    @Bind(R.id.camp_dec_view)
    View mCampDecView;
    
    @Bind(R.id.week_dec_view)
    View mWeekDecView;

    PKListAdapter adapter;
    private String campId;

    private int chooseWeek = 1;		//显示选择的周
    private int totalWeek = 4;		//总周数
    private int curWeek = 1;		//当前周

    private int chooseDay = 1;		//显示选择的天
	private int totalDay = 0;		//总天数
	private int curDay = 1;			//当前天

    
    public int pkType = 0;		//默认全团排名

	private int campType = 0;


    /**
     * Single backing list handed to the adapter in init; it must only be changed in place, because
     * a new list object would never reach the adapter.
     */
    ArrayList<PKListDto> pkList = new ArrayList<PKListDto>();

    /**
     * Shared callback for both ranking requests; when isDestroy is set it returns before touching
     * any view, otherwise it hides the progress dialog on success and failure alike.
     */
    private ValidationHttpResponseHandler mHandler = new ValidationHttpResponseHandler(){

        @Override
        public void onComplete(Result result) {
            super.onComplete(result);
            if(isDestroy) return;
            dismissProgressDialog();

            // A completed result that is not OK leaves the previous rows on screen.
            if(result.OK()){
                pkList.clear();
                pkList.addAll(parseData(result.getData()));
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onFailure(int errorCode, String errorMsg, String content) {
        	if(isDestroy) return;
            // Concatenating with an empty string turns a null message into the text "null" instead
            // of throwing.
            ToastUtil.show(""+errorMsg);
            dismissProgressDialog();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_weight_pk;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Extras are all read with a default of 0, so the field initial values such as curWeek 1
        // and totalWeek 4 survive only when there is no intent at all.
        super.init(savedInstanceState);
        titlePageName.setText("体重变化");

        Intent intent = getIntent();
		if(intent != null){
            campId = intent.getStringExtra("campId");
            curWeek = intent.getIntExtra("curWeek",0);
			totalWeek = intent.getIntExtra("totalWeek",0);
			
			curDay = intent.getIntExtra("curDay",0);
			totalDay = intent.getIntExtra("totalDay",0);
			
			campType = intent.getIntExtra("campType",0);
		}

        adapter = new PKListAdapter(this,pkList,campType);
        mListView.setAdapter(adapter);
        
        pkList.clear();
        
        //将当前周设置为默认选择的周
        chooseDay = curDay;
        chooseWeek = curWeek;
        
        // 如果当前周大于总周数的话,默认显示第一周的排名
        if(curDay > totalDay){
        	chooseDay = 1;
        }
        if(curWeek > totalWeek){
        	chooseWeek = 1;
        }
        
        // Day mode for D5 camps, week mode otherwise. Because pkType starts at 0, this first
        // request asks for the whole-camp ranking (week or day 0) even though one tab is already
        // marked as chosen.
        if(campType == Contants.CampTypeEnum.D5_CAMP_TYPE)
        {
        	mWeekDecTextView.setText("每日体重");
        	// 初始化日期
        	initDayLayout(totalDay);
        	// 获取每天的体重变化
        	loadDayPKList(chooseDay);
        }else {
        	// 初始化周信息
        	mWeekDecTextView.setText("周变化");
        	initWeekLayout(totalWeek);
        	loadPKList(chooseWeek);
        }
    }

    
    
    /**
     * 查询减重排行
     * @param week
     */
    private void loadPKList(int week) {

        // pkType 1 sends the chosen week and pkType 0 sends 0 for the whole-camp ranking; any
        // other pkType sends no week at all. The request is dispatched before the progress dialog
        // is shown, and mHandler later dismisses it.
        RequestParams params = new RequestParams();
        params.put("campid",campId);

        if(pkType == 1){
            params.put("week",week);
        }else if(pkType == 0){
            params.put("week",0);
        }

        params.put("userid",applicationEx.getServerId());

        D28MyApi.getPKRanklist(params, mHandler);
        showProgressDialog();
    }
    
    // 查询每日体重变化
    private void loadDayPKList(int day)
    {
    	// Same parameter rules as loadPKList, with "day" instead of "week", sent to the daily
    	// ranking request.
    	RequestParams params = new RequestParams();
    	params.put("campid", campId);
    	
    	if(pkType == 1){
            params.put("day", day);
        }else if(pkType == 0){
            params.put("day", 0);
        }
    	
    	params.put("userid",applicationEx.getServerId());

        D28MyApi.getDayPKRankList(params, mHandler);
        showProgressDialog();
    }

    public List<PKListDto> parseData(String result) {

        return  PKListDto.parse(result);
    }

	/**
	 * One-element array so the anonymous tab listeners can swap the highlighted TextView; week and
	 * day rows share it, and each rebuild points it at the tab matching the chosen value, if one
	 * exists.
	 */
	public View[] lastWeekView = new View[1];

    private void initWeekLayout(int Week){
    		
    		// A total of 0 still yields four tabs, matching the field default for totalWeek.
    		if(Week == 0){
    			Week = 4;
    		}
    		
	       mWeekLayout.removeAllViews();
	       DisplayMetrics dm = new DisplayMetrics();
	        // 获取屏幕信息
	        getWindowManager().getDefaultDisplay().getMetrics(dm);
	        int mScreenWidth = dm.widthPixels;

	        for(int i = 1; i <= Week; i++){
	            LinearLayout mLayouts = new LinearLayout(this);
	            LinearLayout.LayoutParams mTvParam = new LinearLayout.LayoutParams(
	                    LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                // Up to five tabs split the screen width evenly, e.g. 1080 px over 4 tabs gives
                // 270 px each; with more tabs each gets a fixed 50 dp.
                if(Week<=5)
                {
                    mTvParam.width = mScreenWidth/Week;
                }
                else
                {
                    mTvParam.width = UIUtils.dip2px(this,50);
                }
	            mTvParam.height = UIUtils.dip2px(this, 35);
	            final TextView mWeekTv = new TextView(this);
	            if(i==curWeek){
	                mWeekTv.setText("本周");
	            }else{
	                mWeekTv.setText("第"+i+"周");
	            }
	            if (i==chooseWeek) {
	            	//默认状态,第一次初始化
	            	lastWeekView[0] = mWeekTv;
	            	mWeekTv.setTextColor(Color.parseColor("#ffaa58"));	//设置为选中状态
				}else {
					mWeekTv.setTextColor(Color.parseColor("#4d4d4d"));	//设置为非选中状态
				}
	            
	            mWeekTv.setTextSize(13);
	            mWeekTv.setGravity(Gravity.CENTER);
	            mWeekTv.setLayoutParams(mTvParam);
	            // The tag carries the 1-based week number that the click listener reads back.
	            mWeekTv.setTag(i);
	            mLayouts.addView(mWeekTv);

	            mLayouts.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						// The highlight moves only when a tab was already marked; chooseWeek and
						// the request are updated either way, and the ranking type stays whatever
						// pkType currently is.
						if (lastWeekView[0] != null) {
							((TextView)lastWeekView[0]).setTextColor(Color.parseColor("#4d4d4d"));	//设置上一个为非选中状态
							lastWeekView[0] = mWeekTv;	//将上一个view设置为当前
							((TextView)lastWeekView[0]).setTextColor(Color.parseColor("#ffaa58"));		//设置当前为选中状态
						}
						chooseWeek = (Integer)mWeekTv.getTag();
		            	loadPKList(chooseWeek);	//获取排行信息
					}
				});

	            mWeekLayout.addView(mLayouts);
	        }
	    }
    
    private void initDayLayout(int Day){
    
        // With zero days nothing is rebuilt and the existing children of mWeekLayout stay, unlike
        // the week row's fallback to four tabs.
        if(Day==0) {
            return;
        }
 	       mWeekLayout.removeAllViews();
 	       DisplayMetrics dm = new DisplayMetrics();
 	        // 获取屏幕信息
 	        getWindowManager().getDefaultDisplay().getMetrics(dm);
 	        int mScreenWidth = dm.widthPixels;

 	        for(int i = 1; i <= Day; i++){
 	            LinearLayout mLayouts = new LinearLayout(this);
 	            LinearLayout.LayoutParams mTvParam = new LinearLayout.LayoutParams(
 	                    LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                 // Same width rule as the week row, but each tab gets a fixed 80 dp once there are
                 // more than five days.
                 if(Day<=5)
                 {
                     mTvParam.width = mScreenWidth/Day;
                 }
                 else
                 {
                     mTvParam.width = UIUtils.dip2px(this,80);
                 }
 	            mTvParam.height = UIUtils.dip2px(this, 35);
 	            final TextView mWeekTv = new TextView(this);
 	            if(i==curDay){
 	                mWeekTv.setText("今天");
 	            }else{
 	                mWeekTv.setText("第"+i+"天");
 	            }
 	            if (i==chooseDay) {
 	            	//默认状态,第一次初始化
 	            	lastWeekView[0] = mWeekTv;
 	            	mWeekTv.setTextColor(Color.parseColor("#ffaa58"));	//设置为选中状态
 				}else {
 					mWeekTv.setTextColor(Color.parseColor("#4d4d4d"));	//设置为非选中状态
 				}
 	            
 	            mWeekTv.setTextSize(13);
 	            mWeekTv.setGravity(Gravity.CENTER);
 	            mWeekTv.setLayoutParams(mTvParam);
 	            mWeekTv.setTag(i);
 	            mLayouts.addView(mWeekTv);

 	            mLayouts.setOnClickListener(new View.OnClickListener() {
 					
 					@Override
 					public void onClick(View v) {
 						
 						if (lastWeekView[0] != null) {
 							((TextView)lastWeekView[0]).setTextColor(Color.parseColor("#4d4d4d"));	//设置上一个为非选中状态
 							lastWeekView[0] = mWeekTv;	//将上一个view设置为当前
 							((TextView)lastWeekView[0]).setTextColor(Color.parseColor("#ffaa58"));		//设置当前为选中状态
 						}
 						// Reads the 1-based day back from the tag and reloads the daily ranking
 						// with the current pkType.
 						chooseDay = (Integer)mWeekTv.getTag();
 		            	loadDayPKList(chooseDay);	//获取排行信息
 					}
 				});

 	            mWeekLayout.addView(mLayouts);
 	        }
 	    }

    @Override
    @OnClick({R.id.title_left,R.id.camp_dec_layout,R.id.week_dec_layout})
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_left:
                finish();
                break;
            case R.id.camp_dec_layout:
                
            	// Switching to the whole-camp ranking greys the highlighted tab but leaves
            	// lastWeekView pointing at it. It then hides the tab row; chooseWeek and chooseDay
            	// are kept so the weekly view can restore them later.
            	if(lastWeekView[0] != null){
            		((TextView)lastWeekView[0]).setTextColor(Color.parseColor("#4d4d4d"));
            	}
            	
            	pkType = 0;
                mWeekLayout.setVisibility(View.GONE);
                mCampDecTextView.setTextColor(Color.parseColor("#ffaa58"));
                mWeekDecTextView.setTextColor(Color.parseColor("#4d4d4d"));
                
                mCampDecView.setVisibility(View.VISIBLE);
                mWeekDecView.setVisibility(View.INVISIBLE);
                
                if(campType == Contants.CampTypeEnum.D5_CAMP_TYPE)
                {
                	loadDayPKList(chooseDay);
                }
                else
                {
                	loadPKList(chooseWeek);
                }
                break;
            case R.id.week_dec_layout:
            	
            	pkType = 1;
                mWeekLayout.setVisibility(View.VISIBLE);
                mCampDecTextView.setTextColor(Color.parseColor("#4d4d4d"));
                mWeekDecTextView.setTextColor(Color.parseColor("#ffaa58"));
                
                mCampDecView.setVisibility(View.INVISIBLE);
                mWeekDecView.setVisibility(View.VISIBLE);
                
                // The tab row is rebuilt on every switch, which re-marks the tab for the kept
                // choice before the request with pkType 1 is sent.
                if(campType == Contants.CampTypeEnum.D5_CAMP_TYPE)
                {
                	initDayLayout(totalDay);
                	loadDayPKList(chooseDay);
                }
                else
                {
                	initWeekLayout(totalWeek);
                	loadPKList(chooseWeek);
                }
                break;
        }
    }
    /**
     *
     * @param context
     *            上下文
     * @param campId
     *            op课程id
     * @param week
     * 				周,用于打开当前周排名
     * @param totalWeek
     * 				总周,创建导航索引
     * @param campType
     *            课程类型
     */
    public static void launchActivity(Context context, String campId, int week, int totalWeek,int day,int totalDay,int campType) {
        // Keys must match those read in init: week and day are stored as curWeek and curDay, and
        // the bundle is passed to Utils.jumpUI together with this class.
        Bundle bundle = new Bundle();
        bundle.putString("campId", campId);
        bundle.putInt("curWeek", week);
        bundle.putInt("totalWeek", totalWeek);
        
        bundle.putInt("curDay", day);
        bundle.putInt("totalDay", totalDay);
        
        bundle.putInt("campType", campType);
        Utils.jumpUI(context, GroupWeightPKListActivity.class, bundle);
    }
}
