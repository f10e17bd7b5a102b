/*
 * Builds a guide screen from layout_viewpager without being a View itself, so the caller adds
 * getRootView() to its own layout. An IndicatorViewPager ties the indicator to the ViewPager and
 * uses tabAdapter for both the tab marks and the pages. The count of pages and their backgrounds
 * come from the int array given to setTabBackgrounds. A tap on the i_know button passes the
 * pager's current item to the OnConfirmListener when one is set.
 */
package com.milenor.fashionfenke.ui.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.milenor.fashionfenke.R;
import com.brinetor.app.view.viewpagerindicator.indicator.FixedIndicatorView;
import com.brinetor.app.view.viewpagerindicator.indicator.IndicatorViewPager;

/**
 * Guide pager with one page per entry of tabBackgrounds, an indicator, and a confirm button that
 * reports the current page.
 */
public class GuidePager implements View.OnClickListener, IndicatorViewPager.OnIndicatorPageChangeListener
{
    /**
     * tabAdapter reads it lazily to create page views, so it must be set before the pager asks for
     * pages.
     */
    private Context context;
    private LayoutInflater inflater;
    private View rootView;
    private ViewPager viewPager;
    private FixedIndicatorView indicator;
    private IndicatorViewPager indicatorHelper;
    /**
     * Drawable resource ids, one per page. It stays null until setTabBackgrounds, and the pager is
     * empty until then.
     */
    private int[] tabBackgrounds;
    private TextView confirmButton;
    private OnConfirmListener listener;

    public interface OnConfirmListener
    {
        /**
         * currentPosition is the page shown when the button was tapped, as given by
         * ViewPager.getCurrentItem.
         */
        void onConfirm(View view, int currentPosition);
    }

    public void setListener(OnConfirmListener listener)
    {
        this.listener = listener;
    }

    public View getRootView()
    {
        return rootView;
    }

    public GuidePager(Context context)
    {
        this.context = context;
        // tabAdapter also reads inflater when the pager builds tabs, so it must be assigned before
        // initViews installs the adapter.
        this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so layout attributes on the XML root take effect only once
        // getRootView() is added to a container.
        rootView = inflater.inflate(R.layout.layout_viewpager, null);
        initViews();
    }

    private void initViews()
    {
        viewPager = (ViewPager)rootView.findViewById(R.id.guide_viewPager);
        indicator = (FixedIndicatorView)rootView.findViewById(R.id.guide_indicator);
        confirmButton = (TextView)rootView.findViewById(R.id.i_know);
        // Links the indicator and the pager so that moving one moves the other.
        indicatorHelper = new IndicatorViewPager(indicator, viewPager);
        indicatorHelper.setOnIndicatorPageChangeListener(this);
        // tabAdapter is a field initializer and runs before the constructor body, so it is already
        // set here even though it is declared further down.
        indicatorHelper.setAdapter(tabAdapter);
        // This object handles its own clicks, and onClick filters them by view id.
        confirmButton.setOnClickListener(this);
    }

    public void setTabBackgrounds(int[] tabBackgrounds)
    {
        this.tabBackgrounds = tabBackgrounds;
        // Combined with getItemPosition returning POSITION_NONE, this rebuilds every page. An
        // array of another length also changes what getCount returns.
        tabAdapter.notifyDataSetChanged();
    }

    private IndicatorViewPager.IndicatorViewPagerAdapter tabAdapter = new IndicatorViewPager.IndicatorViewPagerAdapter()
    {
        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container)
        {
            if (convertView == null)
            {
                // Inflated against the tab container without attaching it, so the container's
                // layout params apply.
                convertView = inflater.inflate(R.layout.layout_tab_guide, container, false);
            }

            // Only an ImageView tab root gets the selector image. Any other root is returned as
            // inflated.
            if (convertView instanceof ImageView)
            {
                ((ImageView)convertView).setImageResource(R.drawable.tab_gray_selector);
            }
            return convertView;
        }

        @Override
        public View getViewForPage(int position, View convertView, ViewGroup container)
        {
            if (convertView == null)
            {
                // A plain View is enough because each page is only a background drawable.
                convertView = new View(context);
                // -1, -1 is MATCH_PARENT for width and height.
                convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            // position must be below tabBackgrounds.length. The stored array is read directly on
            // every bind.
            convertView.setBackgroundResource(tabBackgrounds[position]);
            return convertView;
        }

        @Override
        public int getItemPosition(Object object)
        {
            // POSITION_NONE makes the pager discard and rebuild every page on
            // notifyDataSetChanged, so new backgrounds show on pages already created.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public int getCount()
        {
            // A null array gives an empty pager.
            return tabBackgrounds == null ? 0 : tabBackgrounds.length;
        }
    };

    @Override
    public void onIndicatorPageChange(int position, int positionOffset)
    {

    }

    @Override
    public void onClick(View v)
    {
        // One listener can serve several buttons this way. Only i_know is handled, and other ids
        // fall through and do nothing.
        switch (v.getId())
        {
            case R.id.i_know:
                if (null != listener)
                {
                    // The current item is read at tap time, so it is the page the user last swiped
                    // to.
                    listener.onConfirm(v, viewPager.getCurrentItem());
                }
                break;
        }
    }
}
