/*
 * Lists designers in a RecyclerView under sticky letter headers and, while a filter text is set,
 * colours the first matching part of each name red. Header grouping and header text come from each
 * designer's sort letters, rows are filled from getDesigner in the superclass, and taps on a name
 * go to the OnItemChildClickListener with the row's position. The checkbox flag is read when
 * holders are created, while the filter text is read on every bind.
 */
package com.milenor.fashionfenke.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.DesignerModel;
import com.milenor.fashionfenke.ui.listener.OnItemChildClickListener;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.List;

public class DesignerAdapter extends DesignerListAdapter<RecyclerView.ViewHolder> implements
        StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {
    private List<DesignerModel.DesignerData.Designer> designers = null;
    private Context context;
    private LayoutInflater inflater;
    private OnItemChildClickListener listener;
    /**
     * Empty means no highlighting, and bind then shows the plain name.
     */
    private String filterText = "";
    private boolean showCheckbox = true;
    private boolean showIcon;

    public DesignerAdapter(Context context, List<DesignerModel.DesignerData.Designer> designers) {
        super();
        this.context = context;
        this.designers = designers;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Read only in the holder constructor, so it must be set before the list creates its row
     * holders to take effect.
     */
    public void setShowCheckbox(boolean showCheckbox) {
        this.showCheckbox = showCheckbox;
    }

    /**
     * Does not notify the adapter; rows show the new highlight only after they are bound again.
     */
    public void setFilterText(String filterText) {
        this.filterText = filterText;
    }

    public void setListener(OnItemChildClickListener listener) {
        this.listener = listener;
    }

    public List<DesignerModel.DesignerData.Designer> getDesigners() {
        return designers;
    }

    /**
     * Adjacent designers whose sort letters start with the same character share one header keyed
     * by that character's code, so "M" gives 77; an empty sort string throws.
     */
    @Override
    public long getHeaderId(int position) {
        return getDesigner(position).getSortLetters().charAt(0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_designer_header, parent, false);
        return new DesignerHeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ((DesignerHeaderViewHolder) viewHolder).bind(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_designer, parent, false);
        return new DesignerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((DesignerViewHolder) holder).bind(position);
    }

    public class DesignerViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        ImageView imageButton;
        View rootView;

        public DesignerViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.nameText = (TextView) itemView.findViewById(R.id.tv_designer_name);
            this.imageButton = (ImageView) itemView.findViewById(R.id.imgbtn);
            // INVISIBLE rather than GONE keeps the icon's space in the row layout.
            if (!showCheckbox) {
                imageButton.setVisibility(View.INVISIBLE);
            }
        }

        public void bind(final int position) {
            DesignerModel.DesignerData.Designer designer = getDesigner(position);
            if (TextUtils.isEmpty(filterText)) {
                nameText.setText(designer.getName());
            } else {
                // The match ignores case: a lower-case search is tried first and an upper-case one
                // as a fallback for characters whose case mapping differs.
                if (designer.getName().toLowerCase().indexOf(filterText.toLowerCase()) != -1
                        || designer.getName().toUpperCase().indexOf(filterText.toUpperCase()) != -1) {
                    // highlight the matched part of the name
                    String html = designer.getName();
                    SpannableStringBuilder spannable = new SpannableStringBuilder(html);
                    // Despite its name, this span colours the text red.
                    ForegroundColorSpan blackSpan = new ForegroundColorSpan(Color.RED);
                    // Example: name "Alexander" and filter "XAN" give "alexander".indexOf("xan") =
                    // 2, so characters 2 to 5 turn red; only the first occurrence is highlighted.
                    int start = html.toLowerCase().indexOf(filterText.toLowerCase());
                    if (start == -1) {
                        start = html.toUpperCase().indexOf(filterText.toUpperCase());
                    }
                    spannable.setSpan(blackSpan, start, start + filterText.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    nameText.setText(spannable);
                } else {
                    nameText.setText(designer.getName());
                }
            }

            // The click listener is replaced on each bind so it reports this row's current
            // position.
            nameText.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemChildClick(v, null, position);
                    }
                }
            });
        }

    }

    public class DesignerHeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView letterText;

        public DesignerHeaderViewHolder(View itemView) {
            super(itemView);
            this.letterText = (TextView) itemView;
        }

        /**
         * Header text is the full sort string, while the header id uses only its first character.
         */
        public void bind(int position) {
            DesignerModel.DesignerData.Designer designer = getDesigner(position);
            letterText.setText(designer.getSortLetters());
        }
    }

    public void setShowIcon(boolean showIcon) {
        this.showIcon = showIcon;
    }
}
