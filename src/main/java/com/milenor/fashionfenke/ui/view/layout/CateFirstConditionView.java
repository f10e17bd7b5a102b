/*
 * Presents a three-level category filter panel: a list of top-level columns, with second- and
 * third-level panels created on first use and placed in their own layouts. Tapping a column, or
 * loading a single column, opens the second level when it has several children or jumps straight
 * to the third level when it has exactly one. Selections come back through the two
 * onCheckedChanged overloads and are stored per top-level column in selectedMap. They are
 * summarised into that column's row text and reported, flattened and with the root key, to the
 * SelectionListener. Going back, clearing and committing run through handleBack, clearSelections
 * and the numeric action codes, and OnItemActionListener receives action 399 when commit or a
 * child panel closes the panel.
 */
package com.milenor.fashionfenke.ui.view.layout;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.ConditionFilterBean;
import com.milenor.fashionfenke.ui.holder.ViewBinder;
import com.milenor.fashionfenke.ui.listener.OnItemActionListener;
import com.brinetor.app.base.BaseView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <p/>
 * This view as the director view exposed to the outside.
 * <p/>
 * <p/>
 * 首级条件筛选项视图，通过setFilterConditionDatas方法传入数据，
 * <p/>
 * 该方法有三个参数：筛选项列表、标题、筛选项关键字
 * CateFirstConditionView
 * <p/>
 * <p/>
 **/

public class CateFirstConditionView extends BaseView implements View.OnClickListener,
        AdapterView.OnItemClickListener, OnItemActionListener, CateSecondConditionView.ItemCallBack
        , CateThirdConditionView.ItemCallBack {

    /**
     * 收到该事件时执行返回处理（handleBack）。
     */
    public final static int EVENT_DISMISS = 870;

    private ConditionAdapter adapter;
    /**
     * Top-level columns shown by the adapter and searched by clearSelections; when null the list
     * shows no rows.
     */
    private List<ConditionFilterBean.ConditionFilterData.ConditionColumnBean> columns;
    private View rootView;
    private TextView resultText;
    private SelectionListener itemCallBack;
    private RelativeLayout firstLayout;
    private RelativeLayout secondLayout;
    private RelativeLayout thirdLayout;
    private OnItemActionListener callBack;
    /**
     * Last result count, kept so that second and third panels created later still receive it in
     * showSecondLevel and showThirdLevel.
     */
    private int totalSize;
    /**
     * Key passed to setFilterConditionDatas and sent back with every SelectionListener report.
     */
    private String rootId;
    private CateSecondConditionView secondView;
    private CateThirdConditionView thirdView;
    /**
     * Top-level column whose children are open; it is set before any child level is shown and is
     * the outer key for third-level lookups and stored results.
     */
    private ConditionFilterBean.ConditionFilterData.ConditionColumnBean selectedColumn;
    /**
     * Selections by top-level column id, then by second-level id, to the chosen beans. Example:
     * picking Red and Blue under column C through second-level S gives {C: {S: [Red, Blue]}}. An
     * empty report removes the column's entry; clearSelections keeps the keys but empties the
     * lists.
     */
    private Map<String, Map<String, List<ConditionFilterBean.ConditionFilterData.ConditionColumnBean>>> selectedMap = new HashMap<String, Map<String, List<ConditionFilterBean.ConditionFilterData.ConditionColumnBean>>>();

    /**
     * Needs initViews to have run, since resultText is found there; the count reaches only child
     * panels already created, and later ones read it from the field.
     */
    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
        resultText.setText(getResources().getString(R.string.filter_result_quanity,String.valueOf(totalSize)));
        if(null != secondView){
            secondView.setTotalSize(totalSize);
        }
        if(null != thirdView){
            thirdView.setTotalSize(totalSize);
        }
    }

    /**
     * Receives the flattened selection from getAllSelectedCate plus rootId after every change or
     * clear.
     */
    public interface SelectionListener {
        void onCateConditionChanged(List<ConditionFilterBean.ConditionFilterData.ConditionColumnBean> selectedItems, String categoryId);
    }

    /**
     * 传入条件筛选项布局中的全部顶级筛选项 + column需要显示的名字 + 筛选项的关键字
     *
     * @param columns
     * @param columnName
     * @param keyValue
     */
    public void setFilterConditionDatas(List<ConditionFilterBean.ConditionFilterData.ConditionColumnBean> columns, String columnName, String keyValue) {
        setTopBarTitle(columnName);
        this.columns = columns;
        this.rootId = keyValue;
        // With exactly one column the first-level list is hidden and its children open at once:
        // several children go to the second level, a single child skips straight to the third. A
        // lone column with no children leaves the first layout hidden and no level shown.
        if (null != this.columns && this.columns.size() == 1) {
            firstLayout.setVisibility(View.GONE);
            ConditionFilterBean.ConditionFilterData.ConditionColumnBean columnBean = this.columns.get(0);
            List<ConditionFilterBean.ConditionFilterData.ConditionColumnBean> datas = columnBean.getChildren();
            if (null != datas && !datas.isEmpty()) {
                // selectedColumn must be set before showThirdLevel, which reads its id to look up
                // earlier selections.
                selectedColumn = columnBean;
                if (datas.size() != 1) {
                    showSecondLevel(columnBean);
                } else {
                    ConditionFilterBean.ConditionFilterData.ConditionColumnBean col = datas.get(0);
                    showThirdLevel(col);
                }
            }

        } else {
            // A null list or more than one column shows the first-level list; with null the
            // adapter reports zero rows.
            firstLayout.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置条件筛选项布局中的回调，回调处理方式为接口回调
     *
     * @param callBack
     */
    public void setCallBack(OnItemActionListener callBack) {
        this.callBack = callBack;
    }

    public CateFirstConditionView(Context context) {
        this(context, null);

    }

    public CateFirstConditionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CateFirstConditionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflates the layout directly into this view, so findViewById on this finds the first,
        // second and third layouts; initViews relies on rootView being set here.
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_pop_filter, this);
        initViews();
    }

    public void setItemCallBack(SelectionListener callBack) {
        itemCallBack = callBack;
    }

    /**
     * 给外部视图提供一个动画效果，由右向左出现
     */
    public void slideIn() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_left_in);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // Only animates; visibility is not changed here, so a view hidden by slideOut stays hidden
        // unless made visible elsewhere.
        this.startAnimation(animation);
    }

    /**
     * 由左向右移出
     */
    public void slideOut() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_right_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Once the slide ends, both the parent container and this view are hidden, so the
                // whole container holding the panel disappears.
                if(CateFirstConditionView.this.getParent() != null){
                    ((ViewGroup)CateFirstConditionView.this.getParent()).setVisibility(GONE);
                }
                setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        this.startAnimation(animation);
    }

    private void initViews() {
        if (null != rootView) {
            setupTopBar();
            ListView sizeRecycler = (ListView) rootView.findViewById(R.id.sizeRecycler);
            adapter = new ConditionAdapter();
            sizeRecycler.setDivider(new ColorDrawable(getResources().getColor(R.color.color_e5)));
            sizeRecycler.setDividerHeight(getResources().getDimensionPixelOffset(R.dimen.mmd_mar_pad_len_1px));
            sizeRecycler.setAdapter(adapter);
            // Row taps go to onItemClick, which opens the matching child level.
            sizeRecycler.setOnItemClickListener(this);
            firstLayout = (RelativeLayout) findViewById(R.id.layout_firstCate);
            // Clear and commit both route to onClick; the commit button's text also shows the
            // count set by setTotalSize.
            rootView.findViewById(R.id.button_clear).setOnClickListener(this);
            resultText = (TextView) rootView.findViewById(R.id.button_commit);
            resultText.setOnClickListener(this);

        }

    }

    private void setupTopBar() {
        setTopBarLeftButton(R.drawable.icon_black_arrow_left, new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The top-bar back arrow slides out the whole panel at once, unlike handleBack,
                // which closes one level at a time.
                CateFirstConditionView.this.slideOut();
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes columns directly, matching the adapter's row order.
        selectedColumn = columns.get(position);
        List<ConditionFilterBean.ConditionFilterData.ConditionColumnBean> datas = selectedColumn.getChildren();
        if (null == datas || datas.isEmpty()) {
            return; // 如果没有数据，则屏蔽用户的点击
        }
        // Same rule as setFilterConditionDatas: more than one child opens the second level,
        // exactly one skips to the third with that child.
        if(datas.size() > 1){
            showSecondLevel(selectedColumn);
        }else{
            showThirdLevel(datas.get(0));
        }

    }

    private void showSecondLevel(ConditionFilterBean.ConditionFilterData.ConditionColumnBean columnBean) {
        // The second panel is created and attached once, then reused; this view is registered with
        // it both as its action listener and as its item callback.
        if (null == secondView) {
            secondLayout = (RelativeLayout) findViewById(R.id.layout_secondCate);
            secondView = new CateSecondConditionView(this.getContext());
            secondView.setCallBack(this);
            secondView.setItemCallBack(this);
            secondLayout.addView(secondView);
        }
        secondView.setVisibility(View.VISIBLE);
        secondLayout.setVisibility(View.VISIBLE);
        // Earlier selections for this column are handed back so the panel can restore them; the
        // value is null when nothing was chosen.
        secondView.setFilterConditionDatas(columnBean.getChildren(), columnBean.getId(), columnBean.getName(), selectedMap.get(columnBean.getId()));
        secondView.setTotalSize(totalSize);
        secondView.slideIn();
    }

    private void showThirdLevel(ConditionFilterBean.ConditionFilterData.ConditionColumnBean columnBean) {
        if (null == thirdView) {
            thirdLayout = (RelativeLayout) findViewById(R.id.layout_thirdCate);
            thirdView = new CateThirdConditionView(this.getContext());
            thirdView.setCallBack(this);
            thirdView.setItemCallBack(this);
            thirdLayout.addView(thirdView);
        }
        thirdLayout.setVisibility(View.VISIBLE);
        thirdView.setVisibility(View.VISIBLE);
        thirdView.setTotalSize(totalSize);
        // Restores earlier picks from selectedMap under selectedColumn's id, then this bean's id,
        // or null when the column has no stored entry; selectedColumn must not be null here.
        thirdView.setFilterConditionDatas(columnBean.getChildren(), columnBean.getId(), columnBean.getName(), selectedMap.get(selectedColumn.getId()) !=null ? selectedMap.get(selectedColumn.getId()).get(columnBean.getId()) : null);
        thirdView.slideIn();
    }

    /**
     * Called by the second panel, and by the list overload below, with one top-level column's
     * selections keyed by second-level id. The map must not be null, because updateSelectedNames
     * iterates it directly.
     */
    @Override
    public void onCheckedChanged(Map<String, List<ConditionFilterBean.ConditionFilterData.ConditionColumnBean>> selectedItems, String categoryId) {
        updateSelectedNames(selectedItems);
        // A non-empty map replaces the column's entry and an empty one removes it, so a column
        // with nothing picked leaves no key.
        if(selectedItems != null && !selectedItems.isEmpty()){
            selectedMap.put(categoryId, selectedItems);
        }else{
            if(selectedMap.containsKey(categoryId)){
                selectedMap.remove(categoryId);
            }
        }
        if(itemCallBack != null){
            // Every change reports the whole selection across all columns, not just the one that
            // changed.
            itemCallBack.onCateConditionChanged(getAllSelectedCate(), rootId);
        }
    }

    public void handleBack(){
        // Closes only the topmost visible level. If that level was opened directly because the
        // first-level list is hidden, nothing is left to go back to, so the whole panel slides out
        // too.
        if(thirdView != null && thirdView.getVisibility() == View.VISIBLE){
            thirdView.slideOutAndHide();
            // A third level with no visible second level and a hidden first list means the panel
            // was opened straight at the third level.
            if((secondView == null || secondView.getVisibility() != View.VISIBLE)
                    && firstLayout != null && firstLayout.getVisibility() != View.VISIBLE){
                slideOut();
            }
        }else if(secondView != null && secondView.getVisibility() == View.VISIBLE){
            secondView.slideOutAndHide();
            if(firstLayout != null && firstLayout.getVisibility() == View.GONE){
                slideOut();
            }
        }else{
            slideOut();
        }
    }

    /**
     * Builds the summary for the open top-level row: the count in brackets, then the names joined
     * by commas. Beans whose name contains "全部" are neither named nor counted. Example: lists
     * [Red, Blue] and [全部, Small] give len 2 and 1, so "(3)" followed by the three names, in map
     * iteration order.
     */
    private void updateSelectedNames(Map<String, List<ConditionFilterBean.ConditionFilterData.ConditionColumnBean>> selectedItems) {
        String selectedName = "";
        int count = 0;
        for (Map.Entry<String, List<ConditionFilterBean.ConditionFilterData.ConditionColumnBean>> entry : selectedItems.entrySet()) {
            List<ConditionFilterBean.ConditionFilterData.ConditionColumnBean> columnBeans = entry.getValue();
            if (null != columnBeans && !columnBeans.isEmpty()) {
                int len = columnBeans.size();
                for (ConditionFilterBean.ConditionFilterData.ConditionColumnBean bean : columnBeans) {
                    if(bean.getName().contains("全部")){
                        len--;
                    }else{
                        selectedName += bean.getName() + ",";
                    }
                }
                count += len;
            }
        }
        // Only when some name was added is the trailing comma cut and the count prefixed; if every
        // pick contains "全部" the summary stays empty.
        if (!TextUtils.isEmpty(selectedName)) {
            selectedName = "(" + count + ")" + selectedName.substring(0, selectedName.length() - 1);
        }
        if (null != selectedColumn) {
            selectedColumn.setSelectedNames(selectedName);
        }
        // Refreshes the first-level list so the row shows the new summary.
        adapter.notifyDataSetChanged();
    }

    /**
     * Flattens selectedMap into one list, dropping beans whose name contains "全部"; the order
     * follows HashMap iteration. After clearSelections the keys remain but their lists are empty,
     * so the result is empty.
     */
    private List<ConditionFilterBean.ConditionFilterData.ConditionColumnBean> getAllSelectedCate(){
        List<ConditionFilterBean.ConditionFilterData.ConditionColumnBean> cates = new ArrayList<ConditionFilterBean.ConditionFilterData.ConditionColumnBean>();
        for(Map.Entry<String, Map<String,List<ConditionFilterBean.ConditionFilterData.ConditionColumnBean>>> entry : selectedMap.entrySet()){
            Map<String,List<ConditionFilterBean.ConditionFilterData.ConditionColumnBean>> map = entry.getValue();
            Set<Map.Entry<String, List<ConditionFilterBean.ConditionFilterData.ConditionColumnBean>>> entries = map.entrySet();
            for (Map.Entry<String, List<ConditionFilterBean.ConditionFilterData.ConditionColumnBean>> _entry : entries) {
                List<ConditionFilterBean.ConditionFilterData.ConditionColumnBean> list = _entry.getValue();
                for(ConditionFilterBean.ConditionFilterData.ConditionColumnBean bean : list){
                    if(!bean.getName().contains("全部")){
                        cates.add(bean);
                    }
                }
            }
        }
        return cates;
    }

    @Override
    public void onCheckedChanged(List<ConditionFilterBean.ConditionFilterData.ConditionColumnBean> selectedItems, String categoryId) {

        if (null != secondView && secondView.getVisibility() == View.VISIBLE) {
            secondView.updateSelectedNames(selectedItems, categoryId);
        } else {
            //此处隐含第三级若有返回，则直接更新第一级此时的标题。
             Map<String,List<ConditionFilterBean.ConditionFilterData.ConditionColumnBean>> map = new HashMap<String, List<ConditionFilterBean.ConditionFilterData.ConditionColumnBean>>();
            // An empty pick yields an empty map, which makes the Map overload drop the column's
            // entry and blank its summary.
            if(selectedItems != null && !selectedItems.isEmpty()){
                map.put(categoryId,selectedItems);
            }
            onCheckedChanged(map, selectedColumn.getId());
        }
    }


    @Override
    public void onItemAction(int type, Object data) {
        // 177 opens the third level for the bean passed as data; 911 and 912 both slide the panel
        // out and forward 399 to callBack, and 911 hides the second panel first; EVENT_DISMISS
        // steps back one level.
        switch (type) {
            case 177:
                if (null != data) {
                    ConditionFilterBean.ConditionFilterData.ConditionColumnBean columnBean = (ConditionFilterBean.ConditionFilterData.ConditionColumnBean) data;
                    showThirdLevel(columnBean);
                }
                break;
            case 911:
                if(null != secondView){
                    secondView.slideOutAndHide();
                }
                slideOut();
                if (null != callBack) {
                    callBack.onItemAction(399, null);
                }
                break;
            case 912:
                slideOut();
                if (null != callBack) {
                    callBack.onItemAction(399, null);
                }
                break;
            case EVENT_DISMISS:
                handleBack();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Clear empties all selections and at once reports the now-empty result; commit slides the
        // panel out and forwards action 399, the same code sent when a child panel closes it.
        switch (v.getId()) {
            case R.id.button_clear:
                clearSelections();
                if(itemCallBack != null){
                    itemCallBack.onCateConditionChanged(getAllSelectedCate(), rootId);
                }
                break;
            case R.id.button_commit:
                slideOut();
                if(null != callBack){
                    callBack.onItemAction(399, null);
                }
                break;
            default:
                break;
        }

    }

    /**
     * For each column with stored selections, blanks the summary of that top-level column and of
     * each of its children, then unchecks every selected bean. Keys in selectedMap are kept, each
     * with empty lists. columns must be non-null whenever selectedMap has entries.
     */
    public void clearSelections(){
        for(Map.Entry<String, Map<String,List<ConditionFilterBean.ConditionFilterData.ConditionColumnBean>>> entry : selectedMap.entrySet()){
            Map<String,List<ConditionFilterBean.ConditionFilterData.ConditionColumnBean>> infosMap = entry.getValue();
            for(ConditionFilterBean.ConditionFilterData.ConditionColumnBean col : columns){
                if(TextUtils.equals(col.getId(), entry.getKey())){
                    col.setSelectedNames("");
                    List<ConditionFilterBean.ConditionFilterData.ConditionColumnBean> secondCol = col.getChildren();
                    for(ConditionFilterBean.ConditionFilterData.ConditionColumnBean sec : secondCol){
                        sec.setSelectedNames("");
                    }
                }
            }

            Set<Map.Entry<String, List<ConditionFilterBean.ConditionFilterData.ConditionColumnBean>>> infos = infosMap.entrySet();
            for (Map.Entry<String, List<ConditionFilterBean.ConditionFilterData.ConditionColumnBean>> _entry : infos) {
                List<ConditionFilterBean.ConditionFilterData.ConditionColumnBean> list = _entry.getValue();
                for(ConditionFilterBean.ConditionFilterData.ConditionColumnBean bean : list){
                    bean.setChecked(false);
                }
                // The list is emptied in place, so any other holder of the same list object also
                // sees it empty.
                list.clear();
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Reads visibility only; during slideOut the view counts as showing until the animation ends.
     */
    public boolean isShowing(){
        return getVisibility() == VISIBLE;
    }

    /**
     * Shows the top-level columns straight from the columns field; callers must call
     * notifyDataSetChanged after changing the columns or their selected names.
     */
    public class ConditionAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        public ConditionAdapter() {
            inflater = LayoutInflater.from(getContext());
        }

        @Override
        public int getCount() {
            return null == columns ? 0 : columns.size();
        }

        @Override
        public Object getItem(int position) {
            return null == columns ? null : columns.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemHolder holder = null;
            // A new row inflates the layout and keeps its holder in the tag; a recycled row reuses
            // that holder.
            if (null == convertView) {
                holder = new ItemHolder();
                convertView = inflater.inflate(R.layout.item_cate_simple, parent, false);
                holder.initView(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }
            holder.bind(position);
            return convertView;
        }

        public class ItemHolder extends ViewBinder {

            TextView nameText;
            ImageView arrowIcon;
            Drawable arrowDrawable;
            TextView selectedText;
            View itemView;

            @Override
            public void initView(View root) {
                itemView = root;
                nameText = (TextView) itemView.findViewById(R.id.cateName);
                arrowIcon = (ImageView) itemView.findViewById(R.id.icon_right);
                // The layout's arrow is saved because leaf rows replace the icon, and a recycled
                // row must get the arrow back when it shows a column with children.
                arrowDrawable = arrowIcon.getDrawable();
                selectedText = (TextView) itemView.findViewById(R.id.selectedItem);
                // The selected-names line is always visible, and is empty when nothing is picked.
                selectedText.setVisibility(View.VISIBLE);
            }

            @Override
            public void bind(int position) {
                ConditionFilterBean.ConditionFilterData.ConditionColumnBean bean = columns.get(position);
                nameText.setText(bean.getName());
                selectedText.setText(bean.getSelectedNames());
                List<ConditionFilterBean.ConditionFilterData.ConditionColumnBean> dates = bean.getChildren();
                // Columns with children show the arrow on a white row; leaf columns show the tick
                // on a shaded row when checked, or no icon when not.
                if (null != dates && !dates.isEmpty()) {
                    itemView.setBackgroundResource(R.color.white);
                    arrowIcon.setImageDrawable(arrowDrawable);
                    arrowIcon.setVisibility(View.VISIBLE);
                } else {
                    if (bean.isChecked()) {
                        itemView.setBackgroundResource(R.color.color_f2);
                        arrowIcon.setImageResource(R.drawable.icon_seleted);
                    } else {
                        itemView.setBackgroundResource(R.color.white);
                        // Resource 0 clears the image, so a recycled row keeps neither a tick nor
                        // an arrow.
                        arrowIcon.setImageResource(0);
                    }
                }
            }
        }
    }


}
