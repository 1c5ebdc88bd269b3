package com.callelia.beautycamp.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import java.lang.reflect.Method;

/**
 * On-screen number keypad: a grid of three columns holding the keys of KeyValue (1-9, ".", 0 and
 * "删除"). The screen listens with setOnItemClickListener and reads the pressed key as
 * KeyValue[position]; the field it fills is kept from opening the system keyboard with
 * disableShowSoftInput. As tall as all its rows, so it fits under a form in any parent.
 */
public class KeyBoard extends GridView {

    /** Key labels by position; "删除" deletes, the others are typed as they are. */
    public String[] KeyValue = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", ".", "0", "删除"};

    private static final int KEY_HEIGHT_DP = 54;
    private static final int LINE_COLOR = Color.parseColor("#e5e5e5");
    private static final int KEY_COLOR = Color.WHITE;
    private static final int KEY_PRESSED_COLOR = Color.parseColor("#eeeeee");

    public KeyBoard(Context context) {
        super(context);
        init();
    }

    public KeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KeyBoard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        int line = Math.max(1, dp(0.5f));
        setNumColumns(3);
        setStretchMode(STRETCH_COLUMN_WIDTH);
        // The 1px gaps show the grid's background as lines between the keys.
        setHorizontalSpacing(line);
        setVerticalSpacing(line);
        setPadding(0, line, 0, 0);
        setBackgroundColor(LINE_COLOR);
        setSelector(new ColorDrawable(Color.TRANSPARENT));
        setVerticalScrollBarEnabled(false);
        setAdapter(new KeyAdapter());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with the largest size the spec can carry makes GridView measure every row.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    /**
     * Keeps the system keyboard closed for this field while it still shows its cursor, so the
     * text only changes through this keypad.
     */
    public void disableShowSoftInput(EditText editText) {
        if (editText == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 21) {
            editText.setShowSoftInputOnFocus(false);
        } else {
            boolean done = false;
            // Before API 21 the same switch exists as a hidden method.
            for (String name : new String[]{"setShowSoftInputOnFocus", "setSoftInputShownOnFocus"}) {
                try {
                    Method method = EditText.class.getMethod(name, boolean.class);
                    method.setAccessible(true);
                    method.invoke(editText, false);
                    done = true;
                    break;
                } catch (Exception e) {
                    // not on this platform: try the next name
                }
            }
            if (!done) {
                editText.setInputType(InputType.TYPE_NULL);
            }
        }
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    /** Shows the keypad sliding up from the bottom. */
    public void showAnimation() {
        setVisibility(View.VISIBLE);
        TranslateAnimation animation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1f, TranslateAnimation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(300);
        startAnimation(animation);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private class KeyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return KeyValue.length;
        }

        @Override
        public Object getItem(int position) {
            return KeyValue[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView key = (TextView) convertView;
            if (key == null) {
                key = new TextView(getContext());
                key.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(KEY_HEIGHT_DP)));
                key.setGravity(Gravity.CENTER);
                key.setTextColor(Color.parseColor("#333333"));
                StateListDrawable background = new StateListDrawable();
                background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(KEY_PRESSED_COLOR));
                background.addState(new int[]{}, new ColorDrawable(KEY_COLOR));
                key.setBackgroundDrawable(background);
            }
            String label = KeyValue[position];
            // The delete key is a word, so it gets a smaller size than the digits.
            key.setTextSize(TypedValue.COMPLEX_UNIT_SP, label.length() > 1 ? 16 : 22);
            key.setText(label);
            return key;
        }
    }
}
