/*
 * Callback interface that reports the clicked view and its list position.
 */
package com.callelia.beautycamp.utils.tusdk.jigsaw.events;

import android.view.View;

/**
 * OnItemClickListener
 */
public interface OnItemClickListener
{

	public void onItemClick(View view, int position);

}
