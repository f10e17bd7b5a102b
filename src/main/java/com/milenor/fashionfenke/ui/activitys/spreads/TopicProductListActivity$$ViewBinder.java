/*
 * Connects TopicProductListActivity's annotated fields to the views in its layout, attaches click
 * handlers, and clears the fields again on unbind. bind looks up each id as a required view and
 * casts it into the matching field. For btn_right, btn_mid and LayoutLeft it also installs a
 * debouncing listener that forwards to onViewClicked, which then switches on the view id.
 */
package com.milenor.fashionfenke.ui.activitys.spreads;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.ui.view.layout.spread.TopicGoodsGridView;

public class TopicProductListActivity$$ViewBinder<T extends com.milenor.fashionfenke.ui.activitys.spreads.TopicProductListActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Each required lookup fails with the quoted description if the id is missing from the layout,
    // so any layout change must keep every one of these ids.
    view = finder.findRequiredView(source, R.id.topicProductList, "field 'mTopicProductList'");
    target.mTopicProductList = finder.castView(view, R.id.topicProductList, "field 'mTopicProductList'");
    view = finder.findRequiredView(source, R.id.btn_left, "field 'mBtnLeft'");
    target.mBtnLeft = finder.castView(view, R.id.btn_left, "field 'mBtnLeft'");
    view = finder.findRequiredView(source, R.id.btn_right, "field 'mBtnRight' and method 'onViewClicked'");
    target.mBtnRight = finder.castView(view, R.id.btn_right, "field 'mBtnRight'");
    // The debouncing wrapper ignores clicks that follow one another too quickly, so a double tap
    // cannot send two delete or add requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.layoutBottom, "field 'mLayoutBottom'");
    target.mLayoutBottom = finder.castView(view, R.id.layoutBottom, "field 'mLayoutBottom'");
    view = finder.findRequiredView(source, R.id.button_right, "field 'mButtonRight'");
    target.mButtonRight = finder.castView(view, R.id.button_right, "field 'mButtonRight'");
    view = finder.findRequiredView(source, R.id.btn_mid, "field 'mButtonMid' and method 'onViewClicked'");
    target.mButtonMid = finder.castView(view, R.id.btn_mid, "field 'mButtonMid'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.onViewClicked(v);
      }
    });
    // LayoutLeft gets a listener but no field, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.LayoutLeft, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * Nulls the six fields so the activity holds no view references after unbinding; the listeners
   * set in bind are not removed here.
   */
  @Override
  public void unbind(T target) {
    target.mTopicProductList = null;
    target.mBtnLeft = null;
    target.mBtnRight = null;
    target.mLayoutBottom = null;
    target.mButtonRight = null;
    target.mButtonMid = null;
  }
}
