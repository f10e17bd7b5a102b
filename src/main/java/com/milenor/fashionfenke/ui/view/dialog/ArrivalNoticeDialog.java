/*
 * Builds a no-title Android dialog from the dialog_content layout and shows it as soon as it is
 * constructed, so every setter afterwards changes views that are already on screen. Callers use
 * the setters to fill the title and content texts, toggle sections, attach click listeners, load a
 * horizontal list of sizes and prefill the phone field. Typing in the phone field switches the OK
 * button between enabled and disabled. Pressing OK passes SUBMIT_CODE and the typed text to the
 * submit listener and leaves the dialog open. The dialog and context fields are static, so each
 * new instance replaces the dialog held by any earlier one.
 */
package com.milenor.fashionfenke.ui.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.newgooddetail.GoodsDetailBean;
import com.milenor.fashionfenke.ui.adapter.SizeAdapter;
import com.milenor.fashionfenke.ui.listener.OnItemActionListener;

import java.util.List;

/**
 * 对话框组合类
 *
 */
public class ArrivalNoticeDialog {

    /**
     * Action code sent to the submit listener with the typed phone text, so the listener can tell
     * this action apart from others it receives.
     */
    public static final int SUBMIT_CODE = 99908;


    /**
     * Static, so one dialog is shared by every instance: each constructor call overwrites it, and
     * dismiss() sets it to null.
     */
    private static Dialog dialog;
    private static Context context;
    private String title;
    private String topContent;
    private String content;
    private String phoneNumber;
    private int width;
    private TextView titleView;
    private TextView topContentView;
    private TextView contentView;
    private TextView phoneNumberView;
    private RelativeLayout arrivalHintLayout;
    private LinearLayout fingerprintLayout;
    private ImageView dismissButton;
    private LinearLayout rootLayout;
    private View dividerLine;
    private EditText phoneEdit;
    private Button okButton;
    /**
     * Holds the phone text, either from the last OK press (untrimmed) or from setPhoneInfo.
     */
    private String enteredPhone;
    private String phoneNumberText;
    private TextView yesButton;
    private TextView cancelButton;
    private View.OnClickListener yesClickListener;
    private View.OnClickListener cancelClickListener;
    private View.OnClickListener phoneClickListener;
    /**
     * These visibility fields only record the last value passed to a setter; the views themselves
     * are changed directly.
     */
    private int contentVisibility;
    private int arrivalHintVisibility;
    private int dismissVisibility;
    private OnItemActionListener submitListener;
    private Activity ownerActivity;

    private RecyclerView sizeRecycler;
    private SizeAdapter sizeAdapter;
    private LinearLayoutManager sizeLayoutManager;
    private String sizeLabel;
    private GoodsDetailBean.GoodsData.SkusBean.SizesBean selectedSize;
    private List<GoodsDetailBean.GoodsData.SkusBean.SizesBean> sizes;

    public static ArrivalNoticeDialog create(Context context) {
        return new ArrivalNoticeDialog(context);
    }

    /**
     * The static context has to be assigned before initViews(), because SizeAdapter and the text
     * watcher's colour lookups read it. The title feature must be requested before initViews()
     * sets the content view.
     */
    public ArrivalNoticeDialog(Context context) {
        ArrivalNoticeDialog.context = context;
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        initViews();
    }

    /**
     * A blank or whitespace-only argument is skipped, so the text already in that view stays. For
     * example, setTitles("Notice", "  ") changes only the title.
     */
    public void setTitles(String title, String topContent) {
        if (!TextUtils.isEmpty(title.trim())) {
            this.title = title;
            if (dialog != null) {
                titleView.setText(title);
            }
        }

        if (!TextUtils.isEmpty(topContent.trim())) {
            this.topContent = topContent;
            if (dialog != null) {
                topContentView.setText(topContent);
            }
        }
    }

    /**
     * Hides the top line for good in this dialog; no other method here makes it visible again.
     */
    public void setTitleAndContent(String title, String content) {
        topContentView.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(title.trim())) {
            this.title = title;
            if (dialog != null) {
                titleView.setText(title);
            }
        }

        if (!TextUtils.isEmpty(content.trim())) {
            this.content = content;
            if (dialog != null) {
                contentView.setText(content);
            }
        }
    }

    /**
     * Any of the three arguments may be blank, and a blank one leaves its view unchanged; the top
     * line keeps its current visibility.
     */
    public void setTitleTopAndContent(String title, String topContent, String content) {
        if (!TextUtils.isEmpty(title.trim())) {
            this.title = title;
            if (dialog != null) {
                titleView.setText(title);
            }
        }

        if (!TextUtils.isEmpty(topContent.trim())) {
            this.topContent = topContent;
            if (dialog != null) {
                topContentView.setText(topContent);
            } else {
                topContentView.setVisibility(View.GONE);
            }
        }
        if (!TextUtils.isEmpty(content.trim())) {
            this.content = content;
            if (dialog != null) {
                contentView.setText(content);
            }
        }
    }

    /**
     * The divider is toggled with the content text, so hiding the content does not leave a stray
     * line behind.
     */
    public void setContentVisibility(int visible) {
        this.contentVisibility = visible;
        contentView.setVisibility(visible);
        dividerLine.setVisibility(visible);
    }

    public void setDismissVisibility(int visible) {
        this.dismissVisibility = visible;
        dismissButton.setVisibility(visible);
    }

    public void setArrivalHintVisibility(int visible) {
        this.arrivalHintVisibility = visible;
        arrivalHintLayout.setVisibility(visible);
    }

    public void setFingerprintVisibility(int visible) {
        this.arrivalHintVisibility = visible;
        fingerprintLayout.setVisibility(visible);
    }

    /**
     * A width of 0 is ignored. The new width applies to the root layout inside the dialog, not to
     * the dialog window, which setBottomFullWidth controls.
     */
    public void setWidth(int width) {
        if (width == 0) {
            return;
        }
        this.width = width;
        if (dialog != null) {
            ViewGroup.LayoutParams layoutParams = rootLayout.getLayoutParams();
            layoutParams.width = width;
            rootLayout.setLayoutParams(layoutParams);
        }
    }

    public void setPhoneClickListener(View.OnClickListener listener) {
        this.phoneClickListener = listener;
        phoneNumberView.setOnClickListener(phoneClickListener);
    }

    public void setYesClickListener(View.OnClickListener listener) {
        this.yesClickListener = listener;
        yesButton.setOnClickListener(yesClickListener);
    }

    public void setCancelClickListener(View.OnClickListener listener) {
        this.cancelClickListener = listener;
        cancelButton.setOnClickListener(cancelClickListener);
    }

    /**
     * Public, but the constructor already calls it; calling it again inflates the layout again and
     * shows the dialog again.
     */
    public void initViews() {
        dialog.setContentView(R.layout.dialog_content);
        titleView = (TextView) dialog.findViewById(R.id.title);
        topContentView = (TextView) dialog.findViewById(R.id.tv_content_top);
        contentView = (TextView) dialog.findViewById(R.id.content);
        dividerLine = dialog.findViewById(R.id.line);
        rootLayout = (LinearLayout) dialog.findViewById(R.id.llyt_root);
        dismissButton = (ImageView) dialog.findViewById(R.id.iv_dismiss);

        dismissButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        fingerprintLayout = (LinearLayout) dialog.findViewById(R.id.llyt_fingerprint);
        yesButton = (TextView) dialog.findViewById(R.id.btn_yes);
        cancelButton = (TextView) dialog.findViewById(R.id.btn_cancle);
        arrivalHintLayout = (RelativeLayout) dialog.findViewById(R.id.rlyt_arrivalhint);
        sizeRecycler =(RecyclerView) dialog.findViewById(R.id.recycle_size);
        // A horizontal LinearLayoutManager makes the sizes scroll sideways in one row;
        // setHasFixedSize tells the RecyclerView that content changes will not change its own
        // size.
        sizeLayoutManager = new LinearLayoutManager(dialog.getContext());
        sizeLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        sizeRecycler.setLayoutManager(sizeLayoutManager);
        sizeRecycler.setHasFixedSize(true);
        sizeAdapter = new SizeAdapter(context);
        sizeRecycler.setAdapter(sizeAdapter);
        phoneNumberView = (TextView) dialog.findViewById(R.id.tv_phone_number);
        phoneEdit = (EditText) dialog.findViewById(R.id.edit_phone);
        okButton = (Button) dialog.findViewById(R.id.btn_ok);
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.length();
                // OK is enabled only when the trimmed text is not empty and the raw length is 5 to
                // 11. For example, "12345" enables it, while "1234", a 12-digit entry or five
                // spaces disable it. The button colour follows: black when enabled, gray_pressed
                // when disabled.
                if (!TextUtils.isEmpty(phoneEdit.getText().toString().trim()) && length > 4 && length <= 11) {
                    okButton.setEnabled(true);
                    okButton.setBackgroundColor(context.getResources().getColor(R.color.black));
                } else {
                    okButton.setEnabled(false);
                    okButton.setBackgroundColor(context.getResources().getColor(R.color.gray_pressed));
                }
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is sent untrimmed, and the dialog stays open; closing it is up to the
                // listener or the dismiss icon.
                enteredPhone = phoneEdit.getText().toString();
                if (submitListener != null) {
                    submitListener.onItemAction(SUBMIT_CODE, enteredPhone);
                }
            }
        });
        // Showing the dialog here means create() or new returns with the dialog already visible.
        dialog.show();
    }

    /**
     * After this call the static dialog is null, so the setters that check for it only store their
     * values. The visibility and listener setters still change the detached views.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    public void setSubmitListener(OnItemActionListener listener) {
        this.submitListener = listener;
    }

    public void setPhoneNumber(String phoneNumber) {
        // Also returns early when the view has not been looked up yet.
        if (phoneNumberView==null||TextUtils.isEmpty(phoneNumber.trim())) {
            return;
        }
        this.phoneNumber = phoneNumber;
        if (dialog != null) {
            phoneNumberView.setText(phoneNumber);
        }
    }

    /**
     * The list is handed to SizeAdapter as is, and a reference is kept in the sizes field.
     */
    public void setSizes(List<GoodsDetailBean.GoodsData.SkusBean.SizesBean> sizes) {
        this.sizes = sizes;
        sizeAdapter.setItems(sizes);
    }

    /**
     * Moves the window to the bottom of the screen at full width. It has no effect once dismiss()
     * has cleared the dialog.
     */
    public void setBottomFullWidth() {
        if (dialog != null) {
            Window dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams p = dialogWindow.getAttributes();
            p.gravity = Gravity.BOTTOM;
            p.width = WindowManager.LayoutParams.MATCH_PARENT;
            dialogWindow.setAttributes(p);
        }
    }

    /**
     * Unlike the other setters this checks emptiness without trimming, so a string of spaces is
     * still written. The edit-text update also fires the watcher, so a prefilled 5 to 11 character
     * number enables OK straight away.
     */
    public void setPhoneInfo(String phoneText, String enteredPhone) {
        if (!TextUtils.isEmpty(enteredPhone)) {
            this.enteredPhone = enteredPhone;
            phoneEdit.setText(enteredPhone);
        }
        if (!TextUtils.isEmpty(phoneText)) {
            this.phoneNumberText = phoneText;
            phoneNumberView.setText(phoneNumberText);
        }

    }


}
