/*
 * Plus/minus quantity picker whose value is kept between minCount and maxCount. Clicks step from
 * lastCount by DEFAULT_STEP through setCount. setCount clamps the value, enables or disables the
 * plus and minus images at the bounds, writes the count into the text field, and reports changes
 * to the registered listener.
 */
package com.milenor.fashionfenke.ui.view.layout;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.milenor.fashionfenke.R;
import com.brinetor.app.util.Logger;

public class PlusMinusView extends LinearLayout implements View.OnClickListener {

    private LinearLayout minusButton;
    private LinearLayout plusButton;
    private EditText countEdit;
    private ImageView plusImage;
    private ImageView minusImage;
    private boolean updateCart;

    public static final int DEFAULT_STEP = 1;
    /**
     * Together with minCount this bounds every value set through setCount; the bounds take effect
     * on the next setCount call, not immediately.
     */
    private int maxCount = Integer.MAX_VALUE;//最大数量
    /**
     * Starts at 0 and is the base for plus and minus clicks rather than the field's text; setCount
     * updates it only when a listener is set and the value changed.
     */
    private int lastCount;//上一次数量
    private int minCount = 1;//最小数量
    private OnCountChangeListener countChangeListener;

    public PlusMinusView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_plus_minus, this);
        minusButton = (LinearLayout) view.findViewById(R.id.minus);
        plusButton = (LinearLayout) view.findViewById(R.id.plus);
        plusImage = (ImageView) view.findViewById(R.id.plusImg);
        minusImage = (ImageView) view.findViewById(R.id.minusImg);
        countEdit = (EditText) view.findViewById(R.id.count);
        minusButton.setOnClickListener(this);
        plusButton.setOnClickListener(this);

        // Runs on the view's message queue after construction, only to log the count field's size.
        post(new Runnable() {
            @Override
            public void run() {


                Logger.info("jdoe","mCount.getWidth()=="+countEdit.getWidth()+
                        ">>>,mCount.getHeight()=="+countEdit.getHeight());
            }
        });
    }

    public void setUpdateCart(boolean updateCart) {
        this.updateCart = updateCart;
    }

    public void setOnCountChangeListener(OnCountChangeListener listener) {
        countChangeListener = listener;
    }

    /**
     * Enables the clickable button containers; setCount separately enables the plus and minus
     * images.
     */
    public void setAllEnable(boolean enable) {
        minusButton.setEnabled(enable);
        plusButton.setEnabled(enable);
    }

    public void setMaxCount(int max) {
        maxCount = max;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMinCount(int min) {
        minCount = min;
    }

    public int getMinCount() {
        return minCount;
    }

    public PlusMinusView(Context context) {
        this(context, null);
    }

    public PlusMinusView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 获取当前数量
     */
    public int getCurrentCount() {
        // A blank field counts as minCount; other text goes through Integer.parseInt.
        return TextUtils.isEmpty(countEdit.getText().toString().trim()) ?
                minCount
                : Integer.parseInt(countEdit.getText().toString().trim());
    }

    /**
     * Replaces the internal click handler, so plus taps no longer go through setCount and its
     * clamping.
     */
    public void setPlusOnclickListener(View.OnClickListener listener) {
        plusButton.setOnClickListener(listener);
    }

    public void setMinusOnclickListener(View.OnClickListener listener) {
        minusButton.setOnClickListener(listener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.minus:
                // Steps from lastCount; with the initial lastCount of 0 and minCount 1, a minus
                // click clamps to 1.
                setCount(lastCount - DEFAULT_STEP);
                break;
            case R.id.plus:
                setCount(lastCount + DEFAULT_STEP);
                break;
        }
    }

    public void setCount(int count) {
        // With min 1 and max 5: setCount(0) gives 1 and disables minus, setCount(7) gives 5 and
        // disables plus, setCount(3) enables both; equal bounds force the value and disable both.
        if (maxCount == minCount) {//如果相等，直接赋值，并设置两个按钮都不可用。
            count = minCount;
            minusImage.setEnabled(false);
            plusImage.setEnabled(false);
        } else if (count <= minCount) {
            count = minCount;
            minusImage.setEnabled(false);
            plusImage.setEnabled(true);
        } else if (count >= maxCount) {
            count = maxCount;
            plusImage.setEnabled(false);
            minusImage.setEnabled(true);
        } else {
            minusImage.setEnabled(true);
            plusImage.setEnabled(true);
        }
        countEdit.setText(String.valueOf(count));

        // Fires only for a clamped value that differs from lastCount, e.g. a plus at max re-sets
        // the same value and stays silent; lastCount is re-read from the field just written.
        if (countChangeListener != null && count != lastCount) {
            lastCount = getCurrentCount();
            countChangeListener.onCountChanged(lastCount);
        }
    }

    /**
     * Receives the new count after each change made through setCount.
     */
    public interface OnCountChangeListener {
        void onCountChanged(int num);
    }
}
