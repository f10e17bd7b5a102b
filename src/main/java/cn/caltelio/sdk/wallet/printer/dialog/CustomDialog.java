/*
 * Shows a LoadingView inside a transparent dialog and lets that view finish before the dialog
 * actually closes. show creates the view from the builder's settings when none is held and sets it
 * as the content. dismiss only passes status 17 to the view; the real Dialog dismissal runs from
 * the Completion the view was given. The dismiss listener then drops the view, so the next show
 * builds a fresh one.
 */
package cn.caltelio.sdk.wallet.printer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;

import cn.caltelio.sdk.wallet.R;
import cn.caltelio.sdk.wallet.ui.loading.LoadingView;

public class CustomDialog extends Dialog {
    private CustomDialogBuilder builder;
    private LoadingView contentView;

    public static class CustomDialogBuilder {
        /**
         * The color fields are packed ints handed unchanged to LoadingView. cornerRadius has no
         * setter and keeps its default.
         */
        private int backgroundColor = 16762368;
        private int borderColor = 16769400;
        private float cornerRadius = 6.0f;
        private Context context;
        private int lines = 1;
        private int padding = 15;
        private int rows = 4;
        private float scale = 1.0f;
        private int textColor = 16444863;
        private int columns = 3;

        public CustomDialogBuilder(Context context) {
            this.context = context;
        }

        public CustomDialogBuilder setScale(float scale) {
            this.scale = scale;
            return this;
        }

        public CustomDialogBuilder setPadding(int padding) {
            this.padding = padding;
            return this;
        }

        public CustomDialog build() {
            return new CustomDialog(this);
        }

        public CustomDialogBuilder setRows(int rows) {
            this.rows = rows;
            return this;
        }

        public CustomDialogBuilder setColumns(int columns) {
            this.columns = columns;
            return this;
        }

        public CustomDialogBuilder setLines(int lines) {
            this.lines = lines;
            return this;
        }

        public CustomDialogBuilder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public CustomDialogBuilder setBorderColor(int borderColor) {
            this.borderColor = borderColor;
            return this;
        }

        public CustomDialogBuilder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }
    }

    public interface Completion {
        void onComplete();
    }

    private CustomDialog(CustomDialogBuilder builder) {
        super(builder.context, R.style.MMDACPLDialog);
        this.builder = builder;
        setOnDismissListener(new OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                CustomDialog.this.contentView = null;
            }
        });
    }

    @Override
    public void dismiss() {
        // With no view held nothing happens, so a dismiss before show, or after the dialog has
        // closed, is ignored.
        if (this.contentView != null) {
            this.contentView.setViewStatus(17);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A zero ColorDrawable is fully transparent, leaving only the LoadingView visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
    }

    @Override
    public void show() {
        if (this.contentView == null) {
            this.contentView = new LoadingView(this.builder.context, this.builder.padding, this.builder.rows, this.builder.columns, this.builder.lines, this.builder.scale, this.builder.backgroundColor, this.builder.borderColor, this.builder.textColor, this.builder.cornerRadius, new Completion() {
                public void onComplete() {
                    // Calling super.dismiss here bypasses the override above, which would
                    // otherwise send the status to the view again.
                    CustomDialog.super.dismiss();
                }
            });
        }
        // Set on every show, whether the view was just built or kept from an earlier show.
        super.setContentView(this.contentView);
        super.show();
    }
}
