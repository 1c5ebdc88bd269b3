package com.callelia.beautycamp.chat.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.callelia.beautycamp.R;
import com.callelia.beautycamp.api.NaturalHttpResponseHandler;
import com.callelia.beautycamp.api.Result;
import com.callelia.beautycamp.base.BaseActivity;
import com.callelia.beautycamp.base.rxbus.RxBus;
import com.callelia.beautycamp.base.rxbus.RxBusReact;
import com.callelia.beautycamp.chat.ImServiceApi;
import com.callelia.beautycamp.chat.vo.TopicListVO;
import com.callelia.beautycamp.utils.StringUtils;
import com.callelia.beautycamp.utils.ToastUtil;
import com.callelia.beautycamp.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题库: the days of a camp's topic library. A day opens its topics in TopicLibDetailListActivity
 * by its index in the server's list; the search entry opens all days' topics (day -1) for
 * searching. When a topic is picked there, it is posted under ChatFragment.RXBUS_GET_ANSWER and
 * this screen closes too, back to the chat.
 */
public class TopicLibListActivity extends BaseActivity {

    private String slimCampId;

    /**
     * The adapter reads this list itself, so it is refilled in place.
     */
    private List<TopicListVO> topicListVO = new ArrayList<>();
    private DayAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.em_activity_topic_lib_day_list;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        RxBus.getDefault().register(this);
        slimCampId = getIntent().getStringExtra("slimCampId");

        findViewById(R.id.title_left).setOnClickListener(v -> finish());
        findViewById(R.id.topic_search_entry).setOnClickListener(v ->
                TopicLibDetailListActivity.launchActivity(TopicLibListActivity.this, slimCampId, -1));

        ListView listView = (ListView) findViewById(R.id.list);
        adapter = new DayAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) ->
                TopicLibDetailListActivity.launchActivity(TopicLibListActivity.this, slimCampId, position));

        getTopicLib();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the register in init.
        RxBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void getTopicLib() {
        showProgressDialog();
        ImServiceApi.getTopicLib(new NaturalHttpResponseHandler() {
            @Override
            public void onComplete(Result result) {
                super.onComplete(result);
                if (isDestroy) return;
                dismissProgressDialog();
                topicListVO.clear();
                topicListVO.addAll(TopicListVO.parseArray(result.getData()));
                adapter.notifyDataSetChanged();
                if (Utils.isListEmpty(topicListVO)) {
                    ToastUtil.show("话题库暂无内容");
                }
            }

            @Override
            public void onFailure(int statusCode, String errorMessage, String responseString) {
                super.onFailure(statusCode, errorMessage, responseString);
                if (isDestroy) return;
                dismissProgressDialog();
                ToastUtil.show("" + errorMessage);
            }
        }, slimCampId);
    }

    /**
     * A topic was picked in the detail screen, which has already closed; the chat below inserts
     * it, so this screen closes as well.
     */
    @RxBusReact(clazz = String.class, tag = ChatFragment.RXBUS_GET_ANSWER)
    public void onTopicSelected(String answer, String tag) {
        finish();
    }

    private class DayAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return topicListVO.size();
        }

        @Override
        public TopicListVO getItem(int position) {
            return topicListVO.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(TopicLibListActivity.this).inflate(R.layout.em_row_topic_day, parent, false);
            }
            TopicListVO vo = getItem(position);
            TextView nameText = (TextView) convertView.findViewById(R.id.topic_day_name);
            TextView countText = (TextView) convertView.findViewById(R.id.topic_day_count);
            // A day without a name is shown by its number.
            nameText.setText(StringUtils.isEmpty(vo.getName()) ? "第" + (position + 1) + "天" : vo.getName());
            countText.setText(vo.getTopicItemsVO().size() + "条");
            return convertView;
        }
    }

    /**
     * Opens the topic library of the camp. Without a camp id there is no library to show, so only
     * a hint is given.
     */
    public static void launchActivity(Context context, String slimCampId) {
        if (context == null) {
            return;
        }
        if (StringUtils.isEmpty(slimCampId)) {
            ToastUtil.show("未能读取到减肥营id，请返回重新进入");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("slimCampId", slimCampId);
        Utils.jumpUI(context, TopicLibListActivity.class, bundle);
    }
}
