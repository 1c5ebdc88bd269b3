/*
 * Builds the content of the update dialog: it inflates a layout holding a title, a scrollable
 * remark text and an update button, and colors the title and button from
 * VersionUpdateUtil.Builder's static colors at construction. The button gets the caller's click
 * listener plus a touch listener that darkens its background while pressed and restores it on
 * release.
 */
package com.alveren.vu;

import android.content.Context;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class VersionUpdateView extends FrameLayout{
    protected View rootView;
    protected TextView reamrkText;//新版本说明
    protected TextView updateBtn;//立即更新
    protected TextView titleText;//标题

    //点击后按钮变化参数
    public static final float[] BT_DRAK_SELECTED = { 1, 0, 0, 0, -40, 0, 1, 0, 0,-40, 0, 0, 1, 0, -40, 0, 0, 0, 1, 0 };

    public VersionUpdateView(Context context) {
        super(context);
        init();
    }


    public VersionUpdateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VersionUpdateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflating with no parent and then calling addView means the layout root's layout_ attributes
     * are not applied; the child gets FrameLayout's default params.
     */
    private void init() {
        //加载Xml布局
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.vu_dialog_version_update_view, null, false);
        initView(contentView);
        addView(contentView);
    }

    private void initView(View rootView) {
        reamrkText = (TextView) rootView.findViewById(R.id.reamrk_text);
        updateBtn = (TextView) rootView.findViewById(R.id.update_btn);
        titleText = (TextView) rootView.findViewById(R.id.title_text);
        // Colors are read once here, so changing the Builder colors later does not recolor an
        // existing view.
        titleText.setBackgroundColor(VersionUpdateUtil.Builder.titleColor);
        updateBtn.setBackgroundColor(VersionUpdateUtil.Builder.updateBtnColor);
        // Lets a long remark scroll inside the text view.
        reamrkText.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    /**
     * 设置版本更新说明信息
     */
    public void setUpdateRemark(String remark) {
        reamrkText.setText(remark);
    }

    public void setClickListener(View.OnClickListener clickListener ){
        updateBtn.setOnClickListener(clickListener);
        updateBtn.setOnTouchListener(getTouchDarkListener());
    }

    public static OnTouchListener getTouchDarkListener() {
        return new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Drawable d = v.getBackground();
                        // The color matrix subtracts 40 from red, green and blue and leaves alpha,
                        // so the default button color #7ccd7c becomes #54a554.
                        d.setColorFilter(new ColorMatrixColorFilter(BT_DRAK_SELECTED));
                        // setBackground exists only from API 16, so older versions fall back to
                        // setBackgroundDrawable.
                        if (Build.VERSION.SDK_INT > 15) {
                            v.setBackground(v.getBackground());
                        } else {
                            v.setBackgroundDrawable(v.getBackground());
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                        Drawable d2 = v.getBackground();
                        d2.clearColorFilter();
                        if (Build.VERSION.SDK_INT > 15) {
                            v.setBackground(v.getBackground());
                        } else {
                            v.setBackgroundDrawable(v.getBackground());
                        }
                        v.postInvalidate();
                        break;
                }
                // Returning false leaves the event to the view's own handling, so the click
                // listener still fires.
                return false;
            }
        };
    }
}
