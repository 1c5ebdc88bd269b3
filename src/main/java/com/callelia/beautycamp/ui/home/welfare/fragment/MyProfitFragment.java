/*
 * Shows a paged list of profit records under a header that is always present, shows the total
 * profit with a counting-up animation, and shows a share prompt when the list is empty. loadData
 * requests the current page. parseData reads the first page as an object holding the total and the
 * list, reads later pages as bare arrays, and passes the total to the header, after which
 * expandOperate switches the share prompt. The animation runs on a fragment-level Handler that
 * onDestroy clears.
 */
package com.callelia.beautycamp.ui.home.welfare.fragment;

import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.callelia.beautycamp.R;
import com.callelia.beautycamp.api.D28MyApi;
import com.callelia.beautycamp.base.BaseListFragment;
import com.callelia.beautycamp.base.BaseRecyclerViewHolder;
import com.callelia.beautycamp.ui.home.welfare.QMallShareActivity;
import com.callelia.beautycamp.ui.home.welfare.viewholder.MyProfitViewHolder;
import com.callelia.beautycamp.ui.home.welfare.vo.QMallProfitVO;
import com.callelia.beautycamp.utils.StringUtils;
import com.callelia.beautycamp.utils.Utils;
import com.callelia.beautycamp.view.popupwindow.CommonTipsPopupWindow;

import java.text.DecimalFormat;
import java.util.List;

public class MyProfitFragment extends BaseListFragment<QMallProfitVO> {

    public static final String FRAGMENTTAG = "MY_PROFIT_FRAGMENT";
    public static MyProfitFragment newInstance() {
        MyProfitFragment fragment = new MyProfitFragment();
        return fragment;
    }

    @Override
    public boolean isShowEmptyLayout() {
        // The empty layout is never shown; the header's share prompt marks an empty list instead.
        return false;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.qm_adapter_myprofit;
    }

    @Override
    public void loadData(boolean isRefresh) {
        D28MyApi.getProfitlist(pageIndex, getValidationHttpResponseHandler());
    }

    @Override
    public List<QMallProfitVO> parseData(String result) {
        List<QMallProfitVO> voList = null;
        try {
            // The first page is an object with "profitNum" and "list", while later pages are plain
            // arrays. Any parse exception is printed and null is returned.
            if (pageIndex == getFirstPage()) {
                JSONObject jsonObject = JSON.parseObject(result);
                double profit = jsonObject.getDoubleValue("profitNum");
                // getDoubleValue gives 0 when "profitNum" is absent. createHeader builds the
                // holder if needed and otherwise reuses it, so the total always reaches the single
                // cached header.
                createHeader(getHeaderView()).setProfit(profit);
                voList = QMallProfitVO.parseArray(jsonObject.getString("list"));
            } else {
                voList = QMallProfitVO.parseArray(result);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return voList;
    }

    @Override
    public void expandOperate() {
        // headerHolder stays null until createHeader first runs. The share text and button show
        // only while data is empty.
        if (headerHolder!=null)
            headerHolder.showShareBtn(Utils.isListEmpty(data));
    }

    @Override
    public BaseRecyclerViewHolder createHolder(View itemView) {
        return new MyProfitViewHolder(itemView);
    }

    private HeaderHolder headerHolder;

    @Override
    public HeaderHolder createHeader(View itemView) {
        // Only the first itemView is used; later calls return the cached holder.
        return headerHolder == null ?
                (headerHolder = new HeaderHolder(itemView)) : headerHolder;
    }

    private View headerView;
    @Override
    public View getHeaderView() {
        if (headerView == null) {
            // Inflating with a null parent drops the root's layout params, so full width and
            // wrap-content height are set here.
            headerView = LayoutInflater.from(getActivity()).inflate(R.layout.qm_adapter_myprofit_header, null);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            headerView.setLayoutParams(layoutParams);
        }
        return headerView;
    }

    public class HeaderHolder extends BaseRecyclerViewHolder {

        @Bind(R.id.share_text)
        TextView shareText;
        @Bind(R.id.share_btn)
        Button shareBtn;
        @Bind(R.id.profit_text)
        TextView profitText;
        @Bind(R.id.dividend_text)
        TextView dividendText;

        /**
         * profit is the target total, diffProfit the step per tick, and dynamicProfit the value
         * currently shown.
         */
        double profit;
        double diffProfit;
        DecimalFormat df = new DecimalFormat("0.0");
        public HeaderHolder(View itemView) {
            super(itemView);
            shareBtn.setOnClickListener(view -> QMallShareActivity.launchActivity(getContext()));
            dividendText.setOnClickListener(view -> CommonTipsPopupWindow.launchActivity(getContext(), CommonTipsPopupWindow.TYPE_DIVIDEND));
        }

        public void showShareBtn(boolean value) {
            if (value) {
                shareText.setVisibility(View.VISIBLE);
                shareBtn.setVisibility(View.VISIBLE);
            } else {
                shareText.setVisibility(View.GONE);
                shareBtn.setVisibility(View.GONE);
            }
        }

        public void setProfit(double value) {
            profit = value;
            // Example: profit 30 gives a step of 2, so roughly 15 ticks 10 ms apart. Pending ticks
            // are removed first so two runnables never race, and dynamicProfit is not reset, so a
            // repeat call counts on from the shown value.
            diffProfit = profit / 15;
            updateWeightHandler.removeCallbacks(updateWeightRunnable);
            updateWeightHandler.post(updateWeightRunnable);
        }

        private double dynamicProfit;
        // 收益数字滚动增长动画
        Runnable updateWeightRunnable = new Runnable() {
            @Override
            public void run() {
                // Each tick adds one step and shows one decimal place. Once the shown value
                // reaches or passes the total, the exact total is shown and ticking stops; a total
                // of 0 or less ends on the first tick.
                if (dynamicProfit < profit) {
                    dynamicProfit += diffProfit;
                    setNumText(String.valueOf(df.format(dynamicProfit)));
                    updateWeightHandler.postDelayed(this, 10);
                } else {
                    setNumText(String.valueOf(profit));
                    updateWeightHandler.removeCallbacks(this);
                }
            }
        };

        private void setNumText(String numText) {
            // Empty text or "0" becomes "0.00". Text with exactly one dot is split so the fraction
            // is drawn in four nested small tags, so "12.5" shows "12" followed by a much smaller
            // ".5", and text without a dot is shown unchanged.
            if (StringUtils.isEmpty(numText) || "0".equals(numText)) {
                numText = "0.00";
            }
            String text = numText;
            if (numText.contains(".")) {
                String[] strings = numText.split("\\.");
                if (strings != null && strings.length == 2) {
                    text = String.format("%s<small><small><small><small>.%s</small></small></small></small>", strings[0], strings[1]);
                }
            }
            profitText.setText(Html.fromHtml(text));
        }
    }

    /**
     * Owned by the fragment, not the holder, so onDestroy can drop every pending animation tick.
     */
    private Handler updateWeightHandler = new Handler();

    @Override
    public void onDestroy() {
        if (updateWeightHandler != null) {
            // Passing null removes all callbacks and messages, including any queued animation
            // ticks.
            updateWeightHandler.removeCallbacksAndMessages(null);
            updateWeightHandler = null;
        }
        super.onDestroy();
    }
}
