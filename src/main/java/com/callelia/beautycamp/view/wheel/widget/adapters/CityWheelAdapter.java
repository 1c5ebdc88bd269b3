/*
 * Feeds city names from a list of City objects to a wheel picker. The item count follows the list
 * size, each row's text comes from getNames, and an index outside the list yields null.
 */
package com.callelia.beautycamp.view.wheel.widget.adapters;

import android.content.Context;

import com.callelia.beautycamp.view.wheel.widget.vo.City;

import java.util.List;

public class CityWheelAdapter extends AbstractWheelTextAdapter {

	private List<City> cityModels;

	public CityWheelAdapter(Context context, List<City> cityModels){
		super(context);
		this.cityModels = cityModels;
	}

	@Override
	public int getItemsCount() {
		return cityModels.size();
	}
	
	@Override
	protected CharSequence getItemText(int index) {
		if (index >= 0 && index < cityModels.size()) {
			City cityModel = cityModels.get(index);
			return cityModel.getNames();
		}
		return null;
	}

}
