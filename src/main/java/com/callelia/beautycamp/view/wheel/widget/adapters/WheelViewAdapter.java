package com.callelia.beautycamp.view.wheel.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel adapter interface. 车轮查看适配器界面。
 * The adapter is used to provide views for currently visible items in wheel.
 * The adapter can also provide equal empty items which will be situated above and
 * below current visible items.
 * 用于为轮中当前可见的项目提供视图。
 * 适配器还可以提供同样的空项，这些向上和向下的空项将位于适当的位置。
 * 选项上下方。
 * To use an own adapter you need to implement this interface and then set
 * it to the wheel.
 * 要使用own适配器，您需要实现此接口，然后将其设置为wheel。
 */
public interface WheelViewAdapter {
	/**
	 * Gets items count 获取项目计数
	 * @return the count of wheel items
	 */
	public int getItemsCount();
	
	/**
	 * Gets a view for item by its index
	 * @param index the item index
	 * @param convertView the old view to reuse if possible
	 * @param parent the parent that this view will eventually be attached to
	 * @return the item view
	 */
	public View getItem(int index, View convertView, ViewGroup parent);
	
	/**
	 * Gets a view for an empty item
	 * @param convertView the old view to reuse if possible
	 * @param parent the parent that this view will eventually be attached to
	 * @return the empty item view
	 */
	public View getEmptyItem(View convertView, ViewGroup parent);
	
	/**
	 * Register an observer that is called when changes happen to the data used
	 * by this adapter.
	 * 
	 * @param observer
	 *            the object that gets notified when the data set changes.
	 */
	void registerDataSetObserver(DataSetObserver observer);

	/**
	 * Unregister an observer that has previously been registered with this
	 * adapter via {@link #registerDataSetObserver}.
	 * 
	 * @param observer
	 *            the object to unregister.
	 */
	void unregisterDataSetObserver(DataSetObserver observer);
}
