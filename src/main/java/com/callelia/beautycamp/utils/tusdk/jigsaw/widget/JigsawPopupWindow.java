/*
 * Popup window holding a single select button from an inflated layout. The constructor inflates,
 * sizes and styles the window, then init looks up the button. setSelectListener depends on that
 * button, so it only works after construction.
 */
package com.callelia.beautycamp.utils.tusdk.jigsaw.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.callelia.beautycamp.R;

/**
 * JigsawPopupWindow
 */
public class JigsawPopupWindow extends PopupWindow
{

	private ImageButton selectBtn;

	public JigsawPopupWindow(Context context)
	{
		super(context);

        /* 取得布局文件内容 */
		View view = LayoutInflater.from(context).inflate(R.layout.jiagsaw_popup_window_layout, null);
        /* 设置弹窗的布局 */
		setContentView(view);
        /* 设置弹出窗体的宽度 */
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// The window is not focusable, so key events keep going to the window underneath.
		setFocusable(false);
        /* 设置背景透明 */
		ColorDrawable dw = new ColorDrawable(0);
		// Colour 0 is fully transparent, so only the inflated layout is visible.
		setBackgroundDrawable(dw);
        /* 初始化 */
		init(view);
	}


	private void init(View view)
	{
        /* 初始化 */
		selectBtn = (ImageButton) view.findViewById(R.id.jigsaw_select_btn);
	}

	public void setSelectListener(final View.OnClickListener onClickListener)
	{
		this.selectBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A null listener is allowed, and clicks then do nothing.
				if (onClickListener != null)
				{
					onClickListener.onClick(v);
				}
			}
		});
	}
}
