/*
 * Builds a filter panel that fetches filter columns from "product/searchProductCondition" and
 * lists them through a ConditionColumnAdapter. Callers first store the query inputs with setParams
 * or setBrandId, then call loadFilters. onResponse fills the shared columns list, or shows an
 * empty or error state whose retry button reloads. Tapping a column that has children stores it in
 * selectedColumn and reports it to the OnItemActionListener with a code chosen by the column name.
 * The caller then writes the chosen names back through applySelectedNames, which updates that same
 * selectedColumn. The clear and commit buttons report clearRequestCode and commitRequestCode.
 */
package com.milenor.fashionfenke.ui.view.layout;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.api.NetApi;
import com.milenor.fashionfenke.entity.ConditionFilterBean;
import com.milenor.fashionfenke.ui.adapter.ConditionColumnAdapter;
import com.milenor.fashionfenke.ui.activitys.MainActivity;
import com.milenor.fashionfenke.ui.listener.OnItemActionListener;
import com.milenor.fashionfenke.ui.listener.OnItemChildClickListener;
import com.brinetor.app.base.BaseView;
import com.brinetor.app.bean.Response;
import com.brinetor.app.view.recyclerview.LinearDividerDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 条件筛选
 */
public class ConditionalFilteringView extends BaseView implements View.OnClickListener, OnItemChildClickListener {
	/************************** 变量定义 **********************************/
	private String gender;
	private String categoryIds;
	private String designerIds;
	private String source;
	/**
	 * Set to true after the first successful response with a non-empty filter list, and never
	 * reset in this class.
	 */
	private boolean hasFilters;
	private String productType;
	private String tag;

	/**
	 * Holds the last column tapped that has children. It stays null until such a tap, so
	 * applySelectedNames does nothing before then.
	 */
	private ConditionFilterBean.ConditionFilterData.ConditionColumnBean selectedColumn;
	private OnItemActionListener callBack;
	private ConditionColumnAdapter adapter;
	private LayoutInflater inflater;
	private RecyclerView conditionList;
	private TextView resultCountView;

	/**
	 * The same list instance is given to the adapter, and onItemChildClick indexes into it with
	 * the adapter position, so the two stay aligned.
	 */
	private List<ConditionFilterBean.ConditionFilterData.ConditionColumnBean> columns = new ArrayList<>();
	/************************** Id规则 **********************************/
	public static final int brandRequestCode = 101;
	public static final int designerRequestCode = 102;
	public static final int categoryRequestCode = 106;
	public static final int clearRequestCode = 107;
	public static final int categoryChildRequestCode = 108;
	public static final int commitRequestCode = 12;
	private static final int searchRequestCode = 1;

	/**
	 * Puts the count into the filter_result_quanity string on the commit button; for example, 42
	 * is formatted as "42". It needs initViews to have run, which the constructor ensures.
	 */
	public void setTotalSize(int size) {
		resultCountView.setText(getResources().getString(R.string.filter_result_quanity, String.valueOf(size)));
	}

	/************************** 构造方法 **********************************/
	public ConditionalFilteringView(Context context) {
		this(context, null);
	}

	public ConditionalFilteringView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ConditionalFilteringView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.layout_conditionalfiltering, this);
		initViews();
	}

	private void initViews() {
		conditionList = (RecyclerView) findViewById(R.id.simpleList);
		conditionList.setLayoutManager(new LinearLayoutManager(getContext()));
		conditionList.addItemDecoration(new LinearDividerDecoration(getContext(), RecyclerView.VERTICAL, getResources().getDimensionPixelOffset(R.dimen.mmd_mar_pad_len_1px), getResources().getColor(R.color.color_e5)));

		conditionList.setAdapter(adapter = new ConditionColumnAdapter(getContext()));
		adapter.setListener(this);

		findViewById(R.id.button_clear).setOnClickListener(this);

		// The commit button also shows the result count, which is why it is kept as a TextView
		// field.
		resultCountView = (TextView) findViewById(R.id.button_commit);
		resultCountView.setOnClickListener(this);
	}

	/**
	 * Leaves designerIds and source untouched, so values from an earlier setBrandId still go into
	 * the next request.
	 */
	public void setParams(String gender, String categoryIds, String tag, String productType) {
		this.gender = gender;
		this.categoryIds = categoryIds;
		this.productType = productType;
		this.tag = tag;
	}

	public void setBrandId(String gender, String ids, String source) {
		this.gender = gender;
		this.designerIds = ids;
		this.source = source;
	}

	/**
	 * Optional ids, source and product type are sent only when non-empty. The tag is always sent,
	 * as "" when null, and gender is always put, even when null. The background flag selects
	 * sendBackgroundRequest instead of sendRequest.
	 */
	public void loadFilters(boolean background) {
		Map<String, String> param = NetApi.newParams();
		if (!TextUtils.isEmpty(designerIds)) {
			param.put("designer_ids", designerIds);
		}
		if (!TextUtils.isEmpty(categoryIds)) {
			param.put("category_ids", categoryIds);
		}
		param.put("tag", TextUtils.isEmpty(this.tag) ? "" : this.tag);
		param.put("gender", gender);
		if (!TextUtils.isEmpty(source)) {
			param.put("source", String.valueOf(source));
		}
		if (!TextUtils.isEmpty(productType)) {
			param.put("search_product_type", productType);
		}

		if (background) {
			sendBackgroundRequest(searchRequestCode, NetApi.get("product/searchProductCondition", param, ConditionFilterBean.class));
		} else {
			sendRequest(searchRequestCode, NetApi.get("product/searchProductCondition", param, ConditionFilterBean.class));
		}
	}

	@Override
	public void onResponse(int requestCode, Response response) {
		super.onResponse(requestCode, response);
		// Loading and empty indicators are cleared before the branches, so each result or error
		// replaces whatever state was shown before.
		stopLoading();
		hideEmpty();
		switch (requestCode) {
		case searchRequestCode:
			if (response.isSuccess()) {
				ConditionFilterBean data = (ConditionFilterBean) response;
				// A null data object, a null filter list and an empty filter list all lead to the
				// empty message instead of the list.
				if (data.data == null || data.data.getFilters() == null || data.data.getFilters().isEmpty()) {
					showEmpty("小de该死，还没准备好筛选数据!");
				} else {
					hasFilters = true;
					showColumns(data.data.getFilters());
				}
			} else {
				showError(response);
			}
			break;
		}
	}

	private void showColumns(List<ConditionFilterBean.ConditionFilterData.ConditionColumnBean> columnBeen) {
		// Clearing and refilling keeps the list instance shared with the adapter instead of
		// replacing it.
		columns.clear();
		columns.addAll(columnBeen);
		adapter.setItems(columns);
	}

	private void showError(Response response) {
		// Network errors get the no-wifi icon and any other error gets the generic one. Retry
		// reloads in the foreground.
		showEmptyWithNetFlag(response.isNetWorkError() ? R.drawable.ic_nowifi : R.drawable.base_ic_empty, response.getErrorMessage(), getString(R.string.try_again), new OnClickListener() {
			@Override
			public void onClick(View v) {
				loadFilters(false);
			}
		}, response.isNetWorkError());
	}

	@Override
	public void onItemChildClick(View view, View itemView, int position) {
		// Columns without children are recorded in selectedColumn but not dispatched.
		selectedColumn = columns.get(position);

		if (selectedColumn != null) {
			if (selectedColumn.getChildren() != null && !selectedColumn.getChildren().isEmpty()) {
				// 区分品牌与分类
				dispatchColumnClick();
			}
		}
	}

	private void dispatchColumnClick() {
		// Routing matches the display name: "品牌" goes to brandRequestCode, "分类" goes to
		// categoryChildRequestCode, and any other name goes to categoryRequestCode. A column whose
		// name changes therefore takes the default route.
		if (TextUtils.equals(selectedColumn.getName(), "品牌")) {
			if (callBack != null) {
				callBack.onItemAction(brandRequestCode, selectedColumn);
			}
		} else if (TextUtils.equals(selectedColumn.getName(), "分类")) {
			if (callBack != null) {
				callBack.onItemAction(categoryChildRequestCode, selectedColumn);
			}
		} else {
			if (callBack != null) {
				callBack.onItemAction(categoryRequestCode, selectedColumn);
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_clear:
			// Local names are reset before the callback runs, so the listener sees the list
			// already cleared.
			clearSelections();
			if (callBack != null) {
				callBack.onItemAction(clearRequestCode, null);
			}
			break;
		case R.id.button_commit:
			if (callBack != null) {
				callBack.onItemAction(commitRequestCode, null);
			}
			break;
		}
	}

	public void setCallBack(OnItemActionListener callBack) {
		this.callBack = callBack;
	}

	public boolean hasFilters() {
		return hasFilters;
	}

	/**
	 * Stores the caller's display text on the last tapped column and redraws the list so the text
	 * shows on that row.
	 */
	public void applySelectedNames(String content) {
		if (selectedColumn != null) {
			selectedColumn.setSelectedNames(content);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Sets each column's selected names to an empty string; the columns themselves stay in place.
	 */
	public void clearSelections() {
		for (int i = 0; i < columns.size(); i++) {
			columns.get(i).setSelectedNames("");
		}
		adapter.notifyDataSetChanged();
	}
}
