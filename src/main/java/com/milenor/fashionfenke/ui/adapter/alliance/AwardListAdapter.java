/*
 * Fills a list of AwardItemData rows. getView reuses an AwardHolder stored in the row's tag, and
 * the holder reads the shared awards list, date format and status when it binds. setStatus and
 * setAwards both call notifyDataSetChanged, so changing either redraws every visible row. The
 * status applies to the whole list, not to single items.
 */
package com.milenor.fashionfenke.ui.adapter.alliance;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.AwardListBean.AwardListWrap.AwardItemData;
import com.milenor.fashionfenke.ui.holder.ViewBinder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 奖励列表: one row per reward with the fan's picture and phone, the order, its amount and date,
 * and the reward: the settled amount under status 1 (已结算), else the amount waiting (待结算,
 * 已失效).
 */
public class AwardListAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    /**
     * One formatter shared by all rows, giving year-month-day text in the device's time zone.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private List<AwardItemData> awards;
    /**
     * Starts at 0, so until setStatus is called every row shows the waiting amount.
     */
    private int status;

    public AwardListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setStatus(int status) {
        this.status = status;
        notifyDataSetChanged();
    }

    public void setAwards(List<AwardItemData> awards) {
        this.awards = awards;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The list is null before setAwards and counts as no rows.
        return awards == null ? 0 : awards.size();
    }

    @Override
    public Object getItem(int position) {
        return awards == null ? null : awards.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AwardHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_award, parent, false);
            holder = new AwardHolder();
            holder.initView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (AwardHolder) convertView.getTag();
        }
        holder.bind(position);
        return convertView;
    }

    class AwardHolder extends ViewBinder {
        SimpleDraweeView imageView;
        TextView phoneView;
        TextView orderView;
        TextView amountView;
        TextView awardView;

        @Override
        public void initView(View view) {
            imageView = (SimpleDraweeView) view.findViewById(R.id.award_image);
            phoneView = (TextView) view.findViewById(R.id.award_phone);
            orderView = (TextView) view.findViewById(R.id.award_order);
            amountView = (TextView) view.findViewById(R.id.award_order_amount);
            awardView = (TextView) view.findViewById(R.id.award_amount);
        }

        @Override
        public void bind(int position) {
            // The list is read when the row binds, so rows show whatever the list holds at that
            // moment.
            AwardItemData award = awards.get(position);
            imageView.setImageURI(award.getImage());
            phoneView.setText(award.getPhone());
            // create_time is in seconds
            orderView.setText(award.getOrder_no() + "  " + dateFormat.format(new Date(award.getCreate_time() * 1000L)));
            amountView.setText("¥" + award.getOrder_amount());
            // Both amounts are joined to the ¥ prefix by string concatenation, so a null amount
            // prints as "¥null".
            awardView.setText("¥" + (status == 1 ? award.getActual_amount() : award.getWait_amount()));
        }
    }
}
