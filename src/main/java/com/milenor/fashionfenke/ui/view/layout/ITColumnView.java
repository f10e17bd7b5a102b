/*
 * Home-page block that shows up to two columns side by side, each with a name and a cover. setData
 * binds the first column to the left side and, when there are at least two, the second to the
 * right. Both sides also fill date and time labels from the current clock rather than from column
 * data. Tapping either cover opens the column list for that column's name and news type, read back
 * from the view tag.
 */
package com.milenor.fashionfenke.ui.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.milenor.fashionfenke.R;
import com.milenor.fashionfenke.entity.FirstHome;
import com.milenor.fashionfenke.ui.activitys.it.ITColumnListActivity;
import com.milenor.fashionfenke.util.DateUtils;

import java.util.List;

/**
 * IT栏目
 */
public class ITColumnView extends LinearLayout implements View.OnClickListener {
    private TextView leftNameView;// 左侧标题
    private TextView rightNameView;// 右侧标题
    private TextView dayView;
    private TextView timeView;

    private TextView rightTimeView;// 右侧时间

    private SimpleDraweeView leftImage;// 左边封面
    private SimpleDraweeView rightImage;// 右边封面

    public ITColumnView(Context context) {
        this(context, null);
    }

    public ITColumnView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ITColumnView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Orientation and top padding are set in code before the children are inflated into this
        // layout.
        setOrientation(LinearLayout.HORIZONTAL);
        setPadding(0, getResources().getDimensionPixelOffset(R.dimen.dp_10), 0, 0);
        LayoutInflater.from(context).inflate(R.layout.layout_itcolumnview, this);
        leftNameView = (TextView) findViewById(R.id.itLeftName);
        rightNameView = (TextView) findViewById(R.id.itRightName);
        dayView = (TextView) findViewById(R.id.time_date1);
        timeView = (TextView) findViewById(R.id.time_date2);
        rightTimeView = (TextView) findViewById(R.id.time_right);
        leftImage = (SimpleDraweeView) findViewById(R.id.img_left);
        rightImage = (SimpleDraweeView) findViewById(R.id.img_right);
    }

    /**
     * A null or empty list leaves the view unchanged. A single entry fills only the left side, and
     * the right side keeps whatever it showed before.
     */
    public void setData(List<FirstHome.FirstHomeBean.ITColume> columnInfos) {
        if (columnInfos != null && !columnInfos.isEmpty()) {
            // 只显示两个栏目
            if (columnInfos.size() >= 2) {
                columnInfos = columnInfos.subList(0, 2);
                bindRight(columnInfos.get(1));
            }

            bindLeft(columnInfos.get(0));
        }
    }

    private void bindRight(FirstHome.FirstHomeBean.ITColume itColumnInfo) {
        rightNameView.setText(itColumnInfo.getName());
        rightImage.setImageURI(itColumnInfo.getNews_cover());
        rightImage.setOnClickListener(this);
        rightImage.setTag(itColumnInfo);
        try {
            String date = DateUtils.formatDateTime(DateUtils.now());
            // The formatted current date is split on a space: the part after it goes to dayView
            // and the part before it to timeView. A string with no space throws, the error is
            // caught and printed, and the labels are left unchanged.
            dayView.setText(date.split(" ")[1]);
            timeView.setText((date.split(" ")[0]));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindLeft(FirstHome.FirstHomeBean.ITColume itColumnInfo) {
        leftNameView.setText(itColumnInfo.getName());
        leftImage.setImageURI(itColumnInfo.getNews_cover());
        leftImage.setOnClickListener(this);
        leftImage.setTag(itColumnInfo);
        try {
            // The left side writes the formatted current time into rightTimeView.
            String date = DateUtils.formatTime(DateUtils.now());
            rightTimeView.setText(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // The tag was set in bindLeft or bindRight. The numeric news type is passed on as a
        // string.
        FirstHome.FirstHomeBean.ITColume itColumnInfo = (FirstHome.FirstHomeBean.ITColume) v.getTag();
        ITColumnListActivity.start(getContext(), itColumnInfo.getName(), itColumnInfo.getNews_type() + "");
    }
}
