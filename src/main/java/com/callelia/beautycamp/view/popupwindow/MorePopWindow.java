package com.callelia.beautycamp.view.popupwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.callelia.beautycamp.R;
import com.callelia.beautycamp.utils.DisplayUtils;

/**
 * 底部弹出的"更多"操作菜单
 * <p>
 * One row per item and a "取消" row, over a dimmed screen. A row tap hands the row, its text and
 * this window to the listener, which dismisses the window when it is done; "取消" or a tap on
 * the dimmed area just closes it. Only one menu is shown at a time: opening one closes the last.
 */
public class MorePopWindow extends PopupWindow {

    private static MorePopWindow current;

    private MorePopWindowOnItemClickListener onItemClickListener;

    /**
     * Builds the menu for items and shows it at the bottom of anchor's window.
     */
    public static MorePopWindow getMorePopWindow(Activity activity, View anchor, String[] items) {
        if (current != null && current.isShowing()) {
            current.dismiss();
        }
        final MorePopWindow popWindow = new MorePopWindow(activity, items);
        current = popWindow;
        popWindow.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (current == popWindow) {
                    current = null;
                }
            }
        });
        if (!activity.isFinishing() && anchor != null && anchor.getWindowToken() != null) {
            popWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        }
        return popWindow;
    }

    private MorePopWindow(Activity activity, String[] items) {
        super(activity);
        View root = LayoutInflater.from(activity).inflate(R.layout.view_more_pop_window, null);
        LinearLayout itemsLayout = (LinearLayout) root.findViewById(R.id.more_pop_items_layout);
        TextView cancelView = (TextView) root.findViewById(R.id.more_pop_cancel_tv);

        int rowHeight = DisplayUtils.dip2px(activity, 50);
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                final String item = items[i];
                if (i > 0) {
                    View line = new View(activity);
                    line.setBackgroundColor(0xffe5e5e5);
                    itemsLayout.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
                }
                TextView row = new TextView(activity);
                row.setText(item);
                row.setTextSize(16);
                row.setTextColor(0xff333333);
                row.setGravity(Gravity.CENTER);
                row.setBackgroundColor(0xffffffff);
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onClick(v, item, MorePopWindow.this);
                        } else {
                            dismiss();
                        }
                    }
                });
                itemsLayout.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowHeight));
            }
        }
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // a tap on the dimmed area outside the rows closes the menu
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0x80000000));
        setAnimationStyle(android.R.style.Animation_InputMethod);
    }

    public void setOnItemClickListener(MorePopWindowOnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface MorePopWindowOnItemClickListener {
        /**
         * @param convertView the row tapped
         * @param item        its text
         * @param mPopWindow  this menu, for the listener to dismiss
         */
        void onClick(View convertView, String item, PopupWindow mPopWindow);
    }
}
