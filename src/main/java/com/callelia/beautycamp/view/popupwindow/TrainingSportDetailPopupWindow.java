package com.callelia.beautycamp.view.popupwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.callelia.beautycamp.R;
import com.callelia.beautycamp.ui.home.training.vo.TrainingPlanDetailVO;
import com.callelia.beautycamp.utils.StringUtils;

/**
 * 方案说明: a full-screen dimmed window over the training plan with the plan's introduction,
 * training time, frequency, apparatus, points to watch and who should not train. A section whose
 * text the plan leaves empty is hidden. The close button, a tap outside the card or back closes
 * it.
 */
public class TrainingSportDetailPopupWindow extends PopupWindow {

    private final View contentView;

    public TrainingSportDetailPopupWindow(Activity activity, TrainingPlanDetailVO detail) {
        super(activity);
        contentView = LayoutInflater.from(activity).inflate(R.layout.popwindow_training_sport_detail, null, false);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // Black at alpha 150 of 255 dims the plan behind the card.
        ColorDrawable dw = new ColorDrawable(0xFF000000);
        dw.setAlpha(150);
        setBackgroundDrawable(dw);

        contentView.setOnClickListener(v -> dismiss());
        contentView.findViewById(R.id.close_btn).setOnClickListener(v -> dismiss());
        // Taps on the card itself do not close the window.
        contentView.findViewById(R.id.detail_card_layout).setOnClickListener(v -> {
        });

        bind(detail);
    }

    private void bind(TrainingPlanDetailVO detail) {
        ((TextView) contentView.findViewById(R.id.name_text)).setText(detail == null ? "" : detail.getName());
        if (detail == null) {
            return;
        }
        setSection(R.id.introduction_label, R.id.introduction_text, detail.getIntroduction());
        setSection(R.id.training_time_label, R.id.training_time_text, detail.getTrainingTime());
        setSection(R.id.frequency_label, R.id.frequency_text, detail.getFrequency());
        setSection(R.id.apparatus_desc_label, R.id.apparatus_desc_text, detail.getApparatusDesc());
        setSection(R.id.attention_matter_label, R.id.attention_matter_text, detail.getAttentionMatter());
        setSection(R.id.unsuitable_label, R.id.unsuitable_text, detail.getUnsuitable());
    }

    private void setSection(int labelId, int textId, String text) {
        int visibility = StringUtils.isEmpty(text) ? View.GONE : View.VISIBLE;
        contentView.findViewById(labelId).setVisibility(visibility);
        TextView textView = (TextView) contentView.findViewById(textId);
        textView.setText(text);
        textView.setVisibility(visibility);
    }
}
