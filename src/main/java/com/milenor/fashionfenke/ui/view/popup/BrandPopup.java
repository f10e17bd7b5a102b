/*
 * Popup listing brands for multi-selection, with two lists: selectedBrands holds the committed
 * choice and tempSelectedBrands the pending edits. setBrands derives each brand's sort letter from
 * the pinyin of its name, resets pending to committed and hands the list to the view. Item taps
 * toggle a brand's check flag and its pending membership. Commit copies pending into committed and
 * notifies the listener, while reset restores flags and pending from the committed list; both
 * buttons then dismiss the popup.
 */
package com.milenor.fashionfenke.ui.view.popup;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.DesignerModel;
import com.milenor.fashionfenke.ui.listener.OnItemActionListener;
import com.milenor.fashionfenke.ui.view.layout.DesignerCategoryView;
import com.milenor.fashionfenke.util.LocationHelper;
import com.brinetor.app.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class BrandPopup implements View.OnClickListener, OnItemActionListener {

    private Context context;
    private int width;
    private int height;

    private CustomPopupWindow popup;

    private View popupView;
    private View anchorView;


    private LocationHelper pinyinHelper;
    private List<DesignerModel.DesignerData.Designer> brands;

    //已经最终选中的设计师类别
    private List<DesignerModel.DesignerData.Designer> selectedBrands = new ArrayList<>();

    //暂时选中的设计师类别
    private List<DesignerModel.DesignerData.Designer> tempSelectedBrands = new ArrayList<>();

    /**
     * Created by the constructor through initPopupViews, so every method that refreshes the list
     * relies on construction having run.
     */
    private DesignerCategoryView brandList;

    public BrandPopup(Context context, int width, int height) {
        this.context = context;
        this.width = width;
        this.height = height;
        // popup is still null here, so this always builds a new popup and its views.
        togglePopup();
    }

    public void setBrands(List<DesignerModel.DesignerData.Designer> brands) {
        this.brands = brands;

        // prepareSortKeys needs this helper, so it is fetched before the keys are built.
        pinyinHelper = LocationHelper.getInstance();
        prepareSortKeys();

        // Loading new data drops uncommitted toggles: pending starts again from the committed
        // list.
        tempSelectedBrands.clear();
        tempSelectedBrands.addAll(selectedBrands);

        brandList.setBrandList(this.brands);
    }

    /**
     * 准备搜索关键字
     */
    private void prepareSortKeys() {
        if (brands != null) {
            for (DesignerModel.DesignerData.Designer item : brands) {
                // Blank names, and names whose pinyin is empty, sort under "#"; otherwise the
                // first pinyin character is used unchanged, e.g. "abc" gives "a".
                String sortKey = "#";
                if (!TextUtils.isEmpty(item.getDesigner_name())) {
                    String pinyin = pinyinHelper.toPinyin(item.getDesigner_name());
                    if (!TextUtils.isEmpty(pinyin)) {
                        sortKey = pinyin.substring(0, 1);
                    }
                }
                //key
                item.setFirst_char(sortKey);
                item.setSortLetters(sortKey);
                //value
                item.setName(item.getDesigner_name());
            }
        }
    }

    /**
     * Changes the committed and pending lists together so they agree for this brand. contains()
     * uses equals, so adding an already selected brand or removing an unselected one changes
     * nothing, but the list still refreshes.
     */
    public void selectBrand(DesignerModel.DesignerData.Designer model, boolean isSelected) {
        if (selectedBrands != null && model != null) {
            if (isSelected) {
                if (!selectedBrands.contains(model)) {
                    selectedBrands.add(model);
                    tempSelectedBrands.add(model);
                    setBrandChecked(model, true);
                }
            } else {
                if (selectedBrands.contains(model)) {
                    selectedBrands.remove(model);
                    tempSelectedBrands.remove(model);
                    setBrandChecked(model, false);
                }
            }
            brandList.refreshAdapter();
        }
    }

    private void setBrandChecked(DesignerModel.DesignerData.Designer model, boolean isSelected) {
        // Iterates brands, so setBrands must have run first; brands are matched by id rather than
        // equals, and only the first match is set.
        for (DesignerModel.DesignerData.Designer item : brands) {
            if (item.getDesigner_id() == model.getDesigner_id()) {
                item.setCheck(isSelected);
                break;
            }
        }
    }

    public void refresh() {
        brandList.refreshAdapter();
    }


    public interface OnBrandsCommitListener {
        void onBrandsCommit(List<DesignerModel.DesignerData.Designer> selectedBrands);
    }

    private OnBrandsCommitListener listener;

    public void setListener(OnBrandsCommitListener listener) {
        this.listener = listener;
    }

    private void togglePopup() {
        // Dismisses a showing popup; otherwise replaces popup and popupView with freshly built
        // ones.
        if (null != popup && popup.isShowing()) {
            popup.dismiss();
        } else {
            createPopup();
        }
    }

    private void createPopup() {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        popupView = layoutInflater.inflate(R.layout.layout_pop_brand, null);
        initPopupViews();
        popup = new CustomPopupWindow(popupView, width, height, true);
        popup.setAnimationStyle(R.style.mypopwindow_anim_style);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (null != anchorView) {
                    anchorView.setEnabled(true);
                }
            }
        });
    }

    public void setWindowAlpha(float alpha) {
        // context must be an Activity, otherwise the cast throws.
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = alpha;
        ((Activity) context).getWindow().setAttributes(lp);
    }

    private void initPopupViews() {
        if (null != popupView) {
            popupView.findViewById(R.id.button_reset).setOnClickListener(this);
            popupView.findViewById(R.id.button_commit).setOnClickListener(this);
            brandList = (DesignerCategoryView) popupView.findViewById(R.id.brandList);
            brandList.setIsCustom(true);
            brandList.setCallBack(this);

            // The bottom bar consumes every touch and tells its parent not to intercept, so
            // touches there reach neither the views behind it nor a scrolling parent.
            popupView.findViewById(R.id.layout_bottom).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    view.getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
            });
        }
    }


    public void showAtLocation(View parent, int gravity, int x, int y) {
        popup.showAtLocation(parent, gravity, x, y);
    }

    public void showAsDropDown(TextView anchor) {
        popup.showAsDropDown(anchor);
        // The flags are changed after showing, and update() then applies them to the already
        // visible window.
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        popup.update();
    }

    public void showAsDropDown(View anchor) {
        popup.showAsDropDown(anchor);
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        popup.update();
    }

    public void dismiss() {
        popup.dismiss();
    }

    /**
     * 删除暂存的设计师
     */
    public void removeTempBrand(DesignerModel.DesignerData.Designer model) {
        // Only the pending list changes; the brand's check flag and selectedBrands are left as
        // they are.
        if (tempSelectedBrands.contains(model)) {
            tempSelectedBrands.remove(model);
        }
    }

    @Override
    public void onItemAction(int code, Object data) {
        switch (code) {
            // Code 12 is the only one handled; data is the tapped row position.
            case 12:
                if (data != null) {
                    Logger.log("jdoe", "onBackData>>mSelectedDesignerList==" + selectedBrands.size() + ">>mTempSelectedDesignerList==" + tempSelectedBrands.size());


                    // Unboxing requires an Integer; any other type throws ClassCastException.
                    int position = (int) data;
                    DesignerModel.DesignerData.Designer item = brandList.getDesignerAt(position);
                    // The flag is flipped first, and the pending list is then made to match it.
                    item.setCheck(!item.isCheck());
                    if (item.isCheck()) {
                        if (!tempSelectedBrands.contains(item)) {
                            tempSelectedBrands.add(item);
                        }
                    } else {
                        if (tempSelectedBrands.contains(item)) {
                            tempSelectedBrands.remove(item);
                        }
                    }

                    Logger.log("jdoe", "onBackData>>mSelectedDesignerList==" + selectedBrands.size() + ">>mTempSelectedDesignerList==" + tempSelectedBrands.size());

                    brandList.refreshAdapter();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        Logger.log("jdoe", "onClick>>mSelectedDesignerList==" + selectedBrands.size() + ">>mTempSelectedDesignerList==" + tempSelectedBrands.size());

        switch (v.getId()) {
            case R.id.button_commit:
                // The listener gets selectedBrands itself, so a later commit or selectBrand also
                // changes the list it was handed.
                selectedBrands.clear();
                selectedBrands.addAll(tempSelectedBrands);

                if (listener != null) {
                    listener.onBrandsCommit(selectedBrands);
                }

                break;
            case R.id.button_reset:
                // Example: committed {A,B} and pending {B,C}, with A unticked and C ticked.
                // removeAll leaves {C}, which is unchecked; A and B are checked again, and pending
                // becomes {A,B}.
                tempSelectedBrands.removeAll(selectedBrands);
                for (DesignerModel.DesignerData.Designer item : tempSelectedBrands) {
                    setBrandChecked(item, false);
                }
                for (DesignerModel.DesignerData.Designer item : selectedBrands) {
                    setBrandChecked(item, true);
                }

                // After reset the edit list matches selectedBrands again.
                tempSelectedBrands.clear();
                tempSelectedBrands.addAll(selectedBrands);
                brandList.refreshAdapter();

                break;
            default:
                break;
        }
        // Every click, commit and reset included, closes the popup.
        popup.dismiss();
    }
}
