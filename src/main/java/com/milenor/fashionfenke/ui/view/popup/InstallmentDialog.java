/*
 * Turns the caller's Installment list into text labels and preselects the plan already flagged
 * checked. It then puts a single-choice ListView in a title-less dialog pinned to the bottom and
 * shows it from the constructor. On a tap, select rewrites the checked flags on the caller's own
 * Installment objects, closes the dialog and passes the choice to the listener. Because the dialog
 * is already showing when the constructor returns, the listener can only be set afterwards, and
 * taps before that are not reported.
 */
package com.milenor.fashionfenke.ui.view.popup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.milenor.fashionfenke.entity.newgooddetail.GoodsDetailBean.GoodsData.Installment;
import com.milenor.fashionfenke.ui.listener.OnItemActionListener;
import com.brinetor.app.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 分期选择: a bottom sheet, shown as soon as it is made, listing the instalment plans; a plan with
 * no repayment fee is the "no instalments" choice. A tap marks that plan checked, closes the sheet
 * and reports action 99 with the plan's periods, or with null for "no instalments".
 */
public class InstallmentDialog {
    /**
     * Code handed to onItemAction as the first argument, so that the receiver can tell this choice
     * from its other actions.
     */
    private static final int ACTION_INSTALLMENT = 99;
    private final List<Installment> installments;
    private final Dialog dialog;
    private OnItemActionListener listener;

    public InstallmentDialog(Context context, List<Installment> installments, int width, int height) {
        this.installments = installments;
        List<String> labels = new ArrayList<>();
        int checked = -1;
        for (int i = 0; i < installments.size(); i++) {
            Installment item = installments.get(i);
            labels.add(labelOf(item));
            // If several items are flagged, the last of them is the one preselected. If none is
            // flagged, checked stays -1 and nothing is preselected.
            if (item.isChecked()) checked = i;
        }
        ListView listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, labels));
        if (checked >= 0) listView.setItemChecked(checked, true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                select(position);
            }
        });

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(listView);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            // The caller's width and height set the sheet size; they are not measured from the
            // list.
            window.setLayout(width, height);
        }
        dialog.show();
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    private static String labelOf(Installment item) {
        // A fee of exactly 0 marks the "no instalments" entry, whatever its period count. select
        // uses the same test to decide the null payload.
        if (item.getRepaymentFee() == 0) return "不分期";
        String label = "分" + item.getRepaymentPeriods() + "期";
        // firstPay is in hundredths; a negative one is unknown
        if (item.getFirstPay() >= 0) {
            // firstPay is divided by 100.0 so that the hundredths become a currency amount. For
            // example, 12345 is passed to formatInteger as 123.45, and the label reads "分3期  ¥…/期"
            // for 3 periods.
            label += "  ¥" + CommonUtils.formatInteger(item.getFirstPay() / 100.0) + "/期";
        }
        return label;
    }

    private void select(int position) {
        Installment picked = installments.get(position);
        for (Installment item : installments) {
            // The test is by reference, so exactly the tapped object is checked and all others are
            // cleared. A new dialog built from the same list therefore preselects this plan.
            item.setChecked(item == picked);
        }
        dialog.dismiss();
        // The dialog is dismissed before the listener runs, and also when no listener is set.
        if (listener != null) {
            listener.onItemAction(ACTION_INSTALLMENT, picked.getRepaymentFee() == 0 ? null : picked.getRepaymentPeriods());
        }
    }
}
