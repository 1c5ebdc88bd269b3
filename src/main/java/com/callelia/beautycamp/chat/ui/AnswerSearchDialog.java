/*
 * A pop-up dialog that shows a question, a row of selectable tag chips and a list of answers.
 * Tapping a tag sends the question plus that tag to ImServiceApi.searchByQuestion, and the reply
 * replaces the list. The constructor sets the content view first, then loads the animations, then
 * fills the views, because initView looks views up in that content. Closing always plays the out
 * animation, and the real Dialog dismissal runs only when that animation ends. An empty answer
 * list shows a toast and closes the dialog after half a second.
 */
package com.callelia.beautycamp.chat.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callelia.beautycamp.R;
import com.callelia.beautycamp.api.NaturalHttpResponseHandler;
import com.callelia.beautycamp.api.Result;
import com.callelia.beautycamp.chat.ImServiceApi;
import com.callelia.beautycamp.chat.adapter.AnswerListAdapter;
import com.callelia.beautycamp.chat.vo.AnswerListVO;
import com.callelia.beautycamp.chat.vo.AnswerTagListVO;
import com.callelia.beautycamp.chat.vo.AnswerVO;
import com.callelia.beautycamp.utils.ToastUtil;
import com.callelia.beautycamp.utils.UIUtils;
import com.callelia.beautycamp.utils.Utils;
import com.callelia.beautycamp.view.ScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.lasque.tusdk.core.listener.AnimationListenerAdapter;

public class AnswerSearchDialog extends Dialog implements View.OnClickListener {
    /**
     * Slot 0 holds the one tag TextView that is highlighted. It is set to the first tag when the
     * tags are built and moved on each tag tap.
     */
    public View[] lastTagView = new View[1];
    AnswerVO answerVO;
    String question;
    View convertView;
    Context context;
    TextView questionTv;
    LinearLayout tagLayout;
    ScrollListView mListView;
    ImageView closeBtn;

    List<AnswerListVO> answerListVO = new ArrayList<>();

    AnswerListAdapter adapter;

    private AnimationSet mModalInAnim;
    private AnimationSet mModalOutAnim;


    View.OnClickListener onClickListener;

    /**
     * answerVO may be null, and then only the question text is shown, with no tags and no list.
     */
    public AnswerSearchDialog(Context context, AnswerVO answerVO, String question, View.OnClickListener onClickListener) {
        super(context, R.style.Login_Dialog_Alert_Theme);
        this.context = context;
        this.answerVO = answerVO;
        this.question = question;
        this.onClickListener = onClickListener;
        convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.layout_answer_search_window, null);
        setContentView(convertView);

        setCanceledOnTouchOutside(true);
        setCancelable(true);

        initAnimation();
        initView();
    }


    private void initView() {
        findViewById(R.id.close_btn).setOnClickListener(this);

        questionTv = (TextView) findViewById(R.id.question_tv);
        tagLayout = (LinearLayout) findViewById(R.id.tag_layout);
        mListView = (ScrollListView) findViewById(R.id.listview);
        // The concatenation turns a null question into the literal text "null".
        questionTv.setText("" + question);
        if (answerVO != null) {
            initTagLayout(answerVO.getAnswerTagListVO());
            updateAnswerList(answerVO);

        }
    }

    /**
     * Builds one wrapper LinearLayout with one TextView for each tag. Old chips are removed only
     * when the new list is non-empty, so an empty list keeps whatever was shown before.
     */
    private void initTagLayout(List<AnswerTagListVO> answerTagListVO) {
        if (!Utils.isListEmpty(answerTagListVO)) {
            int size = answerTagListVO.size();
            tagLayout.removeAllViews();
            for (int i = 0; i < size; i++) {
                LinearLayout mLayouts = new LinearLayout(context);
                final LinearLayout.LayoutParams mTvParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                mTvParam.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                // The height is 35 dp and the right margin is 10 dp, both converted to pixels for
                // the current screen density.
                mTvParam.height = UIUtils.dip2px(context, 35);
                mTvParam.rightMargin = UIUtils.dip2px(context, 10);
                final TextView mTagTv = new TextView(context);
                mTagTv.setText(answerTagListVO.get(i).getName());
                mTagTv.setPadding(UIUtils.dip2px(context, 15), 0, UIUtils.dip2px(context, 15), 0);
                mTagTv.setTextSize(14);
                mTagTv.setGravity(Gravity.CENTER);
                mTagTv.setLayoutParams(mTvParam);
                // Only the first chip starts highlighted, with white text on orange. Every other
                // chip gets gray text on the gray background.
                if (i == 0) {
                    lastTagView[0] = mTagTv;
                    mTagTv.setBackgroundResource(R.drawable.button_orange_selector);
                    mTagTv.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    mTagTv.setBackgroundResource(R.drawable.button_gray_rect_selector);
                    mTagTv.setTextColor(Color.parseColor("#999999"));
                }
                mLayouts.addView(mTagTv);
                // The listener sits on the wrapper, not on the TextView. It returns the previous
                // chip to gray and paints the tapped one orange. Tapping the chip that is already
                // selected still runs a new search.
                mLayouts.setOnClickListener((view) -> {
                    if (lastTagView[0] != null) {
                        ((TextView) lastTagView[0]).setTextColor(Color.parseColor("#999999"));
                        lastTagView[0].setBackgroundResource(R.drawable.button_gray_rect_selector);
                        lastTagView[0] = mTagTv;
                        ((TextView) lastTagView[0]).setTextColor(Color.parseColor("#ffffff"));
                        lastTagView[0].setBackgroundResource(R.drawable.button_orange_selector);
                    }
                    searchByQuestion(mTagTv.getText().toString());
                });
                tagLayout.addView(mLayouts);
            }
        }
    }

    private void searchByQuestion(String tag) {
        // Only an OK result updates the list; a non-OK result leaves the list and the dialog
        // unchanged.
        ImServiceApi.searchByQuestion(context, question, tag, new NaturalHttpResponseHandler() {

            @Override
            public void onComplete(Result result) {
                super.onComplete(result);
                if (result.OK()) {
                    AnswerVO vo = AnswerVO.parse(result.getData());
                    updateAnswerList(vo);
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMessage, String responseString) {
                super.onFailure(statusCode, errorMessage, responseString);
                // Clearing the field empties the adapter's data, because updateAnswerList built
                // the adapter over this same list object.
                answerListVO.clear();
                adapter.notifyDataSetChanged();
                ToastUtil.show("" + errorMessage);
            }
        });

    }

    /**
     * A reply with no answers shows a toast and schedules dismiss on the main looper after 500 ms,
     * which starts the out animation. Otherwise the reply's list becomes the field and gets a
     * fresh adapter.
     */
    private void updateAnswerList(final AnswerVO answerVO1) {
        if (Utils.isListEmpty(answerVO1.getAnswerListVO())) {
            ToastUtil.show("未匹配到相关答案");
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(() -> dismiss(), 500);
        } else {
            // This empties the old list object, which the previous adapter still holds, before the
            // field is pointed at the new list.
            answerListVO.clear();
            answerListVO = answerVO1.getAnswerListVO();
            adapter = new AnswerListAdapter(context, answerListVO);
            mListView.setAdapter(adapter);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_btn:
                this.dismiss();
                break;
        }
    }


    @Override
    protected void onStart() {
        // The in animation plays on the root view each time the dialog starts.
        convertView.startAnimation(mModalInAnim);
    }

    /**
     * Dialog.cancel calls dismiss, so a back press or a touch outside also gets the animated
     * close.
     */
    public void dismiss() {
        convertView.startAnimation(mModalOutAnim);
    }

    @Override
    public void show() {
        super.show();
        convertView.setVisibility(View.VISIBLE);
    }

    private void initAnimation() {
        // Both casts require the animation resources to have a set as their root element.
        mModalInAnim = (AnimationSet) AnimationUtils.loadAnimation(this.getContext(), R.anim.alert_dialog_modal_in);
        mModalOutAnim = (AnimationSet) AnimationUtils.loadAnimation(this.getContext(), R.anim.alert_dialog_modal_out);
        mModalOutAnim.setAnimationListener(new AnimationListenerAdapter() {

            @Override
            public void onAnimationEnd(Animation animation) {
                super.onAnimationEnd(animation);
                // The qualified super call reaches Dialog.dismiss and bypasses the animated
                // override, which would otherwise restart the out animation endlessly. Posting it
                // defers the close until the animation callback has returned.
                convertView.post(() -> AnswerSearchDialog.super.dismiss());
            }
        });
    }

}
