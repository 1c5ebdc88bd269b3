/*
 * Shows the current user's camp orders as a paged list run by the base list class: loadData
 * requests a page for the server id, parseData turns the response into order objects, and
 * createHolder binds each row to the item layout. The list reloads when the screen resumes after a
 * pause, or when true is posted on the refresh bus tag, which the fragment listens to between init
 * and onDestroy.
 */
package com.callelia.beautycamp.ui.home.order.fragment;

import android.view.View;

import com.callelia.beautycamp.base.rxbus.RxBus;
import com.callelia.beautycamp.base.rxbus.RxBusReact;
import com.callelia.beautycamp.R;
import com.callelia.beautycamp.api.D28MyApi;
import com.callelia.beautycamp.base.BaseListFragment;
import com.callelia.beautycamp.base.BaseRecyclerViewHolder;
import com.callelia.beautycamp.ui.home.order.viewholder.MyOrderCampViewHolder;
import com.callelia.beautycamp.ui.home.order.vo.QMallOrderCampVO;
import com.callelia.beautycamp.utils.LogUtil;

import java.util.List;

public class MyOrderCampFragment extends BaseListFragment<QMallOrderCampVO> {

	/**
	 * Bus tag other screens post a Boolean on to ask this list to reload; see refreshOrder.
	 */
	public static final String RXBUS_REFRESH_CAMP_ORDER = "RXBUS_REFRESH_CAMP_ORDER";

	/**
	 * Set in onPause and cleared in init and at the end of onResume, so a resume reloads only
	 * after a real pause and not on first display.
	 */
	private boolean isOnPause = false;

	public static MyOrderCampFragment newInstance() {
		MyOrderCampFragment fragment = new MyOrderCampFragment();
		return fragment;
	}


	@Override
	public void init() {
		RxBus.getDefault().register(this);
		emptyLayout.setNoDataImageResId(R.mipmap.camp_order_def_myorder);
		emptyLayout.setNoDataContent("啊哦，您还没有订单哟~");
		isOnPause = false;
		super.init();
	}

	@Override
	public int getItemLayoutId() {
		return R.layout.qm_adapter_my_order_camp;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reload the list when coming back from another screen
		if (isVisible() && isOnPause) {
			LogUtil.i("dev_log", "MyOrderCampFragment ===> onResume ===> onRefresh");
			onRefresh();
		}
		isOnPause = false;
	}

	@Override
	public void onPause() {
		super.onPause();
		isOnPause = true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the register in init so refreshOrder stops receiving bus events once the
		// fragment is destroyed.
		RxBus.getDefault().unregister(this);
	}

	@Override
	public String getCacheKey() {
		// Prefixing the server id keeps one cache entry per id, e.g. id 42 gives
		// 42MyOrderCampFragment.
		return applicationEx.getServerId() + MyOrderCampFragment.class.getSimpleName();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		LogUtil.i("dev_log", "MyOrderCampFragment ===> onDestroyView");
	}

	@Override
	public void loadData(boolean isRefresh) {
		LogUtil.i("dev_log", "MyOrderCampFragment lodata ,isRefresh = " +  isRefresh);
		// isRefresh is only logged; the page requested is the pageIndex the base class holds.
		D28MyApi.getOrderCampList(applicationEx.getServerId(),pageIndex,getValidationHttpResponseHandler());
	}

	@Override
	public List<QMallOrderCampVO> parseData(String responseString) {
		return QMallOrderCampVO.parseArray(responseString);
	}

	@Override
	public BaseRecyclerViewHolder createHolder(View view) {
		return new MyOrderCampViewHolder(view);
	}

	@RxBusReact(clazz = Boolean.class, tag = RXBUS_REFRESH_CAMP_ORDER)
	public void refreshOrder(boolean hasJoin, String tag) {
		// A false payload is ignored.
		if (hasJoin) {
			onRefresh();
		}
	}

}
