/*
 * Binds designers to RecyclerView rows on top of DesignerListAdapter, whose getDesigner maps a
 * position to a designer. It holds the very list passed to its constructor, and keeps a keyword,
 * an indexed flag and a child-click listener set by callers. Every row is inflated from
 * item_searchbrand into a DesignerHolder.
 */
package com.milenor.fashionfenke.ui.adapter.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.DesignerModel;
import com.milenor.fashionfenke.ui.adapter.DesignerListAdapter;
import com.milenor.fashionfenke.ui.listener.OnItemChildClickListener;

import java.util.List;

/**
 * DesignerAdapter
 * 搜索页-品牌
 */
public class DesignerAdapter extends DesignerListAdapter<RecyclerView.ViewHolder> {

    private LayoutInflater inflater;
    private Context context;
    private List<DesignerModel.DesignerData.Designer> designers = null;

    private String keyword = "";
    private boolean indexed;


    private OnItemChildClickListener listener;

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setListener(OnItemChildClickListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the stored list object itself, so changes made through it are seen by the adapter.
     */
    public List<DesignerModel.DesignerData.Designer> getDesigners() {
        return designers;
    }

    public DesignerAdapter(Context context, List<DesignerModel.DesignerData.Designer> designers){
        this.context = context;
        this.designers = designers;
        this.inflater = LayoutInflater.from(context);
    }


    /**
     * The view type is not consulted: each holder is a DesignerHolder, which onBindViewHolder
     * relies on when it casts.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup group, int type) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.item_searchbrand, group, false);
        return new DesignerHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((DesignerHolder) holder).bind(position);
    }

    public void setIndexed(boolean indexed) {
        this.indexed = indexed;
    }

    public class DesignerHolder extends RecyclerView.ViewHolder {
        View itemView;
        TextView nameView;
        ImageView iconView;

        public DesignerHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            nameView = (TextView) itemView.findViewById(R.id.tv_designer_name);
            iconView = (ImageView) itemView.findViewById(R.id.imgbtn);
        }

        public void bind(int position) {
            getDesigner(position);
        }
    }

    public class LetterHolder extends RecyclerView.ViewHolder{

        private TextView letterView;

        /**
         * The row view itself must be a TextView, since it is cast directly.
         */
        public LetterHolder(View view) {
            super(view);
            letterView = (TextView) view;
        }

        public void bind(int position) {
            // The letter shown is the sort letter of the designer that getDesigner returns for
            // this position.
            DesignerModel.DesignerData.Designer designer = getDesigner(position);
            letterView.setText(designer.getSortLetters());
        }
    }
}
