/*
 * Binds TopicSelectLayout's mTopicList to the R.id.topicList view, failing with the field name if
 * that view is missing, and clears the field on unbind.
 */
package com.milenor.fashionfenke.ui.view.layout.spread;

import android.view.View;

import butterknife.ButterKnife;

import com.milenor.fashionfenke.R;

public class TopicSelectLayout$$ViewBinder<T extends TopicSelectLayout> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.topicList, "field 'mTopicList'");
    target.mTopicList = finder.castView(view, R.id.topicList, "field 'mTopicList'");
  }

  @Override public void unbind(T target) {
    target.mTopicList = null;
  }
}
