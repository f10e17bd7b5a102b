/*
 * Supplies hot-keyword cells, each an image and a name, to a list or grid widget through
 * BaseAdapter. getView reuses a recycled row when it gets one and keeps that row's holder in the
 * view tag, so findViewById runs only once per created row; bind then fills the row from the
 * keywords list. A tap first logs a tracking event, then follows the keyword's jump page or, when
 * it has none, opens search results for the keyword.
 */
package com.milenor.fashionfenke.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.HomeInfo;
import com.milenor.fashionfenke.entity.JumpPage;
import com.milenor.fashionfenke.manager.analytics.EventTracker;
import com.milenor.fashionfenke.ui.activitys.search.SearchResultActivity;
import com.milenor.fashionfenke.ui.holder.ViewBinder;
import com.milenor.fashionfenke.util.PreferenceHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HotKeywordAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Null until setKeywords is called; while null, getCount is 0 and getItem returns null.
     */
    private List<HomeInfo.HomeInfoData.HotKeyWord.HotKeyWordBean> keywords;

    public HotKeywordAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public List<HomeInfo.HomeInfoData.HotKeyWord.HotKeyWordBean> getKeywords() {
        return keywords;
    }

    @Override
    public int getCount() {
        return keywords == null ? 0 : keywords.size();
    }

    @Override
    public Object getItem(int position) {
        return keywords == null ? null : keywords.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids carry no identity once the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HotKeywordItemHolder holder;
        // A holder is made and tagged only for a freshly inflated view; a recycled view already
        // carries one, so the cast on its tag holds.
        if (convertView == null) {
            holder = new HotKeywordItemHolder();
            convertView = inflater.inflate(R.layout.item_fenke_hot, parent, false);
            holder.initView(convertView);
            convertView.setTag(holder);
        } else {
            holder = (HotKeywordItemHolder) convertView.getTag();
        }
        holder.bind(position);
        return convertView;
    }

    public void setKeywords(List<HomeInfo.HomeInfoData.HotKeyWord.HotKeyWordBean> newKeywords) {
        // Keeps a reference to the caller's list, so later edits to it show only after another
        // notifyDataSetChanged.
        keywords = newKeywords;
        notifyDataSetChanged();
    }

    class HotKeywordItemHolder extends ViewBinder {

        View itemView;

        SimpleDraweeView keyImage;
        TextView keyName;

        @Override
        public void initView(View view) {
            itemView = view;
            keyImage = (SimpleDraweeView) view.findViewById(R.id.keyImg);
            keyName = (TextView) view.findViewById(R.id.keyName);
        }

        @Override
        public void bind(int position) {
            final HomeInfo.HomeInfoData.HotKeyWord.HotKeyWordBean bean = keywords.get(position);
            keyImage.setImageURI(bean.getKeyword_image_url());
            keyName.setText(bean.getKeyword_name());
            // Replaced on every bind so the handler always refers to the bean now shown in this
            // recycled row.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JumpPage page = bean.getJump_page();
                    //上报热词点击
                    Map<String, String> params = new HashMap<>();
                    params.put("url", bean.getKeyword_image_url());
                    params.put("hotName", bean.getKeyword_name());
                    // Logged on every tap, before either navigation branch runs.
                    EventTracker.getInstance().recordEventWithParams(context, "home_hot", params);
                    if (page != null) {
                        page.JumpToNewPage(context);
                    } else {
                        // The fallback passes the keyword's name and value, an empty string and
                        // the category ext type read from preferences.
                        SearchResultActivity.start(context, bean.getKeyword_name(), bean.getKeyword_value()
                                , "", PreferenceHelper.getCatesExtType(context));
                    }
                }
            });
        }
    }
}
