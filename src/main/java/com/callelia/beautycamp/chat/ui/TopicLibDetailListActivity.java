/*
 * Shows one camp's topic library as a searchable list and hands a chosen entry back to the caller.
 * init reads the camp id and day from the launch extras, sets up the RecyclerView and requests the
 * library. refreshData fills defaultItemsVO with one day's items, or with every day's items when
 * day is -1, and keeps topicItemsVO as the visible subset. Typing filters defaultItemsVO into
 * topicItemsVO, and TopicHolder renders each row with an expand toggle for long text or with
 * highlighted matches. Selecting a row posts its content on RxBus and closes the screen.
 */
package com.callelia.beautycamp.chat.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.callelia.beautycamp.base.rxbus.RxBus;
import com.callelia.beautycamp.R;
import com.callelia.beautycamp.api.NaturalHttpResponseHandler;
import com.callelia.beautycamp.api.Result;
import com.callelia.beautycamp.base.BaseActivity;
import com.callelia.beautycamp.base.BaseRecyclerViewAdapter;
import com.callelia.beautycamp.base.BaseRecyclerViewHolder;
import com.callelia.beautycamp.base.RecyclerViewHolderManager;
import com.callelia.beautycamp.chat.ImServiceApi;
import com.callelia.beautycamp.chat.vo.TopicItemsVO;
import com.callelia.beautycamp.chat.vo.TopicListVO;
import com.callelia.beautycamp.utils.StringUtils;
import com.callelia.beautycamp.utils.ToastUtil;
import com.callelia.beautycamp.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class TopicLibDetailListActivity extends BaseActivity implements RecyclerViewHolderManager, TextWatcher, View.OnClickListener{
    @Bind(R.id.title_left)
    TextView titleLeft;
    @Bind(R.id.search_edit)
    EditText searchEdit;
    @Bind(R.id.recycler_view)
    RecyclerView recyclerView;

    @Bind(R.id.search_hint_text)
    TextView searchHintText;

    /**
     * Renders topicItemsVO, which is cleared and refilled in place, so each change to it is
     * followed by notifyDataSetChanged.
     */
    private BaseRecyclerViewAdapter<TopicItemsVO> adapter;

    /**
     * Camp id from the launch extras, sent with the topic request.
     */
    private String slimCampId;

    /**
     * Per-day groups from the last server response; refreshData replaces its contents.
     */
    private List<TopicListVO> topicListVO = new ArrayList<>();
    /**
     * Rows currently shown, a filtered subset of defaultItemsVO.
     */
    private List<TopicItemsVO> topicItemsVO = new ArrayList<>();
    /**
     * Full searchable item set for the chosen day, or for all days; search results and the
     * cleared-query state are both rebuilt from it.
     */
    private List<TopicItemsVO> defaultItemsVO = new ArrayList<>();

    /**
     * Index into topicListVO of the day to show; -1 selects all days and starts in search mode.
     */
    private int day = 0;

    /**
     * Expanded flag per row, sized to defaultItemsVO and reset to all false on each refresh;
     * TopicHolder indexes it by adapter position.
     */
    private boolean[] isOpenMoreArray;
    /**
     * Latest search text, also read by TopicHolder to choose between highlighted and collapsible
     * rendering.
     */
    private String keywords;

    public static final String BUNDLEKEY_DAY_INDEX = "day";


    @Override
    protected int getLayoutId() {
        return R.layout.activity_topic_lib_list;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // Without extras the adapter, listeners and request are all skipped.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            slimCampId = bundle.getString("slimCampId");
            day = bundle.getInt("day");
            // This activity is passed as the holder manager, so createHolder supplies a
            // TopicHolder for each row.
            adapter = new BaseRecyclerViewAdapter<>(topicItemsVO, R.layout.qm_adapter_topic_day_list_item, this);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(adapter);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setVerticalScrollBarEnabled(true);
            // Listeners are attached before the request, so the search box works on the
            // still-empty lists while loading.
            setListener();
            getTopicLib();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void setListener(){
        titleLeft.setOnClickListener(this);
        searchEdit.addTextChangedListener(this);
    }

    /**
     * Both callbacks check isDestroy so no view is touched after the activity is gone. Failures
     * show the error message; a result that is not OK is ignored and the lists stay as they were.
     */
    private void getTopicLib(){
        ImServiceApi.getTopicLib(new NaturalHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, String errorMessage, String responseString) {
                super.onFailure(statusCode, errorMessage, responseString);
                if (!isDestroy) {
                    ToastUtil.show(errorMessage);
                }
            }

            @Override
            public void onComplete(Result result) {
                super.onComplete(result);
                if (!isDestroy) {
                    if (result.OK()) {
                        refreshData(TopicListVO.parseArray(result.getData()));
                    }
                }
            }
        },slimCampId);
    }

    /**
     * When data is empty per Utils.isListEmpty, all three lists stay cleared, isOpenMoreArray
     * keeps its old value and the adapter is not notified.
     */
    private void refreshData(List<TopicListVO> data) {
        topicListVO.clear();
        topicItemsVO.clear();
        defaultItemsVO.clear();
        if (!Utils.isListEmpty(data)) {
            topicListVO.addAll(data);
            if(day == -1){//在全部天时，进入搜索界面，并弹出键盘
                // Example: three days with 4, 5 and 2 items give defaultItemsVO 11 items and an
                // isOpenMoreArray of length 11.
                for (int i = 0; i < topicListVO.size(); i++) {
                    topicItemsVO.addAll(topicListVO.get(i).getTopicItemsVO());
                }
                defaultItemsVO.addAll(topicItemsVO);
                isOpenMoreArray = new boolean[defaultItemsVO.size()];
                // Emptied again, so in all-days mode rows appear only once the user types.
                topicItemsVO.clear();
                searchEdit.setFocusable(true);
                searchEdit.setFocusableInTouchMode(true);
                searchEdit.requestFocus();
                Utils.showInput(TopicLibDetailListActivity.this,searchEdit);
            }else{//在某一天时，展现出当天的指导聊天
                // day is used directly as an index into the day groups, so it must be below the
                // number of groups returned.
                topicItemsVO.addAll(topicListVO.get(day).getTopicItemsVO());
                defaultItemsVO.addAll(topicItemsVO);
                isOpenMoreArray = new boolean[defaultItemsVO.size()];
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only titleLeft is registered with this listener.
        switch (v.getId()) {
            case R.id.title_left:
                TopicLibDetailListActivity.this.finish();
                break;
        }
    }

    @Override
    public BaseRecyclerViewHolder createHeader(View headerView) {
        return null;
    }

    @Override
    public BaseRecyclerViewHolder createHolder(View itemView) {
        return new TopicHolder(itemView);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Runs after every edit. Empty text shows the hint and restores the day's full list, or no
     * rows in all-days mode; other text hides the hint and filters.
     */
    @Override
    public void afterTextChanged(Editable s) {
        keywords = s.toString();
        if (StringUtils.isEmpty(keywords)) {
            searchHintText.setVisibility(View.VISIBLE);
            topicItemsVO.clear();
            if (day != -1) {
                topicItemsVO.addAll(defaultItemsVO);
            }
            adapter.notifyDataSetChanged();
        } else {
            searchHintText.setVisibility(View.GONE);
            searchByKeywords();
        }
    }

    /**
     * Keeps items whose content contains keywords as a case-sensitive substring, in defaultItemsVO
     * order. Example: "run" matches "Morning run" but not "Run later". If defaultItemsVO is empty,
     * topicItemsVO is left unchanged and the adapter is not notified.
     */
    public void searchByKeywords(){
        List<TopicItemsVO> data = new ArrayList<>();
        data.clear();
        if(!Utils.isListEmpty(defaultItemsVO)){
            for (TopicItemsVO item : defaultItemsVO){
                if(item.getContent().contains(keywords)){
                    data.add(item);
                }
            }
            topicItemsVO.clear();
            topicItemsVO.addAll(data);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Row for one TopicItemsVO whose look depends on the activity's keywords and isOpenMoreArray
     * at the time it is bound.
     */
    public class TopicHolder extends BaseRecyclerViewHolder<TopicItemsVO>{
        @Bind(R.id.select_textview)
        TextView selectTv;
        @Bind(R.id.day_layout)
        RelativeLayout dayLayout;
        @Bind(R.id.open_textview)
        TextView openTextView;
        @Bind(R.id.content_layout)
        RelativeLayout contentLayout;
        @Bind(R.id.content_textview)
        TextView contentTv;

        public TopicHolder(View itemView) {
            super(itemView);
        }

        /**
         * Builds HTML in which each occurrence of keywords is coloured #FF4500 by
         * Utils.getTextWithColor and all other text is HTML-escaped. Pattern.quote makes the
         * keyword literal, and the -1 limit keeps trailing empty parts so a match at the end is
         * still coloured. Example: "a,b,a" with keywords "a" splits into "", ",b," and "", giving
         * a coloured a, then ",b,", then a coloured a.
         */
        private String highlightKeywords(String text) {
            String[] parts = text.split(Pattern.quote(keywords), -1);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < parts.length; i++) {
                if (i > 0) {
                    sb.append(Utils.getTextWithColor("#FF4500", TextUtils.htmlEncode(keywords)));
                }
                sb.append(TextUtils.htmlEncode(parts[i]));
            }
            // Html.fromHtml treats raw newlines as spaces, so they are turned into line breaks
            // first.
            return sb.toString().replace("\n", "<br>");
        }

        @Override
        public void initData() {
            // With no search text, content longer than 100 characters is shown cut or in full
            // according to isOpenMoreArray[position], and shorter content is shown as is; with
            // search text the full content is shown highlighted and the toggle is hidden.
            if(item != null){
                dayLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.VISIBLE);
                String content = item.getContent();
                if(StringUtils.isEmpty(keywords)){
                    // Example: 150 characters not yet expanded show the first 100 plus "..." with
                    // the expand label and a down icon.
                    if (!StringUtils.isEmpty(content) && content.length() > 100) {
                        if (isOpenMoreArray[position]) {
                            openTextView.setVisibility(View.VISIBLE);
                            openTextView.setText("收起");
                            Drawable upDrawable = getResources().getDrawable(R.mipmap.camp_common_ic_up);
                            // setCompoundDrawables draws with the drawable's bounds, so they are
                            // set to its minimum size first.
                            upDrawable.setBounds(0, 0, upDrawable.getMinimumWidth(), upDrawable.getMinimumHeight());
                            openTextView.setCompoundDrawables(null, null, upDrawable, null);
                            contentTv.setText(content + "");
                        } else {
                            openTextView.setVisibility(View.VISIBLE);
                            openTextView.setText("展开");
                            Drawable upDrawable = getResources().getDrawable(R.mipmap.camp_common_ic_down);
                            upDrawable.setBounds(0, 0, upDrawable.getMinimumWidth(), upDrawable.getMinimumHeight());
                            openTextView.setCompoundDrawables(null, null, upDrawable, null);
                            contentTv.setText(content.substring(0, 100) + "...");
                        }
                    } else {
                        openTextView.setVisibility(View.GONE);
                        contentTv.setText(content);
                    }
                }else{
                    openTextView.setVisibility(View.GONE);
                    content = highlightKeywords(content);
                    contentTv.setText(Html.fromHtml(content));
                }
                // Reattached on each bind so it sees the current item and position. The toggle is
                // visible only for content over 100 characters with no search text, so
                // substring(0, 100) always has enough text. It flips the flag and redraws this row
                // directly, without notifying the adapter.
                openTextView.setOnClickListener(view -> {
                    if (!isOpenMoreArray[position]) {
                        openTextView.setText("收起");
                        Drawable upDrawable = getResources().getDrawable(R.mipmap.camp_common_ic_up);
                        upDrawable.setBounds(0, 0, upDrawable.getMinimumWidth(), upDrawable.getMinimumHeight());
                        openTextView.setCompoundDrawables(null, null, upDrawable, null);
                        isOpenMoreArray[position] = true;
                        contentTv.setText(item.getContent() + "");
                    } else {
                        openTextView.setText("展开");
                        Drawable upDrawable = getResources().getDrawable(R.mipmap.camp_common_ic_down);
                        upDrawable.setBounds(0, 0, upDrawable.getMinimumWidth(), upDrawable.getMinimumHeight());
                        openTextView.setCompoundDrawables(null, null, upDrawable, null);
                        isOpenMoreArray[position] = false;
                        contentTv.setText(item.getContent().substring(0, 100) + "...");
                    }
                });

                // Posts the row's raw content, not the highlighted HTML, under RXBUS_GET_ANSWER,
                // then closes this screen.
                selectTv.setOnClickListener(view -> {
                    RxBus.getDefault().post(item.getContent(), "RXBUS_GET_ANSWER");
                    TopicLibDetailListActivity.this.finish();
                });
            }
        }
    }

    /**
     * Does nothing unless context is non-null and slimCampId is non-empty. day is an index into
     * the day groups, or -1 for all days with search.
     */
    public static void launchActivity(Context context, String slimCampId, int day) {
        if (context != null && !StringUtils.isEmpty(slimCampId)) {
            Bundle bundle = new Bundle();
            bundle.putString("slimCampId",slimCampId);
            bundle.putInt("day",day);
            Utils.jumpUI(context,TopicLibDetailListActivity.class,bundle);
        }
    }
}
