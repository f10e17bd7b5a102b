/*
 * Shows tip pages in a dimmed popup, one page per tip, with a row of three radio tabs kept in step
 * with a ViewPager. The constructor inflates the layout, builds a NineTipsView for each tip,
 * attaches the pager adapter and the tab listener, then creates the window, and a show method
 * displays it. Checking a tab moves the pager, and swiping the pager checks the matching tab, so
 * both stay on the same index. Tapping the content view closes the popup. Closing restores the
 * Activity's alpha and calls the listener with null.
 */
package com.milenor.fashionfenke.ui.view.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.milenor.fashionfenke.AppConstants;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.CollocationBean;
import com.milenor.fashionfenke.entity.Data;
import com.milenor.fashionfenke.ui.activitys.webview.WebviewActivity;
import com.milenor.fashionfenke.ui.view.layout.stylelist.NineTipsView;
import com.milenor.fashionfenke.ui.view.widget.ViewpagerAutoHeight;

import java.util.ArrayList;
import java.util.List;

public class StyleTipsPopup implements View.OnClickListener, AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {
    private ViewpagerAutoHeight tipsPager;
    /**
     * Holds the prebuilt page views in tip order; the pager adapter hands out these same views
     * instead of creating new ones.
     */
    private List<View> pageViews = new ArrayList<>();
    private RadioButton tabZhuangjiashuo;
    private RadioButton tabTixing;
    private RadioButton tabFitsenor;

    private View anchorView;
    private int popupWidth;
    private int popupHeight;
    private CustomPopupWindow popupWindow;
    private Context context;
    private View contentView;
    private OnTipsActionListener listener;
    private List<CollocationBean.CollocationData.CollocationInfo.CollocationDesc> tips;



    /**
     * popupWindow is null here, so togglePopup always creates the window without showing it.
     */
    public StyleTipsPopup(Context context, List<CollocationBean.CollocationData.CollocationInfo.CollocationDesc> tips, int popupWidth, int popupHeight) {
        this.context = context;
        this.tips = tips;
        this.popupWidth = popupWidth;
        this.popupHeight = popupHeight;

        togglePopup();
    }

    public void setListener(OnTipsActionListener listener) {
        this.listener = listener;
    }

    private void togglePopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            createPopup();
        }
    }

    private void createPopup() {
        contentView = View.inflate(context, R.layout.layout_style_nine_tips, null);
        initViews();
        popupWindow = new CustomPopupWindow(contentView, popupWidth, popupHeight, true);
        popupWindow.setAnimationStyle(R.style.mypopwindow_style_nine_anim_style);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Every dismissal, by any route, resets the Activity alpha set by the show methods and
        // reports to the listener with null action data.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
                if (anchorView != null) anchorView.setEnabled(true);
                if(listener!=null){
                    listener.onTipsAction(null);
                }
            }
        });
    }

    /**
     * Casts the context to Activity, so a non-Activity context throws ClassCastException. 0.5 dims
     * the Activity behind the popup and 1 restores it.
     */
    public void setBackgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        ((Activity) context).getWindow().setAttributes(lp);
    }

    /**
     * Returns early if inflation left contentView null. addTipPages fills pageViews before
     * initPager attaches the adapter that reads it.
     */
    private void initViews() {
        if (contentView == null) return;

        tipsPager = (ViewpagerAutoHeight) contentView.findViewById(R.id.viewpager_tips);
        RadioGroup tabs = (RadioGroup) contentView.findViewById(R.id.rg_tabs);
        tabZhuangjiashuo = (RadioButton) contentView.findViewById(R.id.rb_zhuangjiashuo);
        tabTixing = (RadioButton) contentView.findViewById(R.id.rb_tixing);
        tabFitsenor = (RadioButton) contentView.findViewById(R.id.rb_fitsenor);
        tabs.setOnCheckedChangeListener(this);


        addTipPages();
        initPager();

        // A click on the content view itself, outside any child that handles its own clicks,
        // dismisses the popup.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePopup();
            }
        });
     }

    private void initPager() {
        tipsPager.setAdapter(new TipsPagerAdapter());

        if (tips != null) {
            // A limit equal to the page count keeps every created page attached: with 3 tips,
            // pages 0 to 2 all stay in the pager.
            tipsPager.setOffscreenPageLimit(tips.size());
        }

        tipsPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                // selectTab checks the matching radio button, which fires onCheckedChanged and
                // calls setCurrentItem with the page already shown.
                selectTab(position);
                // The height update is posted so it runs on the UI thread after the current
                // selection work has finished.
                tipsPager.post(new Runnable() {
                    @Override
                    public void run() {
                        tipsPager.updateHeightForPosition(position);
                    }
                });
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The first page's height is set the same way, queued to run after the current UI work.
        tipsPager.post(new Runnable() {
            @Override
            public void run() {
                tipsPager.updateHeightForPosition(0);
            }
        });
    }

    /**
     * Moves to a page through its tab: selectTab checks the radio button, and onCheckedChanged
     * then sets the pager item. Positions other than 0, 1 and 2 do nothing.
     */
    public void switchTo(int position) {
        selectTab(position);
    }

    /**
     * Serves the prebuilt views in pageViews. instantiateItem adds the view at that position to
     * the container and returns it as the page key, and destroyItem only detaches it, so the same
     * view can be added again later.
     */
    class TipsPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageViews == null ? 0 : pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // The page key is the view itself, so a page matches only its own view.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = pageViews.get(position);
            container.addView(view);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pageViews.get(position));
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged,
            // so all pages are removed and instantiated again.
            return PagerAdapter.POSITION_NONE;
        }
    }

    /**
     * Returns with no pages if tips is null. Tips beyond the third get a NineTipsView with content
     * but no background and no tab.
     */
    private void addTipPages() {
        if (this.tips == null) return;

        for (int i = 0; i < this.tips.size(); i++) {
            NineTipsView view = new NineTipsView(context);
            view.setTipsContent(tips.get(i).getContent());

            switch (i){
                case 0: view.setBackgroundRes(R.drawable.img_zhuanjiashuo_bg); break;
                // Only the second page gets this listener, which opens a web page with the
                // recognise title string and the shape-explain URL.
                case 1: view.setBackgroundRes(R.drawable.img_tixing_bg);
                    view.setRecogniseListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebviewActivity.startAlternately(context,context.getString(R.string.recognise_tixing), AppConstants.URL_SHAPE_EXPLAIN,1);
                    }
                });
                break;
                case 2: view.setBackgroundRes(R.drawable.img_fitsennor_bg); break;
            }

            // Each page is registered with the pager by index as it is added to pageViews, so
            // index i refers to the same view in both.
            tipsPager.setObjectForPosition(view, i);
            pageViews.add(view);
        }
    }

    /**
     * The tab index matches the page index: 0, 1 and 2 map to the three buttons in order, and any
     * other position leaves the tabs unchanged.
     */
    public void selectTab(int position) {
        switch (position){
            case 0: tabZhuangjiashuo.setChecked(true); break;
            case 1: tabTixing.setChecked(true);break;
            case 2: tabFitsenor.setChecked(true);break;
        }
    }

    /**
     * Dims the Activity, then shows the window at the given gravity and offsets. Here the focus
     * and outside-touch flags are set after showing.
     */
    public void showAtLocation(View view, int gravity, int x, int y) {
        setBackgroundAlpha(0.5f);
        popupWindow.update();
        popupWindow.showAtLocation(view,gravity, x, y);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
    }

    /**
     * The focus and outside-touch flags are set before showing, so the window opens already able
     * to close on an outside touch.
     */
    public void showBelowText(TextView textView) {
        setBackgroundAlpha(0.5f);
        popupWindow.update();
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(textView);
    }

    public void showBelowView(View view) {
        setBackgroundAlpha(0.5f);
        popupWindow.update();
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(view);
    }

    public void hidePopup() {
        popupWindow.dismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Any list item click dismisses the popup.
        popupWindow.dismiss();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Unknown ids do nothing. setCurrentItem leads to onPageSelected, which calls selectTab on
        // the button that is already checked.
        switch (checkedId){
            case R.id.rb_zhuangjiashuo: tipsPager.setCurrentItem(0); break;
            case R.id.rb_tixing: tipsPager.setCurrentItem(1); break;
            case R.id.rb_fitsenor: tipsPager.setCurrentItem(2); break;

            default:break;
        }
    }

    /**
     * In this class it is called only from the dismiss listener, always with null.
     */
    public interface OnTipsActionListener {
        void onTipsAction(Data actionData);
    }

    @Override
    public void onClick(View v) {
        // Dismisses for any view whose clicks are routed here.
        popupWindow.dismiss();
    }
}
