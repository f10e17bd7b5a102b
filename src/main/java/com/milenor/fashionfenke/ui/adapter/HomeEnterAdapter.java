/*
 * Shows a row of quick-entry images that open a jump page when tapped. setItems stores the list,
 * flags its last bean and computes one shared cell size, which each holder applies in bind. The
 * notifyDataSetChanged at the end of setItems makes sure that size is in place before rows are
 * rebound.
 */
package com.milenor.fashionfenke.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.MyApplication;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.HomeInfo;
import com.milenor.fashionfenke.entity.JumpPage;
import com.milenor.fashionfenke.ui.holder.BaseRecyclerHolder;
import com.brinetor.app.util.ViewUtils;

import java.util.List;

/**
 * 类型： 快捷入口
 */
public class HomeEnterAdapter extends RecyclerView.Adapter {

    private Context context;
    private LayoutInflater inflater;
    private List<HomeInfo.HomeInfoData.Item.ItemBean> items;
    /**
     * Side in pixels of every square cell; set only by setItems and 0 before the first non-null
     * list.
     */
    private int itemWidth;

    public HomeEnterAdapter(Context context){
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public List<HomeInfo.HomeInfoData.Item.ItemBean> getItems(){
        return items;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = inflater.inflate(R.layout.item_enter_view,viewGroup,false);
        return new EnterItemHolder(view);
    }

    /**
     * The cast holds because onCreateViewHolder only returns EnterItemHolder, a
     * BaseRecyclerHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BaseRecyclerHolder)holder).bind(position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setItems(List<HomeInfo.HomeInfoData.Item.ItemBean> newItems){
        items = newItems;
        if (items != null){
            int count = items.size();
            //最后一个标志位
            if (count > 0) {
                // Marks the caller's own bean object; an empty list has no last item to mark.
                items.get(count -1).isLast = true;
            }
            //四个以内平分宽度，否则每个占 2/9
            if (count > 0 && count <= 4){
                itemWidth = (MyApplication.screenMinSide - context.getResources().getDimensionPixelOffset(R.dimen.dp_14))/count;

            }else{
                itemWidth = 2 * (MyApplication.screenMinSide - context.getResources().getDimensionPixelOffset(R.dimen.dp_14)) / 9;
            }
        }
        notifyDataSetChanged();
    }

    public class EnterItemHolder extends BaseRecyclerHolder{

        private View itemView;
        private SimpleDraweeView image;

        public EnterItemHolder(View view) {
            super(view);
            itemView = view;
            image = (SimpleDraweeView) itemView.findViewById(R.id.daoGouImg);
        }

        @Override
        public void bind(int position) {
            final HomeInfo.HomeInfoData.Item.ItemBean item = items.get(position);
            int paddingRight = context.getResources().getDimensionPixelOffset(R.dimen.dp_14);
            // Re-applied on every bind because a recycled view may still carry the size from an
            // earlier list.
            ViewUtils.setViewSize(itemView,itemWidth,itemWidth);
            itemView.setPadding(0,0,paddingRight,0);
            image.setImageURI(item.getItem_image_url());
            //添加点击跳转
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    JumpPage page = item.getJump_page();
                    if (page != null){
                        page.JumpToNewPage(context);
                    }
                }
            });
        }
    }

}
