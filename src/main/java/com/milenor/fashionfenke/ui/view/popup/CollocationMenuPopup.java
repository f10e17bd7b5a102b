/*
 * Shows a list of style titles as a three-column grid inside a popup window and reports the title
 * the user taps. The constructor builds the whole popup at once. It inflates a RecyclerView, wires
 * a grid layout and an adapter that reads the shared titles list, and wraps it in a
 * CustomPopupWindow; callers then show it with one of the show methods. Tapping a cell stores that
 * index as the selection, redraws the grid, closes the popup and hands the chosen title to the
 * listener. The selected index is state that every cell reads when it binds.
 */
package com.milenor.fashionfenke.ui.view.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.StyleCollocationTitleBean;
import com.milenor.fashionfenke.ui.adapter.BaseRecyclerAdapter;
import com.brinetor.app.view.recyclerview.GridDividerDecoration;

import java.util.List;

public class CollocationMenuPopup implements View.OnClickListener {
    private Context context;
    private CustomPopupWindow popupWindow;
    private RecyclerView recyclerView;
    private int width;
    private int height;
    private List<StyleCollocationTitleBean.StyleCollocationTitleData.StyleCollocationTitleInfo> titles;
    private CollocationAdapter adapter;
    /**
     * Index into titles of the cell drawn as selected (white on black). It starts at 0, so the
     * first title is highlighted until it is set otherwise.
     */
    private int selectedIndex;
    /**
     * Re-enabled when the popup closes, if one has been stored.
     */
    private View anchorView;

    public CollocationMenuPopup(Context context, List<StyleCollocationTitleBean.StyleCollocationTitleData.StyleCollocationTitleInfo> titles, int width, int height) {
        this.context = context;
        this.width = width;
        this.titles = titles;
        this.height = height;
		// popupWindow is still null here, so this builds the popup and adapter that every show
		// method and setSelectedIndex rely on.
		togglePopup();
    }

    /**
     * Redraws every cell so the highlight moves to the new index. The null check covers an adapter
     * that has not been created.
     */
    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    public interface OnTitleSelectedListener {
        public void onTitleSelected(StyleCollocationTitleBean.StyleCollocationTitleData.StyleCollocationTitleInfo info);
    }

    private OnTitleSelectedListener listener;

    public void setListener(OnTitleSelectedListener listener) {
        this.listener = listener;
    }

    private void togglePopup() {
		if (popupWindow == null || !popupWindow.isShowing())
			createPopup();
		else
			popupWindow.dismiss();
    }

    private void createPopup() {
        // The layout's root must be a RecyclerView: the inflated view is cast to it directly and
        // also becomes the popup's whole content.
        recyclerView = (RecyclerView) View.inflate(context, R.layout.layout_pop_collocation_menu, null);
        initRecycler();
		// Width and height come straight from the constructor. The last argument makes the window
		// focusable from the start.
		popupWindow = new CustomPopupWindow(recyclerView, width, height, true);
		popupWindow.setAnimationStyle(R.style.mypopwindow_anim_down_up_style);	
		// With a background set and outside touch enabled in the show methods, a touch outside the
		// window closes it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if(anchorView != null)
                    anchorView.setEnabled(true);
            }
        });
    }

    /**
     * Changes the alpha of the host activity's whole window, e.g. 0.5f to dim it behind the popup.
     * The context must be an Activity or the cast throws, and nothing in this class sets the alpha
     * back to 1.0f.
     */
    public void setWindowAlpha(float value) {
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = value;
        ((Activity) context).getWindow().setAttributes(lp);
    }

    private void initRecycler() {
        if (recyclerView != null) {
			// The same offset pads all four sides of the grid.
			int padding = context.getResources().getDimensionPixelOffset(R.dimen.dp_10);
			recyclerView.setPadding(padding, padding, padding, padding);

            adapter = new CollocationAdapter();
        	// Divider decoration sized from two dimension resources.
        	RecyclerView.ItemDecoration itemDecoration = new GridDividerDecoration(
                context,
                context.getResources().getDimensionPixelOffset(R.dimen.dp_10),
                context.getResources().getDimensionPixelOffset(R.dimen.dp_40)
            );
			recyclerView.addItemDecoration(itemDecoration);
        	// Three cells per row, e.g. seven titles fill rows of 3, 3 and 1.
        	GridLayoutManager layoutManager = new GridLayoutManager(context, 3); 
			recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Each show method turns on focus and outside touch before showing, so the popup takes key
     * events and closes on an outside tap.
     */
    public void showAtLocation(View parent, int gravity, int x, int y) {
		popupWindow.update();
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAtLocation(parent, gravity, x, y);
    }

    public void showBelowTextView(TextView textview) {
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		popupWindow.showAsDropDown(textview);
    }

    public void showBelowView(View view) {
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		popupWindow.showAsDropDown(view);
    }

    public void dismissPopup() {
		popupWindow.dismiss();
    }

    @Override
    public void onClick(View view) {
		// Closes the popup for any view this listener is attached to.
		popupWindow.dismiss();
    }

    // adapter
    public class CollocationAdapter extends BaseRecyclerAdapter<StyleCollocationTitleBean.StyleCollocationTitleData.StyleCollocationTitleInfo> {
        /**
         * The adapter reads titles from the outer class rather than keeping its own list, so
         * changes to that list appear after notifyDataSetChanged.
         */
        private LayoutInflater inflater;

        public CollocationAdapter() {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public void setItems(List<StyleCollocationTitleBean.StyleCollocationTitleData.StyleCollocationTitleInfo> items) {

        }

        @Override
        public List<StyleCollocationTitleBean.StyleCollocationTitleData.StyleCollocationTitleInfo> getItems() {
            return titles;
        }

        @Override
        public int getDataCount() {
            // A null titles list gives an empty grid instead of an exception.
            return titles == null ? 0 : titles.size();
        }

        @Override
        public TypedViewHolder createHolder(ViewGroup parent, int viewType) {
            // Inflated against the parent without attaching, so the parent's layout params apply
            // and the RecyclerView adds the view itself.
            View v = inflater.inflate(R.layout.item_simple_text, parent, false);
			return new ViewHolder(v);
        }

        @Override
        public void bindHolder(TypedViewHolder holder, int position) {
            // The holder does all the binding.
            holder.bindPosition(position);
        }

        public class ViewHolder extends TypedViewHolder {
            private TextView textView;

            public ViewHolder(View itemView) {
                super(itemView);
                // The item layout's root must be a TextView, because the whole item view is cast
                // to it.
                textView = (TextView) itemView;
            }

            @Override
            public void bindPosition(final int position) {
                // position and info are final so the click listener created below can capture
                // them.
                final StyleCollocationTitleBean.StyleCollocationTitleData.StyleCollocationTitleInfo info = titles.get(position);
                textView.setText(info.getStyle_text());
                // The selected cell swaps colours: white text on black, against black on white for
                // the others.
                if (position == selectedIndex) {
                    textView.setTextColor(context.getResources().getColor(R.color.white));
                    textView.setBackgroundResource(R.color.black);
                }
                else {
                    textView.setTextColor(context.getResources().getColor(R.color.black));
                    textView.setBackgroundResource(R.color.white);
                }
                // A new listener is set on each bind, so a recycled cell always reports its
                // current position and title.
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Order: store the selection and redraw, close the popup, then notify. The
                        // listener receives the title after the popup has been told to close.
                        setSelectedIndex(position);
                        dismissPopup();
                        if (CollocationMenuPopup.this.listener != null)
                            CollocationMenuPopup.this.listener.onTitleSelected(info);
                    }
                });
            }
        }
    }
}
