/*
 * Drives the shopping cart list, where each row shows a product's image, brand, name, size, price,
 * a quantity stepper and a selection checkbox. Selection is held in a map keyed by position:
 * initCheckedStates fills it from each item's own check flag, setChecked updates it, and bindData
 * reads it back when a row is drawn. The plus and minus buttons write the new quantity straight
 * into the CartInfoBean, then report it through the single OnItemChildClickListener with the row
 * position, as every other tap does. Rows whose product status is 0 are greyed, masked and have
 * their stepper disabled.
 */
package com.milenor.fashionfenke.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.CartBean.CartData.CartInfoBean;
import com.milenor.fashionfenke.ui.listener.OnItemChildClickListener;
import com.milenor.fashionfenke.ui.view.layout.PlusMinusView;
import com.brinetor.app.util.CommonUtils;
import com.brinetor.app.util.ViewUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CartAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<CartInfoBean> cartInfos;
    /**
     * Keyed by list position rather than by item, so it has to be rebuilt whenever the list is
     * replaced or reordered. A position with no entry shows as unchecked.
     */
    private Map<Integer, Boolean> checkedMap;
    private OnItemChildClickListener itemClickListener;
    private float scale = 1f;

    public CartAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(OnItemChildClickListener listener) {
        this.itemClickListener = listener;
    }

    public List<CartInfoBean> getCartInfos() {
        return cartInfos;
    }

    /**
     * Only passing true rebuilds the selection map and redraws. With false, the old map stays and
     * the caller must call notifyDataSetChanged itself.
     */
    public void setCartInfos(List<CartInfoBean> cartInfos, boolean initCheckedMap) {
        this.cartInfos = cartInfos;
        if (initCheckedMap) {
            initCheckedStates();
        }
    }

    /**
     * On a null or empty list the map keeps its old entries, but the list is still redrawn. For
     * example, three items flagged true, false, true give {0=true, 1=false, 2=true}.
     */
    public void initCheckedStates() {
        if (cartInfos != null && !cartInfos.isEmpty()) {
            getCheckedMap().clear();
            for (int i = 0; i < cartInfos.size(); i++) {
                getCheckedMap().put(i, cartInfos.get(i).isCheck());
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Adds or overwrites the entry for one position and redraws all rows.
     */
    public void setChecked(int position, boolean checked) {
        getCheckedMap().put(position, checked);
        notifyDataSetChanged();
    }

    /**
     * Created lazily, so callers and bindData never get null.
     */
    public Map<Integer, Boolean> getCheckedMap() {
        if (checkedMap == null) {
            checkedMap = new HashMap<>();
        }
        return checkedMap;
    }

    @Override
    public int getCount() {
        return cartInfos == null ? 0 : cartInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return cartInfos == null ? null : cartInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CartViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new CartViewHolder();
            convertView = inflater.inflate(R.layout.item_cart, parent, false);
            viewHolder.bindView(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CartViewHolder) convertView.getTag();
        }
        viewHolder.bindData(position);
        return convertView;
    }

    public class CartViewHolder {
        View itemView;
        TextView flagText;
        CheckBox checkBox;
        View maskView;
        SimpleDraweeView coverImage;
        TextView brandText;
        TextView nameText;
        TextView attrText;
        PlusMinusView countView;
        TextView priceText;
        TextView countryText;
        TextView postageText;
        TextView tariffText;
        TextView presellText;
        TextView downPriceText;

        public void bindView(View itemView) {
            this.itemView = itemView;
            downPriceText = (TextView) itemView.findViewById(R.id.tv_down_price);
            coverImage = (SimpleDraweeView) itemView.findViewById(R.id.cartGoodsImageView);
            flagText = (TextView) itemView.findViewById(R.id.goodsFlag);
            maskView = itemView.findViewById(R.id.menban);
            brandText = (TextView) itemView.findViewById(R.id.goodsBrand);
            nameText = (TextView) itemView.findViewById(R.id.goodsName);
            attrText = (TextView) itemView.findViewById(R.id.goodsAttr);
            countView = (PlusMinusView) itemView.findViewById(R.id.cartCount);
            priceText = (TextView) itemView.findViewById(R.id.goodsPrice);
            countryText = (TextView) itemView.findViewById(R.id.countryName);
            postageText = (TextView) itemView.findViewById(R.id.postage);
            tariffText = (TextView) itemView.findViewById(R.id.tariff);
            presellText = (TextView) itemView.findViewById(R.id.presell_lable);
            checkBox = (CheckBox) itemView.findViewById(R.id.cb_selected);
            
            // Posting defers the size read to a later pass of the UI thread, so the row's laid-out
            // width and height can be used; read right after inflation they would be zero.
            maskView.post(new Runnable() {
                @Override
                public void run() {
                    ViewUtils.setViewSize(maskView, itemView.getWidth(), itemView.getHeight());
                }
            });
        }

        public void bindData(final int position) {
            final CartInfoBean cartInfo = cartInfos.get(position);
            coverImage.setImageURI(cartInfo.getSku_cover());
            brandText.setText(cartInfo.getDesigner_name());
            nameText.setText(cartInfo.getProduct_name());
            // A null or empty currency symbol falls back to the yuan sign, which is put before the
            // formatted price.
            String currency = TextUtils.isEmpty(cartInfo.getCurrency_logo()) ? "¥" : cartInfo.getCurrency_logo();
            priceText.setText(currency + CommonUtils.formatStringInteger(cartInfo.getShow_price()));
            attrText.setText("尺码：" + cartInfo.getSize());
            attrText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemChildClick(v, null, position);
                    }
                }
            });
            
            // A missing entry, for example after setCartInfos(list, false) with a longer list,
            // shows as unchecked instead of unboxing null.
            if(getCheckedMap().get(position) != null){
                checkBox.setChecked(getCheckedMap().get(position));
            }else{
                checkBox.setChecked(false);
            }

                // The stepper starts from the bean's stored quantity on every bind.
                countView.setCount(cartInfo.getProduct_qty());
                if (!TextUtils.isEmpty(cartInfo.getChange_text())) {
                    downPriceText.setVisibility(View.VISIBLE);
                    downPriceText.setText(cartInfo.getChange_text());
                } else {
                    downPriceText.setVisibility(View.GONE);
                }

            // A status of 0 greys the texts, disables the stepper, shows the mask and the status
            // text, and leaves the checkbox enabled so that it only reports the click. Any other
            // status restores black text and hides the mask and flag, which also resets recycled
            // rows.
            if (cartInfo.getProduct_status() == 0) {
                brandText.setTextColor(context.getResources().getColor(R.color.color_9));
                priceText.setTextColor(context.getResources().getColor(R.color.color_9));
                nameText.setTextColor(context.getResources().getColor(R.color.color_9));
                countView.setAllEnable(false);
                flagText.setVisibility(View.VISIBLE);
                flagText.setText(cartInfo.getProduct_statusText());
                checkBox.setEnabled(true);
                
                maskView.setVisibility(View.VISIBLE);

                checkBox.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemChildClick(v, null, position);
                        }
                    }
                });
            } else {
                maskView.setVisibility(View.GONE);
                countView.setAllEnable(true);
                brandText.setTextColor(context.getResources().getColor(R.color.black));
                priceText.setTextColor(context.getResources().getColor(R.color.black));
                nameText.setTextColor(context.getResources().getColor(R.color.black));
                flagText.setVisibility(View.GONE);
                checkBox.setEnabled(true);
                itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemChildClick(v, null, position);
                        }
                    }
                });
                // Before reporting, the stepper's current count is copied into both the local
                // count and the quantity of the bean, so the caller reads the value on screen.
                checkBox.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cartInfo.setLocalCount(countView.getCurrentCount());
                        cartInfo.setProduct_qty(countView.getCurrentCount());
                        if (itemClickListener != null) {
                            itemClickListener.onItemChildClick(v, null, position);
                        }
                    }
                });
                
            }
            // The count only goes up here, with no upper limit. For example, 2 becomes 3; the bean
            // and stepper are updated, and the stepper view, not the button, is reported as the
            // clicked view.
            countView.setPlusOnclickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int current = cartInfo.getProduct_qty();
                    current = current + 1;
                    cartInfo.setProduct_qty(current);
                    countView.setCount(current);
                    if (itemClickListener != null) {
                        itemClickListener.onItemChildClick(countView, null, position);
                    }
                }
            });
            // Quantity never drops below 1. At 1 a toast warns and nothing is reported; at 3 it
            // goes to 2 and the stepper view is reported.
            countView.setMinusOnclickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int curnet = cartInfo.getProduct_qty();
                    if (curnet == 1) {
                        Toast.makeText(context, "商品数量不能再少了!", Toast.LENGTH_SHORT).show();
                    } else {
                        curnet = curnet - 1;
                        cartInfo.setProduct_qty(curnet);
                        countView.setCount(curnet);
                        if (itemClickListener != null) {
                            itemClickListener.onItemChildClick(countView, null, position);
                        }
                    }
                }
            });
            // This handler is set for every row whatever its status, and it is the one left on
            // itemView when bindData returns.
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemChildClick(v, null, position);
                    }
                }
            });
            // Only the value 1 shows the presell label; any other value hides it, which also
            // clears it on recycled rows.
            if(cartInfo.getIs_presell() == 1){
                presellText.setVisibility(View.VISIBLE);
            
            }else{
                presellText.setVisibility(View.GONE);
            }
        }
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }
}
