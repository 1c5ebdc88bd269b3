/*
 * Lets the user post, or later view, an evaluation of a camp order made of three star ratings and
 * a text comment. The order arrives as a serialized QMallOrderCampVO under the "vo" extra, which
 * launchActivity sets. When the order already has an evaluate id, the screen is read-only and
 * loads the saved evaluation from the server. Otherwise the post action collects the ratings and
 * text and submits them together with the order and user details. getLayoutId, init and
 * loadComment each repeat the same evaluate-id test to choose the layout, the titles and the mode.
 */
package com.callelia.beautycamp.ui.home.order;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.callelia.beautycamp.R;
import com.callelia.beautycamp.api.D28MyApi;
import com.callelia.beautycamp.api.Result;
import com.callelia.beautycamp.api.ValidationHttpResponseHandler;
import com.callelia.beautycamp.base.BaseActivity;
import com.callelia.beautycamp.model.UserModel;
import com.callelia.beautycamp.ui.home.order.vo.QMallOrderCampVO;
import com.callelia.beautycamp.utils.StringUtils;
import com.callelia.beautycamp.utils.ToastUtil;
import com.callelia.beautycamp.utils.Utils;

public class OrderCommentActivity extends BaseActivity {

    @Bind(R.id.title_page_name)
    TextView titlePageName;
    @Bind(R.id.title_right_text)
    TextView titleRightText;

    @Bind(R.id.overall_service_attitude_bar)
    RatingBar overallServiceAttitudeBar;
    @Bind(R.id.supervise_service_attitude_bar)
    RatingBar superviseServiceAttitudeBar;
    @Bind(R.id.coach_service_attitude_bar)
    RatingBar coachServiceAttitudeBar;

    @Bind(R.id.comment_edit)
    EditText commentEdit;

    /**
     * Filled from the "vo" extra in both getLayoutId and init, and read by loadComment and
     * sendComment.
     */
    private QMallOrderCampVO qMallOrderListVO;

    @Override
    protected int getLayoutId() {
        // A non-empty evaluate id means an evaluation already exists, so the viewing layout is
        // used. Otherwise, or when there are no extras at all, the posting layout is used.
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            qMallOrderListVO = (QMallOrderCampVO) bundle.getSerializable("vo");
            if (!StringUtils.isEmpty(qMallOrderListVO.getCampEvaluateId())) {
                return R.layout.activity_view_order_comment;
            } else {
                return R.layout.qm_activity_order_comment;
            }
        } else {
            return R.layout.qm_activity_order_comment;
        }
    }

    @OnClick({R.id.title_left, R.id.title_right_text})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                finish();
                break;
            case R.id.title_right_text:
                sendComment();
                break;

        }
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            qMallOrderListVO = (QMallOrderCampVO) bundle.getSerializable("vo");
            if (!StringUtils.isEmpty(qMallOrderListVO.getCampEvaluateId())) {
                // The titles read "View comment" with no action text in read-only mode, and "Post
                // comment" with a "Post" action otherwise.
                titlePageName.setText("查看评论");
                titleRightText.setText(null);
            } else {
                titlePageName.setText("发表评论");
                titleRightText.setText("发表");
            }
        } else {
            titlePageName.setText("发表评论");
            titleRightText.setText("发表");
        }
        // Called in both modes, but it only fetches when an evaluate id is present.
        loadComment();
    }

    private void loadComment() {
        if (!StringUtils.isEmpty(qMallOrderListVO.getCampEvaluateId())) {

            // In read-only mode the post action is hidden, and the bars and text box stop
            // accepting input before the saved values arrive.
            titleRightText.setVisibility(View.GONE);

            overallServiceAttitudeBar.setIsIndicator(true);
            superviseServiceAttitudeBar.setIsIndicator(true);
            coachServiceAttitudeBar.setIsIndicator(true);
            commentEdit.setEnabled(false);

            // The saved evaluation is looked up by order number, not by the evaluate id.
            D28MyApi.getEvaluateByOrderno(qMallOrderListVO.getOrderNo(), new ValidationHttpResponseHandler() {
                @Override
                public void onComplete(Result result) {
                    super.onComplete(result);

                    // The response data is a JSON object that holds the text under content and the
                    // ratings list under evaluateListDto.
                    JSONObject jsonObject = JSON.parseObject(result.getData());
                    JSONArray evaluateVoList = jsonObject.getJSONArray("evaluateListDto");
                    String commentInfo = jsonObject.getString("content");
                    // View updates are skipped once isDestroy is set, because the response may
                    // arrive after the screen has closed.
                    if (!isDestroy) {
                        commentEdit.setText(commentInfo);
                        for (int i = 0; i < evaluateVoList.size(); i++) {
                            JSONObject evaluateObj = evaluateVoList.getJSONObject(i);

                            // type picks the bar: 0 is overall, 1 is supervise and 2 is coach,
                            // matching the types sendComment writes. Other types are ignored.
                            // getIntValue yields 0 for a missing key, so an absent attitude shows
                            // as zero stars.
                            int type = evaluateObj.getIntValue("type");
                            int attitude = evaluateObj.getIntValue("attitude");
                            switch (type) {
                                case 0:
                                    overallServiceAttitudeBar.setRating(attitude);
                                    break;
                                case 1:
                                    superviseServiceAttitudeBar.setRating(attitude);
                                    break;
                                case 2:
                                    coachServiceAttitudeBar.setRating(attitude);
                                    break;
                            }
                        }


                    }
                }

                @Override
                public void onFailure(int statusCode, String errorMessage, String responseString) {
                    super.onFailure(statusCode, errorMessage, responseString);
                }
            });

        }
    }

    private void sendComment() {
        String comment = commentEdit.getText().toString();
        // An empty comment shows "Evaluation cannot be empty" and sends nothing. Ratings left at
        // zero are still accepted.
        if (StringUtils.isEmpty(comment)) {
            ToastUtil.show("评价不能为空");
        } else {
            // RatingBar returns floats, which are widened to double, so a half-star value such as
            // 3.5 is sent unchanged.
            double overallServiceAttitude = overallServiceAttitudeBar.getRating();
            double superviseServiceAttitude = superviseServiceAttitudeBar.getRating();
            double coachServiceAttitude = coachServiceAttitudeBar.getRating();
            // The dialog stays up until one of the request callbacks dismisses it.
            showProgressDialog();

            org.json.JSONObject jsonData = new org.json.JSONObject();
            org.json.JSONArray jsonArray = new org.json.JSONArray();
            org.json.JSONObject overallServiceAttitudeObj = new org.json.JSONObject();
            org.json.JSONObject superviseServiceAttitudeObj = new org.json.JSONObject();
            org.json.JSONObject coachServiceAttitudeObj = new org.json.JSONObject();
            // org.json's put declares the checked JSONException, hence the try block.
            try {
                overallServiceAttitudeObj.put("attitude", overallServiceAttitude);
                overallServiceAttitudeObj.put("type", 0);
                superviseServiceAttitudeObj.put("attitude", superviseServiceAttitude);
                superviseServiceAttitudeObj.put("type", 1);
                coachServiceAttitudeObj.put("attitude", coachServiceAttitude);
                coachServiceAttitudeObj.put("type", 2);

                // The order of these entries does not matter to loadComment, which dispatches on
                // type.
                jsonArray.put(overallServiceAttitudeObj);
                jsonArray.put(superviseServiceAttitudeObj);
                jsonArray.put(coachServiceAttitudeObj);

                // Besides the ratings and text, the payload copies the order's camp fields and the
                // current user's picture, nickname, id and sex.
                jsonData.put("evaluateListDto", jsonArray);
                jsonData.put("content", comment);
                jsonData.put("campType", qMallOrderListVO.getCampType());
                jsonData.put("orderNo", qMallOrderListVO.getOrderNo());
                jsonData.put("slimCampId", qMallOrderListVO.getSlimCampId());
                jsonData.put("campTypeId", qMallOrderListVO.getCampTypeId());
                jsonData.put("recruitCycle", qMallOrderListVO.getRecruitCycle());
                jsonData.put("recruitName", qMallOrderListVO.getRecruitName());
                UserModel userModel = applicationEx.getCurrentUser();
                jsonData.put("pic", userModel.getPic());
                jsonData.put("nickname", userModel.getNickName());
                jsonData.put("customerId", userModel.getServerId());
                jsonData.put("sex", userModel.getSex());

                D28MyApi.saveOrderEvaluate(jsonData, new ValidationHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, String errorMessage, String responseString) {
                        super.onFailure(statusCode, errorMessage, responseString);
                        // On failure only the dialog is dismissed, so the screen and its input
                        // stay in place for another try.
                        dismissProgressDialog();
                    }

                    @Override
                    public void onComplete(Result result) {
                        super.onComplete(result);
                        // On success it shows "Comment posted", dismisses the dialog and closes
                        // the screen.
                        ToastUtil.show("评论成功");
                        dismissProgressDialog();
                        finish();

                    }
                });


            } catch (Exception e) {
                e.printStackTrace();
            }


        }

    }

    /**
     * Packs the order under "vo", the key that getLayoutId and init read back.
     */
    public static void launchActivity(Context ctx, QMallOrderCampVO qMallOrderListVO) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("vo", qMallOrderListVO);
        Utils.jumpUI(ctx, OrderCommentActivity.class, bundle);
    }
}
