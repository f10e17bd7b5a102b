/*
 * Shows a product's sizes as selectable chips in a RecyclerView, with one highlighted position.
 * Holder creation and binding go through createHolder and bindHolder from the base recycler
 * adapter, and bindPosition paints a chip black with white text when it matches selectedPosition
 * and outlined otherwise. A tap paints the tapped chip right away and, if it is a new choice,
 * stores it and redraws the list so the old chip loses its highlight.
 */
package com.milenor.fashionfenke.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.newgooddetail.GoodsDetailBean;
import com.milenor.fashionfenke.ui.listener.OnItemChildClickListener;
import com.brinetor.app.util.DimenUtils;

import java.util.List;

public class SizeAdapter extends BaseRecyclerAdapter<GoodsDetailBean.GoodsData.SkusBean.SizesBean> {
    private Context context;
    private LayoutInflater inflater;
    private List<GoodsDetailBean.GoodsData.SkusBean.SizesBean> items;
    /**
     * Starts at 0, so the first size appears selected until another is chosen; setItems does not
     * reset it when the list is replaced.
     */
    private int selectedPosition = 0;

    public SizeAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void setListener(OnItemChildClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void setItems(List<GoodsDetailBean.GoodsData.SkusBean.SizesBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public List<GoodsDetailBean.GoodsData.SkusBean.SizesBean> getItems() {
        return items;
    }

    @Override
    public int getDataCount() {
        return items == null ? 0 : items.size();
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public TypedViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_conditionfilter_size, parent, false);
        return new SizeViewHolder(view);
    }

    @Override
    public void bindHolder(TypedViewHolder holder, int position) {
        holder.bindPosition(position);
    }

    class SizeViewHolder extends TypedViewHolder {
        View rootView;
        private TextView dataText;

        public SizeViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            // Backgrounds are applied to the view with id root inside the item, replacing the item
            // view assigned just before.
            this.rootView = itemView.findViewById(R.id.root);
            dataText = (TextView) itemView.findViewById(R.id.data_text);
            // 4dp of vertical padding, converted to pixels for this context's density.
            dataText.setPadding(0, DimenUtils.dp2px(context, 4.0F), 0, DimenUtils.dp2px(context, 4.0F));
        }

        @Override
        public void bindPosition(final int position) {
            GoodsDetailBean.GoodsData.SkusBean.SizesBean bean = items.get(position);
            dataText.setText(bean.getSize());
            if (position == selectedPosition) {
                rootView.setBackgroundResource(R.color.black);
                dataText.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                rootView.setBackgroundResource(R.drawable.bg_tran_black_shape);
                dataText.setTextColor(context.getResources().getColor(R.color.black));
            }

            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Paints the tapped chip at once; the redraw from setSelectedPosition then
                    // repaints the rest, including the previously selected chip.
                    rootView.setBackgroundResource(R.color.black);
                    dataText.setTextColor(context.getResources().getColor(R.color.white));
                    // Tapping the chip that is already selected skips the redraw.
                    if (position != selectedPosition) {
                        setSelectedPosition(position);
                    }
                }
            });
        }
    }
}
