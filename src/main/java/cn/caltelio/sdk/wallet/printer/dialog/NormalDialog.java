/*
 * Builds an alert with a title, a message and up to two buttons from a NormalDialogBuilder and the
 * mmd_dialog_normal layout. The constructor configures the window first, inflates the layout, then
 * copies the builder's texts, colors, sizes and typefaces onto the views, treating null or zero as
 * "keep the layout's default". Button clicks call the builder's ButtonListener and then close the
 * dialog. When attached to a window, the dialog's width is set to a fixed share of the screen's
 * shorter side.
 */
package cn.caltelio.sdk.wallet.printer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.StringRes;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.caltelio.sdk.wallet.R;

public class NormalDialog extends Dialog {
    private final Context context;
    private boolean cancelOnClick = true;
    private LinearLayout buttonLayout;
    private TextView negativeButton;
    private TextView positiveButton;
    /**
     * Fraction of the shorter screen side used as the dialog width; set to 0.72 in the
     * constructor.
     */
    private float widthRatio;
    private View horizontalLine;
    private View verticalLine;
    private final DisplayMetrics metrics;
    private NormalDialog.ButtonListener listener;
    private TextView titleView;
    private TextView contentView;

    public NormalDialog(NormalDialogBuilder builder) {
        super(builder.context);
        this.context = builder.context;
        this.metrics = builder.context.getResources().getDisplayMetrics();
        this.widthRatio = 0.72F;
        // initWindow must run before setContentView, because Android only accepts
        // requestWindowFeature before content is added.
        this.initWindow(builder.context);
        this.setContentView(R.layout.mmd_dialog_normal);
        // Touching outside does not close it. The back key still can, since Dialog's default
        // cancelable setting is untouched.
        this.setCanceledOnTouchOutside(false);
        this.applyBuilder(builder);
    }

    private void initWindow(Context context) {
        // 1 is Window.FEATURE_NO_TITLE, so the platform title bar is dropped and the layout's own
        // title view is the only title.
        requestWindowFeature(1);
        // A transparent window background means only the layout's own background is drawn.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // 2 is WindowManager.LayoutParams.FLAG_DIM_BEHIND, which dims what lies behind the dialog.
        getWindow().addFlags(2);
    }

    private void applyBuilder(final NormalDialog.NormalDialogBuilder builder) {
        this.listener = builder.listener;
        // These ids must exist in mmd_dialog_normal, or the calls below fail with a
        // NullPointerException.
        this.buttonLayout = (LinearLayout) this.findViewById(R.id.normal_layout);
        this.titleView = (TextView) this.findViewById(R.id.normal_title);
        this.contentView = (TextView) this.findViewById(R.id.normal_content);
        this.verticalLine = this.findViewById(R.id.normal_ver_line);
        this.horizontalLine = this.findViewById(R.id.normal_hor_line);
        this.positiveButton = (TextView) this.findViewById(R.id.normal_button_pos);
        this.negativeButton = (TextView) this.findViewById(R.id.normal_button_neg);
        this.positiveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The listener runs first and the dialog closes afterwards. cancelOnClick starts
                // true, so a click closes the dialog even with no listener.
                if (NormalDialog.this.listener != null) {
                    NormalDialog.this.listener.onPositive(NormalDialog.this);
                }

                if (NormalDialog.this.cancelOnClick) {
                    NormalDialog.this.dismiss();
                }

            }
        });
        this.negativeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (NormalDialog.this.listener != null) {
                    NormalDialog.this.listener.onNegative(NormalDialog.this);
                }

                if (NormalDialog.this.cancelOnClick) {
                    NormalDialog.this.dismiss();
                }

            }
        });
        // A null text hides the button with GONE, so it takes no space.
        if (builder.positiveText != null) {
            this.positiveButton.setText(builder.positiveText);
        } else {
            this.positiveButton.setVisibility(View.GONE);
        }

        if (builder.negativeText != null) {
            this.negativeButton.setText(builder.negativeText);
        } else {
            this.negativeButton.setVisibility(View.GONE);
        }

        // The divider between the buttons is shown only when both buttons are.
        if (builder.positiveText != null && builder.negativeText != null) {
            this.verticalLine.setVisibility(View.VISIBLE);
        } else {
            this.verticalLine.setVisibility(View.GONE);
        }

        // Missing content uses INVISIBLE, which keeps its space, while a missing title below uses
        // GONE and collapses.
        if (builder.contentText != null) {
            this.contentView.setText(builder.contentText);
            this.contentView.setVisibility(View.VISIBLE);
        } else {
            this.contentView.setVisibility(View.INVISIBLE);
        }

        if (builder.titleText != null) {
            this.titleView.setText(builder.titleText);
            this.titleView.setVisibility(View.VISIBLE);
        } else {
            this.titleView.setVisibility(View.GONE);
        }

        // Zero means unset for every color here, so a fully transparent color (0) cannot be
        // requested and the layout's color stays.
        if (builder.positiveColor != 0) {
            this.positiveButton.setTextColor(builder.positiveColor);
        }

        if (builder.negativeColor != 0) {
            this.negativeButton.setTextColor(builder.negativeColor);
        }

        if (builder.contentColor != 0) {
            this.contentView.setTextColor(builder.contentColor);
        }

        if (builder.titleColor != 0) {
            this.titleView.setTextColor(builder.titleColor);
        }

        if (builder.dividerColor != 0) {
            this.verticalLine.setBackgroundColor(builder.dividerColor);
            this.horizontalLine.setBackgroundColor(builder.dividerColor);
        }

        // The background goes on normal_layout as a new rounded GradientDrawable. setBackground
        // needs API 16; older versions use setBackgroundDrawable.
        if (builder.backgroundColor != 0) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(builder.context.getResources().getDimension(R.dimen.mmd_normal_dialog_background_corner));
            drawable.setColor(builder.backgroundColor);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                this.buttonLayout.setBackground(drawable);
            } else {
                this.buttonLayout.setBackgroundDrawable(drawable);
            }
        }

        if (builder.titleSize != 0.0F) {
            // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so sizes are raw pixels; for example, 42f
            // draws 42 px regardless of screen density.
            this.titleView.setTextSize(0, builder.titleSize);
        }

        if (builder.contentSize != 0.0F) {
            this.contentView.setTextSize(0, builder.contentSize);
        }

        if (builder.contentSize != 0.0F) {
            this.contentView.setTextSize(0, builder.contentSize);
        }

        // Gravity 0 is treated as unset, so Gravity.NO_GRAVITY cannot be chosen.
        if (builder.gravity != 0) {
            this.contentView.setGravity(builder.gravity);
        }

        // The shared typeface is applied to all four views first, and the per-view typefaces after
        // it override it where they are set.
        if (builder.typeface != null) {
            this.titleView.setTypeface(builder.typeface);
            this.contentView.setTypeface(builder.typeface);
            this.negativeButton.setTypeface(builder.typeface);
            this.positiveButton.setTypeface(builder.typeface);
        }

        if (builder.titleTypeface != null) {
            this.titleView.setTypeface(builder.titleTypeface);
        }

        if (builder.contentTypeface != null) {
            this.contentView.setTypeface(builder.contentTypeface);
        }

        if (builder.positiveTypeface != null) {
            this.positiveButton.setTypeface(builder.positiveTypeface);
        }

        if (builder.negativeTypeface != null) {
            this.negativeButton.setTypeface(builder.negativeTypeface);
        }

    }

    /**
     * Overwrites whatever content the builder gave, and makes the view visible even if the builder
     * left it INVISIBLE.
     */
    public void setMessage(String text) {
        this.contentView.setText(text);
        this.contentView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // The width is the shorter side times widthRatio, truncated. On a 1080x1920 screen that is
        // 1080 * 0.72 = 777.6, so 777 px, in portrait and landscape alike.
        lp.width = (int) (Math.min(this.metrics.widthPixels, this.metrics.heightPixels) * this.widthRatio);
        window.setAttributes(lp);
    }

    /**
     * Overrides Dialog.setTitle(int): the text goes to the layout's title view, which is shown
     * even if the builder gave no title.
     */
    public void setTitle(@StringRes int resId) {
        this.titleView.setText(resId);
        this.titleView.setVisibility(View.VISIBLE);
    }

    /**
     * Both callbacks are empty by default, so subclasses implement only the buttons they need.
     * Object's methods are final here, so listeners compare by identity.
     */
    public abstract static class ButtonListener {
        public void onPositive(NormalDialog dialog) {
        }

        public void onNegative(NormalDialog dialog) {
        }

        @Override
        protected final Object clone() throws CloneNotSupportedException {
            return super.clone();
        }

        @Override
        public final boolean equals(Object o) {
            return super.equals(o);
        }

        @Override
        public final int hashCode() {
            return super.hashCode();
        }

        @Override
        public final String toString() {
            return super.toString();
        }
    }

    /**
     * Holds settings until build; every field left at null or 0 keeps the layout's default look.
     */
    public static class NormalDialogBuilder {
        protected Context context;
        private NormalDialog.ButtonListener listener;
        private CharSequence negativeText;
        private CharSequence positiveText;
        private String titleText;
        private String contentText;
        private int titleColor;
        private int contentColor;
        private int positiveColor;
        private int negativeColor;
        private float titleSize;
        private float contentSize;
        private int backgroundColor;
        private int dividerColor;
        private Typeface typeface;
        private Typeface titleTypeface;
        private Typeface contentTypeface;
        private Typeface positiveTypeface;
        private Typeface negativeTypeface;
        private int gravity;

        public NormalDialogBuilder(Context context) {
            this.context = context;
        }

        public NormalDialogBuilder setTitleRes(@StringRes int resId) {
            // Resolved immediately with the builder's context, so the title is fixed at the time
            // of this call.
            this.titleText = this.context.getString(resId);
            return this;
        }

        public NormalDialogBuilder setListener(NormalDialog.ButtonListener listener) {
            this.listener = listener;
            return this;
        }

        public NormalDialogBuilder setPositiveText(CharSequence positiveText) {
            this.positiveText = positiveText;
            return this;
        }

        // 单按钮弹窗的按钮文字与监听, 即确认按钮
        public NormalDialogBuilder setButtonText(CharSequence buttonText) {
            return setPositiveText(buttonText);
        }

        public NormalDialogBuilder setButtonListener(NormalDialog.ButtonListener listener) {
            return setListener(listener);
        }

        /**
         * Style 1 is the one-button alert: the negative button is dropped.
         */
        public NormalDialogBuilder setStyle(int style) {
            // Any other style value leaves the builder unchanged.
            if (style == 1) {
                this.negativeText = null;
            }
            return this;
        }

        /**
         * Each build inflates a new dialog from the current settings.
         */
        public NormalDialog build() {
            return new NormalDialog(this);
        }

        public NormalDialogBuilder setNegativeColor(@ColorInt int negativeColor) {
            this.negativeColor = negativeColor;
            return this;
        }

        public NormalDialogBuilder setPositiveColor(@ColorInt int positiveColor) {
            this.positiveColor = positiveColor;
            return this;
        }

        public NormalDialogBuilder setTitleColor(@ColorInt int titleColor) {
            this.titleColor = titleColor;
            return this;
        }

        public NormalDialogBuilder setContentColor(@ColorInt int contentColor) {
            this.contentColor = contentColor;
            return this;
        }

        public NormalDialogBuilder setGravity(int gravity) {
            // Applied only to the content view; 0 keeps the layout's gravity.
            this.gravity = gravity;
            return this;
        }
    }
}
