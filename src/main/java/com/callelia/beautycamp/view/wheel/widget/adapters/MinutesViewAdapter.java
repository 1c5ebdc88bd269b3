package com.callelia.beautycamp.view.wheel.widget.adapters;

import android.content.Context;

/**
 * Wheel adapter for an array of integer values
 */
public class MinutesViewAdapter extends AbstractWheelTextAdapter {
	
	// items
	private int[] mins;
	private String format;

	/**
	 * Constructor
	 * @param context the current context
	 */
	public MinutesViewAdapter(Context context) {
		super(context);
		this.mins = new int[0];
	}

	
	/**
	 * Constructor
	 * @param context the current context
	 * @param mins the items
	 * @param format the format string for an item, or null
	 */
	public MinutesViewAdapter(Context context, int[] mins, String format) {
		super(context);
		
		this.mins = mins;
		this.format = format;
	}

	@Override
	public int getItemsCount() {
		return mins.length;
	}

	@Override
	protected CharSequence getItemText(int index) {
		if (index >= 0 && index < mins.length) {
			int min = mins[index];
			// With format "%02d", 5 shows as "05". With a null format it shows as "5".
			return format != null ? String.format(format, min) : Integer.toString(min);
		}	
		return null;
	}
	
}
