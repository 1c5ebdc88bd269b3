/*
 * Supplies list rows for a set of service package items. For each position, getView inflates a new
 * row or reuses one, keeps a ViewHolder in the row's tag, and fills in the image, name,
 * description and count from the ServicePackageItemVO at that position. getCount and getItem read
 * the same list the constructor received, so all three agree on what is shown.
 */
package com.callelia.beautycamp.ui.pay.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callelia.beautycamp.R;
import com.callelia.beautycamp.ui.pay.vo.ServicePackageItemVO;
import com.callelia.beautycamp.utils.GlideUtil;
import com.callelia.beautycamp.utils.StringUtils;

import java.util.ArrayList;

public class D28PackageInventoryListAdapter extends BaseAdapter {

	private ArrayList<ServicePackageItemVO> packageItemList = new ArrayList<ServicePackageItemVO>();

	private LayoutInflater inflater;
	private Context mContext;

	public D28PackageInventoryListAdapter(Activity mActivity,
			ArrayList<ServicePackageItemVO> packageItemList) {
		super();
		this.inflater = LayoutInflater.from(mActivity);
		this.mContext = mActivity;

		// The caller's list replaces the empty default and is kept by reference, not copied, so
		// later changes to that list are what getCount and getView see.
		this.packageItemList = packageItemList;
	}

	@Override
	public int getCount() {
		return packageItemList.size();
	}

	@Override
	public Object getItem(int position) {
		return packageItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;

		// A null convertView means no row is available for reuse, so a new row is inflated and its
		// holder stored in the tag. Otherwise the holder is read back from the recycled row's tag.
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.adapter_package_inventory_list_item, null);

			viewHolder = new ViewHolder();

			convertView.setTag(viewHolder);

		} else {

			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.packageDetailNameTv = (TextView) convertView.findViewById(R.id.package_detail_name_tv);
		viewHolder.packageDetailRemarkTv = (TextView) convertView.findViewById(R.id.package_detail_remark_tv);
		viewHolder.packageDetailCountTv = (TextView) convertView.findViewById(R.id.package_detail_count_tv);
		viewHolder.packageDetailImgIv =(ImageView) convertView.findViewById(R.id.package_detail_img);

		ServicePackageItemVO packageItemVO = packageItemList.get(position);

		GlideUtil.loadDefault(mContext, packageItemVO.getItemPic(), viewHolder.packageDetailImgIv);
		viewHolder.packageDetailNameTv.setText(""+packageItemVO.getItemName());

		// Recycled rows keep their previous text, so an empty description sets null to clear the
		// remark instead of leaving another item's text on screen.
		if(!StringUtils.isEmpty(packageItemVO.getDescription())){
			viewHolder.packageDetailRemarkTv.setText(""+packageItemVO.getDescription());
		}else{
			viewHolder.packageDetailRemarkTv.setText(null);
		}
		// A count of 3 is shown as "x3".
		viewHolder.packageDetailCountTv.setText("x"+packageItemVO.getCount());
		return convertView;
	}

	private static class ViewHolder {

		private TextView packageDetailNameTv;
		private TextView packageDetailRemarkTv;
		private TextView packageDetailCountTv;
		private ImageView packageDetailImgIv;
	}

}
