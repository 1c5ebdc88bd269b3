/*
 * Shows image file paths passed in the "pics" extra as swipeable full-size pages and lets the user
 * toggle each one in or out before returning the chosen ones. onCreate marks every path as chosen
 * in chooseMap, which is keyed by path. The select button flips the entry for the page the pager
 * is showing, and the page listener redraws the check icon from that map whenever the page
 * changes. The send button returns the paths still marked true as "pics" with RESULT_OK, or shows
 * a toast and stays open if none remain.
 */
package com.callelia.beautycamp.view.multiImageSelector.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callelia.beautycamp.R;
import com.callelia.beautycamp.utils.GlideUtil;
import com.callelia.beautycamp.utils.LogUtil;
import com.callelia.beautycamp.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PreviewPicturesActivity extends Activity {

    ViewPager pager;

    private ArrayList<String> picList = new ArrayList<>();
    private Map<String,Boolean> chooseMap = new HashMap<>();
    private ImageView ivChoose;
    private TextView tvSend;
    private RelativeLayout tv_choose_layout;
    MyPagerAdapter adapter;

    /**
     * Wraps a single path in a one-element list so the preview reads it the same way as a
     * multi-image launch; the result comes back to act under reqcode.
     */
    public static void preViewSingle(Activity act, String path, int reqcode) {
        Intent intent = new Intent(act, PreviewPicturesActivity.class);
        ArrayList<String> pic = new ArrayList<>();
        pic.add(path);
        intent.putExtra("pics", pic);
        act.startActivityForResult(intent, reqcode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_pictures);
        pager = (ViewPager) findViewById(R.id.pager);
        ivChoose = (ImageView) findViewById(R.id.iv_choose);
        tvSend = (TextView) findViewById(R.id.tv_send);
        tv_choose_layout = (RelativeLayout) findViewById(R.id.tv_choose_layout);

        // The path at each index of this list is shown on the pager page at the same index, and
        // both click handlers and the page listener depend on that match.
        picList = getIntent().getStringArrayListExtra("pics");


        // Every picture starts selected; a path that appears twice shares one map entry.
        for (String key: picList) {
            chooseMap.put(key,true);
        }
        // With an empty list no adapter is set, so the pager shows no pages.
        if (picList.size() != 0) {
            adapter = new MyPagerAdapter();
            pager.setAdapter(adapter);
        }
        LogUtil.i("PreView",picList.toString());
        tv_choose_layout.setOnClickListener(v ->  {
            if (chooseMap != null) {
                // The current pager index picks the path, and the icon then reflects the new
                // state; for example, a picture marked true becomes false and gets the unselected
                // icon.
                if (chooseMap.get(picList.get(pager.getCurrentItem()))) {
                    chooseMap.put(picList.get(pager.getCurrentItem()), false);
                    ivChoose.setImageResource(R.mipmap.camp_common_btn_select);
                }else {
                    chooseMap.put(picList.get(pager.getCurrentItem()), true);
                    ivChoose.setImageResource(R.mipmap.camp_common_btn_select_sel);
                }
            }
        });

        tvSend.setOnClickListener(v->{
            // Drop every picture that was deselected before returning the list
            ArrayList<String> sendList = new ArrayList<>(picList);
            if (chooseMap != null) {
                // The loop walks the map, so removing entries from sendList here does not disturb
                // the iteration.
                for (Map.Entry<String,Boolean> entry : chooseMap.entrySet()) {
                    if (!entry.getValue()) {
                        sendList.remove(entry.getKey());
                    }
                }
            }

            // Example: three pictures with one deselected returns two paths; with all three
            // deselected the list is empty and the activity stays open.
            if (sendList.size() == 0) {
                ToastUtil.show("请至少选择1张图片哦！");
            }else {
                Intent intent = new Intent();
                intent.putExtra("pics", sendList);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });


        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // A single icon serves every page, so it is looked up again from the map each time
                // a different page becomes current.
                if (chooseMap.get(picList.get(position))) {
                    ivChoose.setImageResource(R.mipmap.camp_common_btn_select_sel);
                }else {
                    ivChoose.setImageResource(R.mipmap.camp_common_btn_select);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

    }

    /**
     * Each page object is the inflated view itself, which is why isViewFromObject compares the
     * view with the object directly.
     */
    private class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return picList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = View.inflate(PreviewPicturesActivity.this, R.layout.item_image, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_pic);
            // The adapter must attach the page to the container itself; instantiateItem only
            // returns the key that identifies it.
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            // Each page loads its file when it is created, and destroyItem removes the view again
            // once the pager no longer keeps it.
            GlideUtil.loadFileBigImage(PreviewPicturesActivity.this, new File(picList.get(position)), imageView);


            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            System.gc();
        }
    }

}
