/*
 * Fills one profit record row from a QMallProfitVO: its kind label and icon, the amount with an
 * optional pending note, the source name and the time. Tapping the row opens the detail screen for
 * that record. When the base holder's item is null, initData leaves the row's views and listener
 * untouched.
 */
package com.callelia.beautycamp.ui.home.welfare.viewholder;

import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.callelia.beautycamp.R;
import com.callelia.beautycamp.base.BaseRecyclerViewHolder;
import com.callelia.beautycamp.ui.home.welfare.MyProfitDetailActivity;
import com.callelia.beautycamp.ui.home.welfare.vo.QMallProfitVO;
import com.callelia.beautycamp.utils.Utils;

/**
 * 我的分红
 */
public class MyProfitViewHolder extends BaseRecyclerViewHolder<QMallProfitVO> {
    @Bind(R.id.type_img)
    ImageView typeImg;
    @Bind(R.id.type_text)
    TextView typeText;
    @Bind(R.id.from_text)
    TextView fromText;
    @Bind(R.id.time_text)
    TextView timeText;
    @Bind(R.id.value_text)
    TextView valueText;
    public MyProfitViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initData() {

        if(item != null){
            // Type 1 is labelled 分红 with the income icon, and type 2 is labelled 支出 with the pay
            // icon. Other types leave the label and icon unchanged.
            switch (item.getType()){
                case 1:
                    typeText.setText("分红");
                    typeImg.setImageResource(R.mipmap.icon_income);
                    break;
                case 2:
                    typeText.setText("支出");
                    typeImg.setImageResource(R.mipmap.icon_pay);
                    break;
            }
            // The value is built as HTML. For give status 1, a coloured pending note is added
            // after a line break, so price 12.5 becomes "12.5<br>" followed by the coloured 审核中...
            // on a second line. Status 2 and any other value keep the plain price.
            String valueAndStatus="" + item.getPrice();
            switch (item.getGiveStatus()){
                case 1:
                    valueAndStatus = String.format("%s<br>%s",valueAndStatus,
                            Utils.getTextWithColor("#52ce84","审核中..."));
                    break;
                case 2:
                    break;
            }
            valueText.setText(Html.fromHtml(valueAndStatus));
            fromText.setText("来自" + item.getName());
            timeText.setText(item.getBuyTime());

            // The lambda reads the item field at tap time and hands it to the detail screen.
            convertView.setOnClickListener(view -> MyProfitDetailActivity.launchActivity(getContext(),item));
        }
    }
}
