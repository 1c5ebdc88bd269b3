package com.callelia.beautycamp.view.wheel.widget.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The simple Array wheel adapter
 * @param <T> the element type
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
	
	// items
	private T items[];

	int selectItemColor = Color.parseColor("#333333");
	int otherItemColor = Color.parseColor("#BFBFBF");
	/**
	 * currentItem is the index last passed to getItem; currentValue is the highlighted index.
	 */
	int currentItem;
	int currentValue;

	/**
	 * Constructor
	 * @param context the current context
	 * @param items the items
	 */
	public ArrayWheelAdapter(Context context, T items[]) {
		// This constructor leaves currentValue at 0, so the first item is highlighted.
		super(context);
		setTextSize(21);
		
		this.items = items;
	}

	/**
	 * Constructor
	 * @param context the current context
	 * @param items the items
	 * @param current the index of the selected item
	 */
	public ArrayWheelAdapter(Context context, T items[], int current) {
		super(context);
		this.currentValue = current;
		setTextSize(21);

		this.items = items;
	}

	@Override
	protected void configureTextView(TextView view) {
		super.configureTextView(view);
		// This holds only if the view is styled during getItem, after currentItem is set there.
		if (currentItem == currentValue) {
			view.setTextColor(selectItemColor);
		} else {
			view.setTextColor(otherItemColor);
		}

		view.setTypeface(Typeface.SANS_SERIF);
	}

	@Override
	public CharSequence getItemText(int index) {
		// An index out of range gives null. Other item types use toString, so a null item throws.
		if (index >= 0 && index < items.length) {
			T item = items[index];
			if (item instanceof CharSequence) {
				return (CharSequence) item;
			}
			return item.toString();
		}	
		return null;
		
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}
	
	@Override
	public View getItem(int index, View convertView, ViewGroup parent) {
		currentItem = index;
		return super.getItem(index, convertView, parent);
	}

	/**
	 * Moves the highlight and notifies observers so the wheel redraws.
	 */
	public void setCurrentItem(int currentItem) {
		currentValue = currentItem;

		notifyDataChangedEvent();
	}
}
