/*
 * Shows a read-only list of training apparatus that arrives through the launching Intent.
 * launchActivity stores a fresh ArrayList under BUNDLEKEY_APPARATUS. init reads it back and copies
 * only the TrainingApparatusVO elements into apparatusList, and the inner adapter draws one row
 * per element of that same list. The list is filled once, before the adapter is set, and is not
 * changed afterwards, so the adapter never has to signal a data change.
 */
package com.callelia.beautycamp.ui.home.training;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.callelia.beautycamp.R;
import com.callelia.beautycamp.base.BaseActivity;
import com.callelia.beautycamp.ui.home.training.vo.TrainingApparatusVO;
import com.callelia.beautycamp.utils.GlideUtil;
import com.callelia.beautycamp.utils.StringUtils;
import com.callelia.beautycamp.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 训练器械: the apparatus of a training day (V1_GET_TRAININGAPPARATUS, loaded by
 * TrainingSportDetailActivity), each with its icon, name and a note on what to use instead.
 */
public class TrainingDeviceListActivity extends BaseActivity {

    /**
     * Extras key shared by launchActivity, which writes it, and init, which reads it; changing it
     * on only one side leaves the screen showing its empty text.
     */
    public static final String BUNDLEKEY_APPARATUS = "apparatusList";

    /**
     * Filled only in init, before the adapter is attached; the adapter reads it by position, so
     * rows keep the order of the list passed to launchActivity.
     */
    private final List<TrainingApparatusVO> apparatusList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_training_device_list;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        findViewById(R.id.title_left).setOnClickListener(v -> finish());

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // getSerializable returns a plain Object, so checking for a List and then checking
            // each element's type drops anything unexpected instead of throwing
            // ClassCastException; a missing or mistyped extra just leads to the empty view.
            Object list = bundle.getSerializable(BUNDLEKEY_APPARATUS);
            if (list instanceof List) {
                for (Object o : (List<?>) list) {
                    if (o instanceof TrainingApparatusVO) {
                        apparatusList.add((TrainingApparatusVO) o);
                    }
                }
            }
        }

        ListView listView = (ListView) findViewById(R.id.list_view);
        TextView emptyText = (TextView) findViewById(R.id.empty_data_view);
        listView.setAdapter(new ApparatusAdapter());
        // An empty list says so instead of showing a blank page.
        emptyText.setVisibility(apparatusList.isEmpty() ? View.VISIBLE : View.GONE);
        listView.setVisibility(apparatusList.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private class ApparatusAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return apparatusList.size();
        }

        @Override
        public TrainingApparatusVO getItem(int position) {
            return apparatusList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled row when the ListView offers one; inflating with attachToRoot
            // false leaves adding the row to the ListView itself.
            View view = convertView != null ? convertView
                    : LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_training_device, parent, false);
            TrainingApparatusVO item = getItem(position);
            ImageView iconImg = (ImageView) view.findViewById(R.id.apparatus_image);
            TextView nameText = (TextView) view.findViewById(R.id.apparatus_name_text);
            TextView descText = (TextView) view.findViewById(R.id.apparatus_desc_text);
            // Every field is rebound on each call because a reused row still holds the previous
            // item's values; recipe_menu_loading_icon is the placeholder passed for the icon.
            GlideUtil.loadCommonImage(TrainingDeviceListActivity.this, item.getIcon(), R.drawable.recipe_menu_loading_icon, iconImg);
            nameText.setText(item.getName());
            descText.setText(item.getDesc());
            // Visibility is set both ways, not only hidden, because a recycled row may have had
            // its note hidden for an earlier item.
            descText.setVisibility(StringUtils.isEmpty(item.getDesc()) ? View.GONE : View.VISIBLE);
            return view;
        }
    }

    /**
     * A null or empty list still opens the screen, which then shows its empty text.
     */
    public static void launchActivity(Context context, List<TrainingApparatusVO> apparatusList) {
        if (context == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // Always stores a new ArrayList, an empty one for null or empty input, because ArrayList
        // is Serializable while an arbitrary List need not be.
        bundle.putSerializable(BUNDLEKEY_APPARATUS,
                Utils.isListEmpty(apparatusList) ? new ArrayList<TrainingApparatusVO>() : new ArrayList<>(apparatusList));
        Utils.jumpUI(context, TrainingDeviceListActivity.class, bundle);
    }
}
