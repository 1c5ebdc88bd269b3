/*
 * Feeds province names from a list of Province objects to a wheel picker. The item count follows
 * the list size, each row's text comes from getNames, and an index outside the list yields null
 * rather than an exception.
 */
package com.callelia.beautycamp.view.wheel.widget.adapters;

import android.content.Context;

import com.callelia.beautycamp.view.wheel.widget.vo.Province;

import java.util.List;

public class ProvinceWheelAdapter extends AbstractWheelTextAdapter {

	private List<Province> provinceModels;

	public ProvinceWheelAdapter(Context context, List<Province> provinceModels) {
		super(context);
		this.provinceModels = provinceModels;
	}

	@Override
	public int getItemsCount() {
		return provinceModels.size();
	}

	@Override
	protected CharSequence getItemText(int index) {
		if (index >= 0 && index < provinceModels.size()) {
			Province province = provinceModels.get(index);
			return province.getNames();
		}
		return null;
	}

}
