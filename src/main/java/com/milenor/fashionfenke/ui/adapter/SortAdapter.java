/*
 * Shows designers in a RecyclerView with sticky letter headers: each row is a designer name, and
 * consecutive rows whose first_char starts with the same character share one header. Row and
 * header holders read their item through getDesigner, while header grouping reads the local list
 * directly, so the two must describe the same data. setDatas swaps the list and refreshes the
 * whole adapter. Clicks on a name go to the listener registered with setOnItemClickListener.
 */
package com.milenor.fashionfenke.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.DesignerModel;
import com.milenor.fashionfenke.ui.interfaces.OnItemClickListener;
import com.brinetor.app.manager.TypeFaceManager;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.List;

/**
 * SortAdapter class
 */

public class SortAdapter extends DesignerListAdapter<RecyclerView.ViewHolder> implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    private List<DesignerModel.DesignerData.Designer> list = null;
    private Context mContext;
    private LayoutInflater mInflater;
    private OnItemClickListener mOnItemClickListener;

    public SortAdapter(Context context, List<DesignerModel.DesignerData.Designer> list) {
        this.mContext = context;
        this.list = list;
        mInflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setDatas(List<DesignerModel.DesignerData.Designer> datas) {
        this.list = datas;
        notifyDataSetChanged();
    }

    public List<DesignerModel.DesignerData.Designer> getDatas() {
        return this.list;
    }

    @Override
    public long getHeaderId(int position) {
        // The header id is the character code of the first character of first_char, e.g. a
        // designer with first_char "B" gets 66, so neighbouring B designers fall under one header;
        // with a null list every position reports 0.
        return list == null ? 0 : list.get(position).getFirst_char().charAt(0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_designer_header, viewGroup, false);
        return new DesignerHeadViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ((DesignerHeadViewHolder) viewHolder).bindData(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = mInflater.inflate(R.layout.item_designer, parent, false);
        return new DesignerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((DesignerViewHolder) holder).bindData(position);
    }

    public class DesignerViewHolder extends RecyclerView.ViewHolder {
        TextView tv_designer_name;

        public DesignerViewHolder(View itemView) {
            super(itemView);
            tv_designer_name = (TextView) itemView.findViewById(R.id.tv_designer_name);
            // The typeface is applied once when the holder is created, so recycled holders keep it
            // and bindData does not set it again.
            TypeFaceManager.getInstance(mContext).setTypeFace(tv_designer_name, TypeFaceManager.TYPEFACE.BerthodlAkzidensRegular);
        }

        public void bindData(final int position) {
            DesignerModel.DesignerData.Designer item = getDesigner(position);
            tv_designer_name.setText(item.getName());
            // The listener captures the position given at bind time and passes null as the second
            // argument; mOnItemClickListener is checked on each click, so a listener set after
            // binding still takes effect.
            tv_designer_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(view, null, position);
                    }
                }
            });
        }
    }

    public class DesignerHeadViewHolder extends RecyclerView.ViewHolder {
        private TextView mHeadView;

        public DesignerHeadViewHolder(View itemView) {
            super(itemView);
            mHeadView = (TextView) itemView;
            TypeFaceManager.getInstance(mContext).setTypeFace(mHeadView, TypeFaceManager.TYPEFACE.BerthodlAkzidensMedium);
        }

        public void bindData(int position) {
            DesignerModel.DesignerData.Designer item = getDesigner(position);
            // The label comes from getSortLetters while grouping in getHeaderId uses first_char;
            // the two must agree or a header can show a letter that differs from its rows.
            mHeadView.setText(item.getSortLetters());
        }
    }
}
