/*
 * Cart button whose icon and count badge come from an inflated layout, with the whole layout
 * acting as the click target. Clicks open login when the user is not logged in; otherwise the
 * optional OnCartClickListener is told first and then the cart screen opens.
 */
package com.milenor.fashionfenke.ui.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.manager.UserManager;
import com.milenor.fashionfenke.ui.activitys.CartActivity;
import com.milenor.fashionfenke.util.LoginNavigator;

public class WithRedPoint extends LinearLayout implements View.OnClickListener {
    
    private TextView            cartIconView;
    private TextView            cartCountView;
    private OnCartClickListener cartListener;
    
    public WithRedPoint(Context context) {
        this(context, null);
    }
    
    public WithRedPoint(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public WithRedPoint(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        LayoutInflater.from(context).inflate(R.layout.layout_with_point, this);
        initViews();
    }
    
    /**
     * img is a drawable resource id placed at the left of the icon text; the other three sides are
     * cleared.
     */
    public void setImageLocation(int img) {
        if (null != cartIconView) {
            cartIconView.setCompoundDrawablesWithIntrinsicBounds(img, 0, 0, 0);
        }
    }
    
    /**
     * A count of zero or less hides the badge. A count of 5 shows "5", while any count above 99,
     * such as 120, shows a fixed three-dot text.
     */
    public void setCartCount(int count) {
        if (null != cartCountView) {
            if (count <= 0) {
                cartCountView.setVisibility(GONE);
            } else {
                String text = count > 99 ? "···" : String.valueOf(count);
                
                cartCountView.setVisibility(VISIBLE);
                cartCountView.setText(text);
            }
        }
    }
    
    private void initViews() {
        cartCountView = findViewById(R.id.tv_number_car);
        cartIconView = findViewById(R.id.button_car);
        // The listener is set on this layout rather than on the icon, so a tap anywhere in it
        // counts.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (!UserManager.getInstance(getContext()).isLogin()) {
            LoginNavigator.toLogin(getContext());
        } else {
            if (null != cartListener) {
                // The listener runs before CartActivity starts and cannot stop it from starting.
                cartListener.onCartClick(v);
            }
            CartActivity.start(getContext());
        }
    }
    
    public void setOnCartClickListener(OnCartClickListener l) {
        cartListener = l;
    }
    
    public interface OnCartClickListener {
        
        void onCartClick(View v);
        
    }
}
