/*
 * Binds a list of designers into a RecyclerView with sticky letter headers: getHeaderId groups
 * rows by the first character of each designer's sort letters, and both the header and row holders
 * fetch their designer through getDesigner(position). Row binding reads three pieces of adapter
 * state: the search keyword, the checkable flag and the click listener. None of their setters
 * notifies the RecyclerView, so set them before the list is shown or refresh afterwards. Clicks on
 * a row's name or follow icon go to the OnItemChildClickListener together with the bound position.
 */
package com.milenor.fashionfenke.ui.designer;

import android.content.Context;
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
import com.milenor.fashionfenke.ui.adapter.DesignerListAdapter;
import com.milenor.fashionfenke.ui.listener.OnItemChildClickListener;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.List;

public class DesignerAdapter extends DesignerListAdapter<RecyclerView.ViewHolder> implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference, not copied, and getDesigners returns this same list, so changes made
     * through it appear on the next bind.
     */
    private List<DesignerModel.DesignerData.Designer> designers = null;

    private Context context;
    private LayoutInflater inflater;
    /**
     * Empty by default, which turns off highlighting in DesignerHolder.bind; TextUtils.isEmpty
     * treats a null keyword the same way.
     */
    private String keyword = "";
    private OnItemChildClickListener itemClickListener;
    /**
     * When true, rows show a selection state from isCheck instead of the follow state from
     * getIs_follow.
     */
    private boolean checkable;

    public DesignerAdapter(Context context, List<DesignerModel.DesignerData.Designer> designers) {
        this.context = context;
        this.designers = designers;
        inflater = LayoutInflater.from(context);
   }

    /**
     * Like setCheckable, this changes only rows bound afterwards; rows already on screen need a
     * notify call to redraw.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setItemClickListener(OnItemChildClickListener listener) {
        this.itemClickListener = listener;
    }

    public List<DesignerModel.DesignerData.Designer> getDesigners() {
        return this.designers;
    }

    // Designers are grouped under headers by the first sort letter
    @Override
    public long getHeaderId(int position) {
        // The char widens to its code, so every designer whose sort letters start with 'A' shares
        // header id 65. Sort letters must be non-empty, or charAt(0) throws.
        return getDesigner(position).getSortLetters().charAt(0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_designer_header, parent, false);
        return new HeaderHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((HeaderHolder) holder).bind(position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_designer, parent, false);
        return new DesignerHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((DesignerHolder) holder).bind(position);
    }

    public class HeaderHolder extends RecyclerView.ViewHolder {

        private TextView letterText;

        public HeaderHolder(View view) {
            super(view);
            // The header layout's root view must itself be a TextView, because it is cast
            // directly.
            letterText = (TextView) view;
        }

        public void bind(int position) {
            DesignerModel.DesignerData.Designer designer = getDesigner(position);
            // The header shows the full sort-letters string of the designer at this position,
            // while grouping uses only its first character.
            letterText.setText(designer.getSortLetters());
        }
    }

    public class DesignerHolder extends RecyclerView.ViewHolder {

        View itemView;
        TextView nameText;
        ImageView followButton;

        public DesignerHolder(View itemView) {
            super(itemView);

            this.itemView = itemView;

            nameText = (TextView) itemView.findViewById(R.id.tv_designer_name);
            followButton = (ImageView) itemView.findViewById(R.id.imgbtn);
        }

        public void bind(final int position) {
            DesignerModel.DesignerData.Designer designer = getDesigner(position);

            // Highlight the search keyword in red, matching case-insensitively
            if (! TextUtils.isEmpty(keyword) &&
                    (designer.getName().toLowerCase().indexOf(keyword.toLowerCase()) != -1 ||
                            designer.getName().toUpperCase().indexOf(keyword.toUpperCase()) != -1)) {

                String nameStr = designer.getName();
                SpannableStringBuilder builder = new SpannableStringBuilder(nameStr);
                ForegroundColorSpan redSpan = new ForegroundColorSpan(0xffff0000);

                // The match is looked up in the lowercased name first, then in the uppercased
                // name. For the name "Anna Sui" and the keyword "sui", markIndex is 5, so the span
                // covers 5 to 8, which is "Sui".
                int markIndex = nameStr.toLowerCase().indexOf(keyword.toLowerCase());
                if (markIndex == -1) {
                    markIndex = nameStr.toUpperCase().indexOf(keyword.toUpperCase());
                }

                builder.setSpan(redSpan, markIndex, keyword.length() + markIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                nameText.setText(builder);
            } else {
                nameText.setText(designer.getName());
            }

            // Checkable mode sets both the row background and the icon. Otherwise only the follow
            // icon changes: "1" means followed, and any other value, including null, means
            // unfollowed.
            if (checkable) {
                if (designer.isCheck()) {
                    itemView.setBackgroundResource(R.color.color_f2);
                    followButton.setImageResource(R.drawable.icon_seleted);
                } else {
                    itemView.setBackgroundResource(R.color.white);
                    followButton.setImageResource(R.drawable.icon_normal);
                }
            } else {
                if (TextUtils.equals("1", designer.getIs_follow())) {
                    followButton.setImageResource(R.drawable.ic_brandlike);
                } else {
                    followButton.setImageResource(R.drawable.ic_brandunlike);
                }
            }

            // A new listener is set on every bind so that the captured position matches the row
            // now shown. A null second argument marks a click on the name.
            nameText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemChildClick(v, null, position);
                    }
                }
            });

            // Passing the row view as the second argument lets the listener tell this click apart
            // from a name click.
            followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemChildClick(v, itemView, position);
                    }
                }
            });
        }
    }

    public void setCheckable(boolean checkable) {
        this.checkable = checkable;
    }
}
