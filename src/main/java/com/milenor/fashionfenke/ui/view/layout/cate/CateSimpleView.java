/*
 * Lists category columns in a ListView backed by a FilterAdapter and routes taps on them.
 * setCateData gives a non-null list to the adapter. A tap follows the column's jump page when it
 * has one, and otherwise opens the second-level category screen for that column.
 */
package com.milenor.fashionfenke.ui.view.layout.cate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.ConditionFilterBean;
import com.milenor.fashionfenke.ui.adapter.filter.FilterAdapter;
import com.milenor.fashionfenke.ui.activitys.cate.CateSecondActivity;
import com.milenor.fashionfenke.ui.listener.OnItemActionListener;
import com.brinetor.app.base.BaseView;

import java.util.ArrayList;

public class CateSimpleView extends BaseView implements AdapterView.OnItemClickListener {

    private ListView listView;
    private String cateId = "1";
    private FilterAdapter adapter;
    private OnItemActionListener callBack;

    public void setCallBack(OnItemActionListener callBack) {
        this.callBack = callBack;
    }

    public CateSimpleView(Context context) {
        this(context, null);
    }

    public CateSimpleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_cate_simple, this);
        listView = (ListView)findViewById(R.id.simpleList);

        adapter = new FilterAdapter(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public CateSimpleView setCateId(String cateId) {
        this.cateId = cateId;
        return this;
    }

    @Override
    public void onPageShow() {
        super.onPageShow();
    }

    @Override
    public void release() {
        super.release();
    }

    /**
     * A null list is ignored, so the adapter keeps whatever columns it already had.
     */
    public void setCateData(ArrayList<ConditionFilterBean.ConditionFilterData.ConditionColumnBean> list) {

        if (list != null){
            adapter.setColumns(list);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ConditionFilterBean.ConditionFilterData.ConditionColumnBean item = (ConditionFilterBean.ConditionFilterData.ConditionColumnBean) adapter.getItem(position);
        // A jump page takes priority. Only a column without one opens the second-level category
        // screen, which gets the column's name and child list.
        if (item.getJump_page() != null) {
            item.getJump_page().JumpToNewPage(getContext());
        } else {
            CateSecondActivity.start(getContext(), item.getName(), item.getChildren());
        }
    }
}
