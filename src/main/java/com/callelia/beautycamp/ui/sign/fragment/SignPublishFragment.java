/*
 * Shows a preview card of a check-in post: its text, first photo, author avatar and name, the
 * current time, an app-download QR code, and rows for the diet, weight or sport record. When the
 * sign-complete click event arrives through the ClassConcrete observer hub, it either sends the
 * matching clock-in chat message and opens the group chat, or opens the personal page, and then
 * closes the activity. Callers must set the group id, record data and BaseClockVO through the
 * setters before the fragment resumes, because onResume reads them to fill the views.
 * getCardImgBitmap renders the finished card to a bitmap.
 */
package com.callelia.beautycamp.ui.sign.fragment;

import android.graphics.Bitmap;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.callelia.beautycamp.R;
import com.callelia.beautycamp.base.BaseFragment;
import com.callelia.beautycamp.chat.custom.message.CustomMessageUtils;
import com.callelia.beautycamp.chat.ui.ChatActivity;
import com.callelia.beautycamp.model.SignSportRecordsModel;
import com.callelia.beautycamp.ui.home.personal.PersonalInfomationHomeActivity;
import com.callelia.beautycamp.ui.sign.vo.BaseClockVO;
import com.callelia.beautycamp.utils.Contants;
import com.callelia.beautycamp.utils.DateUtils;
import com.callelia.beautycamp.utils.DisplayUtils;
import com.callelia.beautycamp.utils.DoubleUtil;
import com.callelia.beautycamp.utils.GlideUtil;
import com.callelia.beautycamp.utils.PhotoUtils;
import com.callelia.beautycamp.utils.StringUtils;
import com.callelia.beautycamp.utils.Utils;
import com.callelia.beautycamp.utils.observer.ClassConcrete;
import com.callelia.beautycamp.utils.observer.ClassObserver;
import com.callelia.beautycamp.utils.observer.EventBean;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class SignPublishFragment extends BaseFragment implements ClassObserver {

    @Bind(R.id.view_img)
    ImageView viewImg;
    @Bind(R.id.content_text)
    TextView contentText;
    @Bind(R.id.item_layout)
    LinearLayout itemLayout;
    @Bind(R.id.usericon_img)
    ImageView usericonImg;
    @Bind(R.id.username_text)
    TextView usernameText;
    @Bind(R.id.createtime_text)
    TextView createtimeText;
    @Bind(R.id.root_layout)
    RelativeLayout rootLayout;
    @Bind(R.id.qr_code_img)
    ImageView qrCodeImg;

    private BaseClockVO baseClockVO;

    /**
     * -1 means no meal chosen; 0, 1 and 2 select breakfast, lunch and dinner in setDietData.
     */
    private int dietType = -1;
    /**
     * 0 means no weight was entered, so setWeightData adds no row.
     */
    private double weight;
    private List<SignSportRecordsModel> checkedSports;

    /**
     * Empty or null sends signComplete to the personal page instead of the group chat.
     */
    private String groupId;

    public static SignPublishFragment newInstance() {
        SignPublishFragment fragment = new SignPublishFragment();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sign_publish;
    }

    /**
     * The three record setters run in the order diet, weight, sport, and each clears itemLayout
     * only when it has data, so the last one with data wins. For example, with dietType 1 and
     * weight 60, only the weight row is shown. The timestamp is the moment of resume, not the
     * record's own time.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Registered here and removed in onDestroyView, so sign-complete clicks reach this
        // fragment only from resume until its view is destroyed.
        ClassConcrete.getInstance().addObserver(this);
        bindBaseClockData();

        setDietData();
        setWeightData();
        setSportData();

        createtimeText.setText(DateUtils.convertDate(new Date().getTime(), "yyyy/MM/dd HH:mm"));
    }

    @Override
    public void onDestroyView() {
        ClassConcrete.getInstance().removeObserver(this);
        super.onDestroyView();
    }

    /**
     * Does nothing when no BaseClockVO was set, leaving the layout's default content; empty post
     * text hides the text view instead of showing a blank line.
     */
    public void bindBaseClockData() {
        if (baseClockVO != null) {

            String content = baseClockVO.getContent();
            if (StringUtils.isEmpty(content)) {
                contentText.setVisibility(View.GONE);
            } else {
                contentText.setText(content);
                contentText.setVisibility(View.VISIBLE);
            }

            creageQRCode();

            usernameText.setText(baseClockVO.getNickName());

            GlideUtil.loadRoundUserAvatar(getActivity(), baseClockVO.getSex(), baseClockVO.getUserPic(), usericonImg);

            List<String> pics = baseClockVO.getPic();
            if (!Utils.isListEmpty(pics)) {
                // Makes the photo as tall as the screen width minus 20dp, and the crop is square,
                // so on a 1080px-wide screen at density 3 the image is 1020px high.
                ViewGroup.LayoutParams lp = viewImg.getLayoutParams();
                lp.height = applicationEx.getWidthPixels() - DisplayUtils.dip2px(getActivity(), 20);
                viewImg.setVisibility(View.VISIBLE);

                GlideUtil.loadCropSquare(getActivity(), pics.get(0), viewImg);

            } else {
                viewImg.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Without an app_download_url in the config, or when the QR bitmap cannot be made, qrCodeImg
     * keeps whatever the layout gave it. The same 35dp pixel value is passed as both numeric
     * arguments.
     */
    private void creageQRCode() {
        String downloadUrl = appConfig.get("app_download_url");
        if (!StringUtils.isEmpty(downloadUrl)) {
            int padding = DisplayUtils.dip2px(getActivity(), 35f);
            Bitmap bitmap = PhotoUtils.createQRImage(downloadUrl, padding, padding);
            if (bitmap!=null){
                qrCodeImg.setImageBitmap(bitmap);
            }
        }
    }

    public void setDietData() {
        if (dietType >= 0) {
            itemLayout.removeAllViews();

            String mealTime = "早餐";
            int drawableRes = R.mipmap.camp_note_tips_breakfast;
            // Any value other than 1 or 2, including 0 or values above 2, keeps the breakfast text
            // and icon set above.
            switch (dietType) {
                case 1:
                    mealTime = "午餐";
                    drawableRes = R.mipmap.camp_note_tips_lunch;
                    break;
                case 2:
                    mealTime = "晚餐";
                    drawableRes = R.mipmap.camp_note_tips_dinner;
                    break;
            }

            TextView textView = createTextView();
            textView.setText(mealTime);
            textView.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);
            itemLayout.addView(textView);

        }
    }

    public void setWeightData() {
        if (weight != 0) {
            itemLayout.removeAllViews();
            TextView textView = createTextView();
            textView.setText(String.format("当前体重：%skg", weight));
            textView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.camp_note_tips_weight, 0, 0, 0);
            itemLayout.addView(textView);
        }
    }

    /**
     * Adds one row per checked sport, after the diet or weight rows have been cleared.
     */
    public void setSportData() {
        if (!Utils.isListEmpty(checkedSports)) {
            itemLayout.removeAllViews();

            int len = checkedSports.size();


            for (int i = 0; i < len; i++) {

                TextView textView = createTextView();

                textView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.camp_note_tips_sport, 0, 0, 0);

                SignSportRecordsModel signSportRecords = checkedSports.get(i);

                String name = signSportRecords.getSportName();
                // sport time is stored in seconds; shown in minutes with one decimal
                double backupMin = DoubleUtil.div(Double.valueOf(signSportRecords.getTime()), Double.valueOf(60), 1);
                // The cast drops the fraction, so 123.9 calories is shown as 123.
                int calorie = (int) signSportRecords.getCalorie();

                StringBuilder content = new StringBuilder();

                content.append(name);
                if (backupMin != 0) {
                    String minStr = String.format("  (%s分钟)  ", backupMin);
                    content.append(minStr);
                }
                // The opening small tag is added here, and its closing tag travels inside the
                // coloured text, so Html.fromHtml renders the calorie part smaller and in grey
                // after the name.
                content.append("<small>");
                content.append(Utils.getTextWithColor("#cccccc", calorie + "千卡</small>"));

                textView.setText(Html.fromHtml(content.toString()));

                itemLayout.addView(textView);
            }


        }
    }

    /**
     * Every record row shares this style: 10dp of vertical padding and 5dp between the left icon
     * and the text. Single-line mode truncates long sport rows instead of wrapping them.
     */
    private TextView createTextView() {
        int padding = DisplayUtils.dip2px(getActivity(), 10f);
        TextView textView = new TextView(getActivity());

        textView.setTextSize(15f);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setSingleLine(true);
        textView.setCompoundDrawablePadding(padding / 2);
        textView.setPadding(0, padding, 0, padding);
        textView.setTextColor(getResources().getColor(R.color.main_text_color_nine));

        return textView;
    }

    @Override
    public void postDataUpdate(Object data) {

    }

    /**
     * Assumes every update is an EventBean. It returns true only for a type-2 click on
     * sign_complete, so that event counts as handled; all other events return false.
     */
    @Override
    public boolean onDataUpdate(Object data) {
        EventBean eventBean = (EventBean) data;
        int type = eventBean.getType();

        // type 2: click event
        if (2 == type) {
            switch (eventBean.getClickId()) {
                case R.id.sign_complete:
                    signComplete((Map<String, Object>) eventBean.getObj());
                    return true;
            }
        }

        return false;
    }

    private void signComplete(Map<String, Object> obj) {

        if (StringUtils.isEmpty(groupId)) {
            PersonalInfomationHomeActivity.launchActivity(getActivity(), applicationEx.getServerId());
        } else {

            // Reset before each send so that a D5 camp type from an earlier check-in does not
            // carry over to this message.
            CustomMessageUtils.campType = 0;
            // signType must be present; its string form is parsed, so both a number and a numeric
            // string work.
            int signType = Integer.valueOf(obj.get("signType").toString());
            String url = "";
            if (obj.containsKey("url")) {
                url = obj.get("url").toString();
            }
            final String temUrl = url;

            // 1: sport, 2: diet, 3: weight
            switch (signType) {
                case 1:
                    CustomMessageUtils.sendSportClockMessage(groupId, temUrl);
                    break;
                case 2:
                    CustomMessageUtils.sendDietClockMessage(groupId, temUrl);
                    break;
                case 3:
                    // Weight check-ins require desc and mydesc in the map, because toString is
                    // called on them directly.
                    String hintText = obj.get("desc").toString();
                    String tips = obj.get("mydesc").toString();

                    int campType = 0;
                    if (obj.get("campType") != null) {
                        // The cast needs campType stored as an Integer, and the weight below as a
                        // Double, or the check-in throws ClassCastException.
                        campType = (int) obj.get("campType");
                    }

                    if (obj.get("weight") != null) {
                        double weight = (double) obj.get("weight");
                        // Saves the weight as a string, for example 60.5 becomes "60.5".
                        appConfig.set("app_last_sign_weight", "" + weight);
                    }

                    if (campType == Contants.CampTypeEnum.D5_CAMP_TYPE) {
                        CustomMessageUtils.campType = campType;
                        CustomMessageUtils.sendWeightClockMessageD5(groupId, temUrl);
                    } else {
                        CustomMessageUtils.sendWeightClockMessage(groupId, hintText, tips);
                    }
                    break;
            }

            // Runs for every signType, even when no branch above sent a message.
            ChatActivity.launchActivity(getActivity(), groupId);
        }

        // Reached on both branches, so the publish activity always closes after a sign-complete
        // click.
        getActivity().finish();

    }


    /**
     * Returns null if the view is not bound or if turning off the drawing cache afterwards throws,
     * so callers must handle a null bitmap.
     */
    public Bitmap getCardImgBitmap() {

        Bitmap viewBitmap = null;

        if (rootLayout == null)
            return null;

        viewBitmap = Utils.getViewBitmap(rootLayout);

        try {
            rootLayout.setDrawingCacheEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
            viewBitmap = null;
        }

        return viewBitmap;
    }

    /**
     * This and the setters below only store values; they show on screen once onResume calls the
     * bind methods.
     */
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setDietType(int dietType) {
        this.dietType = dietType;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public void setCheckedSports(List<SignSportRecordsModel> checkedSports) {
        this.checkedSports = checkedSports;
    }

    public void setBaseClockVO(BaseClockVO baseClockVO) {
        this.baseClockVO = baseClockVO;
    }
}
