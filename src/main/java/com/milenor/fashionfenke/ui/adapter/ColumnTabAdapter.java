/*
 * Supplies square tiles to a gallery widget, each showing a designer name, style text and two
 * renderings of the news timestamp. The tile edge is fixed at construction to a third of
 * MyApplication.screenMinSide and applied only when a tile is first inflated. getItemView inflates
 * once, keeps a ColumnTabViewHolder in the tag and rebinds per position.
 */
package com.milenor.fashionfenke.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milenor.fashionfenke.MyApplication;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.ITColumnListBean.ITColumnListData.ITColumnInfo;
import com.milenor.fashionfenke.ui.holder.ViewBinder;
import com.milenor.fashionfenke.ui.view.widget.gallery.GalleryBaseAdapter;
import com.milenor.fashionfenke.util.DateUtils;
import com.brinetor.app.util.ViewUtils;

import java.util.Date;
import java.util.List;

public class ColumnTabAdapter extends GalleryBaseAdapter {

    private List<ITColumnInfo> items;

    private Context context;

    private LayoutInflater inflater;

    private int itemSize;

    public ColumnTabAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Integer division truncates; for example a min side of 1080 gives 360, and 1000 gives
        // 333.
        itemSize = MyApplication.screenMinSide / 3;
    }

    public void setItems(List<ITColumnInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getItemView(int position, View view, ViewGroup viewGroup) {

        ColumnTabViewHolder holder;

        if (view == null) {
            view = inflater.inflate(R.layout.item_it_list_tabs, viewGroup, false);
            holder = new ColumnTabViewHolder();
            holder.initView(view);
            view.setTag(holder);
            // Sizing happens only on inflation; recycled tiles already carry it.
            ViewUtils.setViewSize(view, itemSize, itemSize);

        } else {
            holder = (ColumnTabViewHolder) view.getTag();
        }

        holder.bind(position);

        return view;
    }

    public class ColumnTabViewHolder extends ViewBinder {

        private View itemView;
        private TextView brandView;
        private TextView styleView;
        private TextView dateView;
        private TextView fullDateView;

        @Override
        public void initView(View view) {
            itemView = view;

            brandView = (TextView) itemView.findViewById(R.id.brand);
            styleView = (TextView) itemView.findViewById(R.id.news_style);
            dateView = (TextView) itemView.findViewById(R.id.date1);
            fullDateView = (TextView) itemView.findViewById(R.id.date2);
        }

        @Override
        public void bind(int position) {

            // Goes through getItem, which returns null when no list is set; the gallery only asks
            // for positions below getCount.
            ITColumnInfo item = (ITColumnInfo) getItem(position);

            brandView.setText(item.designer_name);
            styleView.setText(item.news_styles);
            // news_time is in seconds; multiplying by 1000L does the math in long, so 1500000000
            // becomes 1500000000000 ms without int overflow.
            String formatDate = DateUtils.formatDateTime(new Date(item.news_time * 1000L));
            // Splits the formatted text at spaces and swaps the first two pieces, so "date time"
            // shows as "time date"; the text needs at least one space, or index 1 throws.
            dateView.setText(formatDate.split(" ")[1] + " " + formatDate.split(" ")[0]);

            fullDateView.setText(DateUtils.formatDate(new Date(item.news_time * 1000L), true));
        }
    }
}
