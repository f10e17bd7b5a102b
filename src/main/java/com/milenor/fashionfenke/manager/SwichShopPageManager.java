/*
 * Broadcasts a shop page switch, as an int attribute, to every registered listener through one
 * shared instance. Adds skip listeners already present (by equals), and dispatch calls listeners
 * in registration order. Add, remove and dispatch all lock the same list.
 */
package com.milenor.fashionfenke.manager;

import java.util.ArrayList;
import java.util.List;

public class SwichShopPageManager {
    /**
     * Created lazily without locking, so the first getInstance calls should come from one thread.
     */
    private static SwichShopPageManager mInstance;
    // 监听商品页面变化路由(男装页面 女装页面)
    private List<SwichShopPageListener> mSwichShopPageListener;

    public static SwichShopPageManager getInstance() {
        if (mInstance == null) {
            mInstance = new SwichShopPageManager();
        }
        return mInstance;
    }

    public SwichShopPageManager() {
        mSwichShopPageListener = new ArrayList<SwichShopPageListener>();
    }

    /**
     * addShopPageChangeListener() 添加页面切换路由监听
     *
     * @param swichShopPageListener
     */
    public void addShopPageChangeListener(SwichShopPageListener swichShopPageListener) {
        synchronized (mSwichShopPageListener) {
            // Registering the same listener twice keeps one entry, so it is notified once per
            // dispatch.
            if (!mSwichShopPageListener.contains(swichShopPageListener)) {
                mSwichShopPageListener.add(swichShopPageListener);
            }
        }
    }

    /**
     * removeShopPageChangeListener() 删除页面切换路由监听
     *
     * @param swichShopPageListener
     */
    public void removeShopPageChangeListener(SwichShopPageListener swichShopPageListener) {
        synchronized (mSwichShopPageListener) {
            if (mSwichShopPageListener.contains(swichShopPageListener)) {
                mSwichShopPageListener.remove(swichShopPageListener);
            }
        }
    }

    /**
     * dispatchShopPageChanage() 通知路由切换页面样式(男装页面 女装页面切换)
     *
     * @param attribute
     */
    public void dispatchShopPageChanage(int attribute) {
        // The lock is held while callbacks run. A listener must not add or remove inside
        // onSwichShopPage, or the for-each iterator throws ConcurrentModificationException.
        synchronized (mSwichShopPageListener) {
            for (SwichShopPageListener listener : mSwichShopPageListener) {
                listener.onSwichShopPage(attribute);
            }
        }
    }

    /**
     * 页面切换路由
     */
    public interface SwichShopPageListener {
        void onSwichShopPage(int attribute);
    }
}
