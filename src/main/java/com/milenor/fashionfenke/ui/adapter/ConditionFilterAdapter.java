/*
 * Lists filter columns in a RecyclerView grouped under sticky letter headers, with each row
 * showing a name and a checked or unchecked look. The sticky-header library calls getHeaderId to
 * group rows and the header methods to draw one letter header per group, and rows are read through
 * getColumn from the superclass. Taps on a row's name go to the OnItemChildClickListener with the
 * row position, and the caller decides what to change.
 */
package com.milenor.fashionfenke.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.ConditionFilterBean;
import com.milenor.fashionfenke.ui.listener.OnItemChildClickListener;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.List;

public class ConditionFilterAdapter extends ConditionColumnAdapter2<RecyclerView.ViewHolder> implements
        StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {
    /**
     * The same list passed at construction; getColumns hands back this reference.
     */
    private List<ConditionFilterBean.ConditionFilterData.ConditionColumnBean> conditionColumns = null;
    private Context context;
    private LayoutInflater inflater;
    private OnItemChildClickListener listener;

    public ConditionFilterAdapter(Context context, List<ConditionFilterBean.ConditionFilterData.ConditionColumnBean> conditionColumns) {
        super();
        this.context = context;
        this.conditionColumns = conditionColumns;
        inflater = LayoutInflater.from(context);
    }

    public void setListener(OnItemChildClickListener listener) {
        this.listener = listener;
    }

    public List<ConditionFilterBean.ConditionFilterData.ConditionColumnBean> getColumns() {
        return conditionColumns;
    }

    /**
     * Adjacent rows whose sort string starts with the same character share a header, and the id is
     * that character's code, so a sort string "B..." gives 66. An empty sort string would throw
     * from charAt(0), so each column needs at least one sort letter.
     */
    @Override
    public long getHeaderId(int position) {
        return getColumn(position).getSortLetters().charAt(0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_designer_header, parent, false);
        return new ConditionHeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ((ConditionHeaderViewHolder) viewHolder).bind(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_designer, parent, false);
        return new ConditionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((ConditionViewHolder) holder).bind(position);
    }

    public class ConditionViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        ImageView checkIcon;
        View rootView;

        public ConditionViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.nameText = (TextView) itemView.findViewById(R.id.tv_designer_name);
            this.checkIcon = (ImageView) itemView.findViewById(R.id.imgbtn);
        }

        public void bind(final int position) {
            ConditionFilterBean.ConditionFilterData.ConditionColumnBean designer = getColumn(position);
            nameText.setText(designer.getName());
            // Both branches set the background and the icon because holders are reused; resource 0
            // clears an icon left over from an earlier checked row.
            if (designer.isChecked()) {
                rootView.setBackgroundResource(R.color.color_f2);
                checkIcon.setImageResource(R.drawable.icon_seleted);
            } else {
                rootView.setBackgroundResource(R.color.white);
                checkIcon.setImageResource(0);
            }
            // Only the name text is clickable; the position is captured at bind time and the
            // listener gets a null second argument.
            nameText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemChildClick(v, null, position);
                    }
                }
            });
        }

    }

    public class ConditionHeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView letterText;

        /**
         * The header layout's root must itself be a TextView, since the item view is cast
         * directly.
         */
        public ConditionHeaderViewHolder(View itemView) {
            super(itemView);
            this.letterText = (TextView) itemView;
        }

        /**
         * Shows the whole sort string, while getHeaderId keys only on its first character.
         */
        public void bind(int position) {
            ConditionFilterBean.ConditionFilterData.ConditionColumnBean designer = getColumn(position);
            letterText.setText(designer.getSortLetters());
        }
    }
}
