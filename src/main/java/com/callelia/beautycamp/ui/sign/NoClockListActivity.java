/*
 * Shows the NoClockUserVO list passed in the "noClockUserVOList" intent extra, one row per user
 * with avatar and nickname. If the list is missing or empty, only the no-data text is shown and no
 * adapter is created. The right title action posts the whole list on RxBus under
 * "RXBUS_AT_NOCLOCK" and then closes. Tapping a row that has an IM account opens a one-to-one chat
 * with that user.
 */
package com.callelia.beautycamp.ui.sign;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.hyphenate.easeui.widget.ProfileImageView;
import com.callelia.beautycamp.base.rxbus.RxBus;
import com.callelia.beautycamp.R;
import com.callelia.beautycamp.base.BaseActivity;
import com.callelia.beautycamp.chat.ui.ChatActivity;
import com.callelia.beautycamp.ui.sign.vo.NoClockUserVO;
import com.callelia.beautycamp.utils.StringUtils;
import com.callelia.beautycamp.utils.Utils;

import java.util.ArrayList;

/**
 * 未打卡列表页
 *
 */
public class NoClockListActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.title_page_name)
    TextView               titlePageName;

    @Bind(R.id.title_right_text)
    TextView               titleRightText;

    @Bind(R.id.no_clock_listview)
    ListView               mListView;

    @Bind(R.id.view_no_data_text)
    TextView               mNoDataView;

    /**
     * Starts empty and is replaced by the extra when one is present. The adapter holds this same
     * list object, not a copy.
     */
    private ArrayList<NoClockUserVO> noClockUserVOList = new ArrayList<NoClockUserVO>();

    /**
     * A single instance that atAllUser clears and refills before each post.
     */
    private ArrayList<NoClockUserVO> atNoClockUserVOList = new ArrayList<NoClockUserVO>();

    private NoClockListAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_no_clock_list;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        // Calls the private no-argument init below, not itself; Java picks the overload by its
        // parameter count.
        init();
    }

    private void init() {
        titlePageName.setText("未打卡");
        titleRightText.setText("@全部");

        // A null extra keeps the initial empty list, and the cast to ArrayList is unchecked.
        if (getIntent().getSerializableExtra("noClockUserVOList") != null) {
            noClockUserVOList = (ArrayList<NoClockUserVO>) getIntent().getSerializableExtra("noClockUserVOList");
        }

        if (noClockUserVOList == null || noClockUserVOList.size() == 0) {
            mNoDataView.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            // Returning here leaves adapter null and the list hidden, and atAllUser then posts an
            // empty list.
            return;
        } else {
            mNoDataView.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }

        adapter = new NoClockListAdapter(this, noClockUserVOList);
        mListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    @OnClick({R.id.title_left, R.id.title_right_text})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                finish();
                break;
            case R.id.title_right_text:
                atAllUser();
                break;
            default:
                break;
        }
    }

    /**
     * Example: with three users listed, the bus receives a list of those three; with none, it
     * receives an empty list. The activity finishes in both cases.
     */
    private void atAllUser() {
        atNoClockUserVOList.clear();
        if (!Utils.isListEmpty(noClockUserVOList)) {
            atNoClockUserVOList.addAll(noClockUserVOList);
        }

        RxBus.getDefault().post(atNoClockUserVOList, "RXBUS_AT_NOCLOCK");

        finish();
    }

    public class NoClockListAdapter extends BaseAdapter {
        //列表项集合
        private ArrayList<NoClockUserVO> itemList = new ArrayList<NoClockUserVO>();
        private Context mContext;
        private LayoutInflater inflater;

        //适配器构造方法,参数为列表项集合
        public NoClockListAdapter(Activity context, ArrayList<NoClockUserVO> items) {
            this.inflater = LayoutInflater.from(context);
            this.mContext = context;
            // Replaces the empty list from the field initializer with the caller's list itself.
            this.itemList = items;
        }

        //列表项的数目
        @Override
        public int getCount() {
            return itemList.size();
        }

        //根据位置得到数据对象
        @Override
        public Object getItem(int position) {
            return itemList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Inflates a row only when no recycled view is offered, and stores a holder in the
            // row's tag so it can be found again when the row is reused.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.adapter_no_clock_list_item, null);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The four child views are looked up again on every call, whether the row is new or
            // reused.
            holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.item_layout);
            holder.nameTv = (TextView) convertView.findViewById(R.id.name_textview);
            holder.profileImage = (ProfileImageView) convertView.findViewById(R.id.profile_image);
            holder.arrowRightIv = (ImageView) convertView.findViewById(R.id.arrow_right_imageview);

            final NoClockUserVO vo = itemList.get(position);
            holder.profileImage.loadProfileImaage(vo.getUserPic());
            holder.nameTv.setText("" + vo.getNickName());
            // Visibility is set on every bind because recycled rows keep the previous row's state.
            // The check below shows the arrow only for users with an IM account.
            holder.arrowRightIv.setVisibility(View.VISIBLE);
            if (!StringUtils.isEmpty(vo.getImAccount())) {
                holder.arrowRightIv.setVisibility(View.VISIBLE);
            } else {
                holder.arrowRightIv.setVisibility(View.GONE);
            }

            // The listener is replaced on each bind and captures this row's vo, so a recycled row
            // opens the chat of the user it now shows. Rows with no IM account ignore taps.
            holder.itemLayout.setOnClickListener(view -> {
                if (!StringUtils.isEmpty(vo.getImAccount())) {
                    ChatActivity.launchSingleChatActivity(NoClockListActivity.this, vo.getImAccount());
                }
            });
            return convertView;
        }

        private class ViewHolder {
            private RelativeLayout itemLayout;
            private TextView nameTv;
            private ProfileImageView profileImage;
            private ImageView arrowRightIv;
        }
    }
}
