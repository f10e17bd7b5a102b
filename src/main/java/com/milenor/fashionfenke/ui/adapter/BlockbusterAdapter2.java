/*
 * Backs a list widget with blockbuster entries, each shown as one cover image that opens a web
 * page when tapped. getView inflates item_blockbuster only when no recycled row is offered, keeps
 * a BlockbusterHolder in the row's tag, and has the holder rebind by position. The holder reads
 * the adapter's own items list at bind time, so setItems affects rows bound from then on.
 */
package com.milenor.fashionfenke.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.BlockbustersBean;
import com.milenor.fashionfenke.ui.activitys.webview.WebviewActivity;
import com.milenor.fashionfenke.ui.holder.ViewBinder;

import java.util.List;

public class BlockbusterAdapter2 extends BaseAdapter {
    private List<BlockbustersBean.BlockbustersData.BlockbustersInfo> items;
    private Context context;
    private LayoutInflater inflater;

    public BlockbusterAdapter2(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setItems(List<BlockbustersBean.BlockbustersData.BlockbustersInfo> items) {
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
        // The id is just the position, so ids do not stay with an entry when setItems replaces the
        // list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BlockbusterHolder holder;
        if (convertView == null) {
            holder = new BlockbusterHolder();
            // Inflated with a null parent, so layout params declared on the layout's root are
            // dropped and the list gives the row default ones.
            convertView = this.inflater.inflate(R.layout.item_blockbuster, null);
            holder.initView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (BlockbusterHolder) convertView.getTag();
        }
        holder.bind(position);
        return convertView;
    }

    public class BlockbusterHolder extends ViewBinder {
        private SimpleDraweeView imageView;

        @Override
        public void initView(View view) {
            imageView = (SimpleDraweeView) view.findViewById(R.id.blockbusterImage);
        }

        @Override
        public void bind(int position) {
            final BlockbustersBean.BlockbustersData.BlockbustersInfo blockbuster = items.get(position);
            imageView.setImageURI(blockbuster.getCover());
            // A new listener replaces the old one on every bind, so a recycled row opens the entry
            // it currently shows, not the one it showed before.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The entry's numeric id is turned into text with String.valueOf before it is
                    // passed on with the title and URL.
                    WebviewActivity.startWithTitleAndId(context, 2, blockbuster.getTitle(), String.valueOf(blockbuster.getBlockbuster_id()), blockbuster.getUrl());
                }
            });
        }
    }
}
