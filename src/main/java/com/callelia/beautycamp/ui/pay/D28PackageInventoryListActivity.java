/*
 * Lists the items of a service package passed in by the caller. The ArrayList of
 * ServicePackageItemVO arrives as the "ServicePackageItemVOList" serializable extra, goes into
 * D28PackageInventoryListAdapter, and the adapter is set on the list view. The back text view
 * closes the screen through a listener set in code.
 */
package com.callelia.beautycamp.ui.pay;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;

import com.callelia.beautycamp.R;
import com.callelia.beautycamp.base.BaseActivity;
import com.callelia.beautycamp.ui.pay.adapter.D28PackageInventoryListAdapter;
import com.callelia.beautycamp.ui.pay.vo.ServicePackageItemVO;

import java.util.ArrayList;

/**
 * 营养品清单列表
 */
public class D28PackageInventoryListActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.back_tv)
    TextView mBackTv;
    @Bind(R.id.beautyonline_packages_detail_listview)
    ListView mListView;

    private D28PackageInventoryListAdapter adapter;
    /**
     * Starts as an empty list so that the adapter still receives a non-null list when the extra is
     * absent.
     */
    private ArrayList<ServicePackageItemVO> packageItemList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_packages_inventory_list;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // Both calls touch the bound views, so they must stay after super.init.
        setListener();
        init();
    }

    private void init() {

        // The extra is read twice, and the second read is cast unchecked. A serializable value of
        // another type passed under this key throws ClassCastException at the cast.
        if (getIntent().getSerializableExtra("ServicePackageItemVOList") != null) {
            packageItemList = (ArrayList<ServicePackageItemVO>) getIntent().getSerializableExtra("ServicePackageItemVOList");
        }
        adapter = new D28PackageInventoryListAdapter(this, packageItemList);
        mListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    private void setListener() {
        // back_tv carries no @OnClick and the binder attaches no handler, so this line is the only
        // thing that makes the back text clickable.
        mBackTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_tv:
                finish();
                break;
            default:
                break;
        }
    }

}
