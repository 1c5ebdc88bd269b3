package com.callelia.beautycamp.chat.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hyphenate.easeui.widget.ProfileImageView;
import com.callelia.beautycamp.R;
import com.callelia.beautycamp.main.ApplicationEx;
import com.callelia.beautycamp.model.PKListDto;
import com.callelia.beautycamp.utils.Contants;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Rows of the group weight ranking. The first three ranks are drawn in orange and the current
 * user's own row is tinted. D5 camps rank by day and show the day's weight with its change; the
 * other camps show the weight lost.
 */
public class PKListAdapter extends BaseAdapter {

    private Context context;

    /**
     * Held by reference; the activity changes it in place and then notifies.
     */
    private ArrayList<PKListDto> pkList;
    private int campType;

    public PKListAdapter(Context context, ArrayList<PKListDto> pkList, int campType) {
        this.context = context;
        this.pkList = pkList;
        this.campType = campType;
    }

    @Override
    public int getCount() {
        return pkList == null ? 0 : pkList.size();
    }

    @Override
    public PKListDto getItem(int position) {
        return pkList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.em_row_pk_list, parent, false);
            holder = new ViewHolder();
            holder.rankText = (TextView) convertView.findViewById(R.id.pk_rank_text);
            holder.avatar = (ProfileImageView) convertView.findViewById(R.id.avatar);
            holder.nameText = (TextView) convertView.findViewById(R.id.name);
            holder.weightText = (TextView) convertView.findViewById(R.id.pk_weight_text);
            holder.changeText = (TextView) convertView.findViewById(R.id.pk_change_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PKListDto dto = getItem(position);
        // A missing rank falls back to the row's place in the list.
        int rank = dto.getRank() > 0 ? dto.getRank() : position + 1;
        holder.rankText.setText(String.valueOf(rank));
        holder.rankText.setTextColor(Color.parseColor(rank <= 3 ? "#ffaa58" : "#999999"));

        holder.avatar.loadProfileImageByUrl(dto.getUserPic(), dto.getRoleType());
        holder.nameText.setText("" + dto.getNickName());

        if (campType == Contants.CampTypeEnum.D5_CAMP_TYPE) {
            holder.weightText.setText(formatKg(dto.getCurrentWeight()));
            holder.changeText.setText(formatChange(dto.getLoseWeight()));
        } else {
            holder.weightText.setText("减重 " + formatKg(dto.getLoseWeight()));
            holder.changeText.setText(dto.getCurrentWeight() > 0 ? "现 " + formatKg(dto.getCurrentWeight()) : "");
        }

        boolean isMine = dto.getUserId() != null && dto.getUserId().equals(ApplicationEx.getInstance().getServerId());
        convertView.setBackgroundColor(Color.parseColor(isMine ? "#fff6ec" : "#ffffff"));
        return convertView;
    }

    private static String formatKg(double kg) {
        return String.format(Locale.CHINA, "%.1fkg", kg);
    }

    /**
     * A loss shows as "-0.5kg", a gain as "+0.5kg" and no change as "0.0kg".
     */
    private static String formatChange(double loseWeight) {
        if (loseWeight > 0) {
            return "-" + formatKg(loseWeight);
        } else if (loseWeight < 0) {
            return "+" + formatKg(-loseWeight);
        }
        return formatKg(0);
    }

    static class ViewHolder {
        TextView rankText;
        ProfileImageView avatar;
        TextView nameText;
        TextView weightText;
        TextView changeText;
    }
}
