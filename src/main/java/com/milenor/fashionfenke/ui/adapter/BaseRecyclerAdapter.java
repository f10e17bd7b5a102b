/*
 * Declares an abstract RecyclerView adapter base that routes the framework's create, bind and
 * count callbacks to abstract hooks, so subclasses supply holders, binding and the data behind
 * setItems and getItems. Every holder must extend the inner TypedViewHolder, because binding casts
 * to it.
 */
package com.milenor.fashionfenke.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.milenor.fashionfenke.ui.listener.OnItemChildClickListener;

import java.util.List;

/**
 * 通用列表适配器
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {

    /**
     * Only stored here; the base class never calls it, so subclasses decide which child taps reach
     * it.
     */
    public OnItemChildClickListener listener;

    /**
     * 设置item 子条目 点击监听
     */
    public void setListener(OnItemChildClickListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder's return type makes every created holder a
        // TypedViewHolder.
        bindHolder((TypedViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return getDataCount();
    }

    /**
     * 创建 通用性的  holder
     */
    public abstract TypedViewHolder createHolder(ViewGroup parent, int viewType);


    /**
     * 绑定holder
     */
    public abstract void bindHolder(TypedViewHolder holder, final int position);


    /**
     * Inner rather than static, so each holder needs an enclosing adapter instance and can read
     * its fields.
     */
    public abstract class TypedViewHolder extends RecyclerView.ViewHolder {
        public TypedViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void bindPosition(int position);
    }

    public abstract void setItems(List<T> items);

    public abstract List<T> getItems();

    /**
     * 获取 data 数量
     */
    public abstract int getDataCount();


}
