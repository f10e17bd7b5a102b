/*
 * Popup around a MaterialCalendarView for picking one day. The constructor loads the week-day
 * names and builds the popup. setupCalendar wires the calendar so that picking a date first
 * notifies the listener and then dismisses. Selection is bounded by a fixed minimum and by the
 * last day of the current month, and PastDayDecorator disables days before today, so only today
 * through that last day can be picked. setSelectedDay needs the calendar that the constructor
 * builds.
 */
package com.milenor.fashionfenke.ui.view.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.milenor.fashionfenke.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.brinetor.app.util.DimenUtils;

import java.util.Calendar;
import java.util.Date;

public class CalendarPopup implements View.OnClickListener {

    public interface OnDateSelectedListener {
        void onDateSelected(CalendarDay date);
    }

    private String[] weekNames;

    private Context context;
    private int width;
    private int height;

    private CustomPopupWindow popup;

    private View popupView;
    private View anchorView;

    private MaterialCalendarView calendarView;
    private CalendarDay selectedDay;

    private OnDateSelectedListener listener;

    public CalendarPopup(Context context, int width, int height) {
        this.context = context;
        this.width = width;
        this.height = height;
        // Loaded before togglePopup, because the week-day formatter set in setupCalendar reads
        // this array.
        weekNames = context.getResources().getStringArray(R.array.week_list);
        togglePopup();
    }

    public void setListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }


    private void togglePopup() {
        if (null != popup && popup.isShowing()) {
            popup.dismiss();
        } else {
            createPopup();
        }
    }

    private void createPopup() {
        popupView = View.inflate(context, R.layout.layout_calendar, null);
        setupCalendar();
        // setupCalendar runs before the window is created, so the calendar is ready as soon as the
        // constructor returns.
        popup = new CustomPopupWindow(popupView, width, height, true);
        popup.setAnimationStyle(R.style.mypopwindow_anim_down_up_style);
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (null != anchorView) {
                    anchorView.setEnabled(true);
                }
            }
        });
    }

    public void setWindowAlpha(float alpha) {
        // context must be an Activity, otherwise the cast throws; the alpha is applied to the host
        // activity's window.
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = alpha;
        ((Activity) context).getWindow().setAttributes(lp);
    }

    private void setupCalendar() {
        if (null != popupView) {
            calendarView = (MaterialCalendarView) popupView.findViewById(R.id.calendarView);

            calendarView.setOnDateChangedListener(new com.prolificinteractive.materialcalendarview.OnDateSelectedListener() {
                @Override
                public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                    // The listener sees the date before the popup closes; with no listener,
                    // picking a date only closes it.
                    if (listener != null) {
                        listener.onDateSelected(date);
                    }
                    dismiss();
                }
            });
            calendarView.setOnMonthChangedListener(new com.prolificinteractive.materialcalendarview.OnMonthChangedListener() {
                @Override
                public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {

                }
            });

            calendarView.setPagingEnabled(true);
            calendarView.setDateTextAppearance(R.style.TextAppearance_MaterialCalendarWidget_MyDateStyle);
            calendarView.addDecorators(new PastDayDecorator(), new SelectedDayDecorator());

            calendarView.setTitleAnimationOrientation(1);
            Calendar today = Calendar.getInstance();
            today.setTime(new Date());

            Calendar minDate = Calendar.getInstance();
            minDate.set(2016, 8, 1);
            calendarView.setWeekDayFormatter(new com.prolificinteractive.materialcalendarview.format.WeekDayFormatter() {
                @Override
                public CharSequence format(int dayOfWeek) {
                    // dayOfWeek is treated as 1-based, so 1 reads weekNames[0] and week_list needs
                    // at least seven entries in that order.
                    return weekNames[dayOfWeek - 1];
                }
            });
            // Both bounds pass Calendar.MONTH straight to CalendarDay.from, so they share one
            // month convention. The maximum day comes from getActualMaximum, the length of the
            // current month, e.g. day 30 in a 30-day month.
            calendarView.state()
                    .edit()
                    .setMinimumDate(CalendarDay.from(minDate.get(Calendar.YEAR), minDate.get(Calendar.MONTH), minDate.get(Calendar.DATE)))
                    .setMaximumDate(CalendarDay.from(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.getActualMaximum(Calendar.DATE)))
                    .commit();
        }
    }

    @Override
    public void onClick(View view) {
        // Any click routed here only closes the popup.
        popup.dismiss();
    }


    public void showAtLocation(View parent, int gravity, int x, int y) {
        popup.update();
        popup.showAtLocation(parent, gravity, x, y);
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
    }

    public void showAsDropDown(TextView anchor) {
        popup.showAsDropDown(anchor);
        // The flags are set after showing, and update() then applies them to the visible window.
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        popup.update();
    }

    public void showAsDropDown(View anchor) {
        popup.showAsDropDown(anchor);
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        popup.update();
    }

    public void dismiss() {
        popup.dismiss();
    }

    public void setSelectedDay(CalendarDay selectedDay) {
        this.selectedDay = selectedDay;
        // calendarView must exist, which the constructor ensures. A null day is replaced by
        // CalendarDay.today().
        calendarView.setSelectedDate(this.selectedDay == null ? CalendarDay.today() : this.selectedDay);
    }


    public class SelectedDayDecorator implements com.prolificinteractive.materialcalendarview.DayViewDecorator {

        /**
         * This decorator has its own selectedDay, set once to today when it is built; the popup's
         * setSelectedDay does not change it, so the ring stays on that day.
         */
        private CalendarDay selectedDay = CalendarDay.today();
        /**
         * -1 as a colour int is opaque white, drawn as a 1dp ring by createStrokedOval.
         */
        private final Drawable ringDrawable = createStrokedOval(-1);

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            // Days are compared with equals, so only that exact day gets the ring.
            return selectedDay != null && day.equals(selectedDay);
        }

        @Override
        public void decorate(com.prolificinteractive.materialcalendarview.DayViewFacade view) {
            view.setBackgroundDrawable(ringDrawable);
        }

        private Drawable createSelector(int fillColor, int fadeOutDuration) {
            StateListDrawable sld = new StateListDrawable();
            sld.setExitFadeDuration(fadeOutDuration);

            // Order is important. Duh.
            sld.addState(new int[]{android.R.attr.state_checked},
                    createFilledOval(fillColor));
            sld.addState(new int[]{android.R.attr.state_pressed},
                    createFilledOval(fillColor));
            sld.addState(new int[]{},
                    createStrokedOval(fillColor));

            return sld;
        }

        private Drawable createFilledOval(int fillColor) {
            ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
            Paint paint = drawable.getPaint();

            paint.setColor(fillColor);

            return drawable;
        }

        private Drawable createStrokedOval(int strokeColor) {
            ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
            Paint paint = drawable.getPaint();

            paint.setStyle(Paint.Style.STROKE);
            // The stroke width is 1dp converted to pixels for the current screen.
            paint.setStrokeWidth(DimenUtils.dp2px(context, 1));
            paint.setColor(strokeColor);

            return drawable;
        }
    }

    public class PastDayDecorator implements com.prolificinteractive.materialcalendarview.DayViewDecorator {
        /**
         * Captured once at construction, so a popup that stays open past midnight keeps the old
         * day.
         */
        private CalendarDay today = CalendarDay.today();

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            // isBefore is strict, so today itself stays enabled.
            return today != null && day.isBefore(today);
        }

        @Override
        public void decorate(com.prolificinteractive.materialcalendarview.DayViewFacade view) {
            view.setDaysDisabled(true);
        }
    }
}
