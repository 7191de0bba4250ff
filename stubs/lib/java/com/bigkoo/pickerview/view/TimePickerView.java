/*
 * Stand-in for the Android-PickerView library (not served by the registry): a date and time picker
 * made of WheelViews (year, month, day, hour, minute, second) in the layout pickerview_time, shown
 * as a panel at the bottom of the activity over a dimmed screen. Months and days follow the chosen
 * year and month and stay inside the range date; returnData() hands the chosen date to the
 * OnTimeSelectListener.
 */
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.R;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TimePickerView {

    private final Activity mActivity;
    private final OnTimeSelectListener mTimeSelectListener;
    private final FrameLayout mRootView;
    private final TextView mTitleTv;
    private final WheelView mYearWv;
    private final WheelView mMonthWv;
    private final WheelView mDayWv;
    private final WheelView mHourWv;
    private final WheelView mMinWv;
    private final WheelView mSecondWv;

    private final int mStartYear, mStartMonth, mStartDay;
    private final int mEndYear, mEndMonth, mEndDay;
    /** First value of the month and day wheels as they are now filled. */
    private int mMonthFrom = 1;
    private int mDayFrom = 1;

    public TimePickerView(TimePickerBuilder builder) {
        mActivity = (Activity) builder.context;
        mTimeSelectListener = builder.timeSelectListener;

        Calendar start = builder.startDate;
        Calendar end = builder.endDate;
        mStartYear = start != null ? start.get(Calendar.YEAR) : 1900;
        mStartMonth = start != null ? start.get(Calendar.MONTH) + 1 : 1;
        mStartDay = start != null ? start.get(Calendar.DAY_OF_MONTH) : 1;
        mEndYear = end != null ? end.get(Calendar.YEAR) : 2100;
        mEndMonth = end != null ? end.get(Calendar.MONTH) + 1 : 12;
        mEndDay = end != null ? end.get(Calendar.DAY_OF_MONTH) : 31;

        mRootView = new FrameLayout(mActivity);
        mRootView.setBackgroundColor(0x60000000);
        mRootView.setClickable(true);
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        View content = LayoutInflater.from(mActivity).inflate(R.layout.pickerview_time, mRootView, false);
        content.setClickable(true);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        mRootView.addView(content, params);

        mTitleTv = (TextView) content.findViewById(R.id.tvTitle);
        mTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.textSizeTitle);
        Button submitBtn = (Button) content.findViewById(R.id.btnSubmit);
        Button cancelBtn = (Button) content.findViewById(R.id.btnCancel);
        submitBtn.setTextColor(builder.textColorConfirm);
        cancelBtn.setTextColor(builder.textColorCancel);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnData();
                dismiss();
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mYearWv = (WheelView) content.findViewById(R.id.year);
        mMonthWv = (WheelView) content.findViewById(R.id.month);
        mDayWv = (WheelView) content.findViewById(R.id.day);
        mHourWv = (WheelView) content.findViewById(R.id.hour);
        mMinWv = (WheelView) content.findViewById(R.id.min);
        mSecondWv = (WheelView) content.findViewById(R.id.second);
        WheelView[] wheels = {mYearWv, mMonthWv, mDayWv, mHourWv, mMinWv, mSecondWv};
        for (int i = 0; i < wheels.length; i++) {
            wheels[i].setVisibility(builder.type[i] ? View.VISIBLE : View.GONE);
        }

        mYearWv.setItems(numbers(mStartYear, mEndYear, "%d"));
        mHourWv.setItems(numbers(0, 23, "%02d"));
        mMinWv.setItems(numbers(0, 59, "%02d"));
        mSecondWv.setItems(numbers(0, 59, "%02d"));
        OnItemSelectedListener refresh = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                refreshMonthsAndDays();
            }
        };
        mYearWv.setOnItemSelectedListener(refresh);
        mMonthWv.setOnItemSelectedListener(refresh);

        setDate(Calendar.getInstance());
    }

    public View findViewById(int id) {
        return mRootView.findViewById(id);
    }

    public void setTitleText(String text) {
        mTitleTv.setText(text);
    }

    /** Turns the wheels to the date, kept inside the range date. */
    public void setDate(Calendar date) {
        // A null date throws here in this stub; the library's TimePickerView takes a null date as
        // the current time.
        int year = Math.max(mStartYear, Math.min(date.get(Calendar.YEAR), mEndYear));
        mYearWv.setCurrentItem(year - mStartYear);
        fillMonthsAndDays(date.get(Calendar.MONTH) + 1, date.get(Calendar.DAY_OF_MONTH));
        mHourWv.setCurrentItem(date.get(Calendar.HOUR_OF_DAY));
        mMinWv.setCurrentItem(date.get(Calendar.MINUTE));
        mSecondWv.setCurrentItem(date.get(Calendar.SECOND));
    }

    public void show() {
        if (mRootView.getParent() != null) {
            return;
        }
        ViewGroup decor = (ViewGroup) mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
        // The panel is added at once with no animation here, unlike the library, which slides it
        // in from the bottom when shown.
        decor.addView(mRootView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void dismiss() {
        ViewGroup parent = (ViewGroup) mRootView.getParent();
        if (parent != null) {
            // Removed at once in this stub; the library first plays an out animation and takes the
            // view away only when that ends.
            parent.removeView(mRootView);
        }
    }

    /** Sends the date the wheels show to the OnTimeSelectListener. */
    public void returnData() {
        refreshMonthsAndDays();
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(selectedYear(), mMonthFrom + mMonthWv.getCurrentItem() - 1, mDayFrom + mDayWv.getCurrentItem(),
                mHourWv.getCurrentItem(), mMinWv.getCurrentItem(), mSecondWv.getCurrentItem());
        Date date = calendar.getTime();
        if (mTimeSelectListener != null) {
            // The view argument is always null here, since this stub has no show(View); the
            // library passes the view that was given to show(View).
            mTimeSelectListener.onTimeSelect(date, null);
        }
    }

    private int selectedYear() {
        return mStartYear + mYearWv.getCurrentItem();
    }

    /** Fills the month and day wheels again for the year and month now chosen. */
    private void refreshMonthsAndDays() {
        fillMonthsAndDays(mMonthFrom + mMonthWv.getCurrentItem(), mDayFrom + mDayWv.getCurrentItem());
    }

    private void fillMonthsAndDays(int month, int day) {
        int year = selectedYear();
        int monthFrom = year == mStartYear ? mStartMonth : 1;
        int monthTo = year == mEndYear ? mEndMonth : 12;
        month = Math.max(monthFrom, Math.min(month, monthTo));
        if (monthFrom != mMonthFrom || mMonthWv.getItemsCount() != monthTo - monthFrom + 1) {
            mMonthWv.setItems(numbers(monthFrom, monthTo, "%02d"));
            mMonthFrom = monthFrom;
        }
        mMonthWv.setCurrentItem(month - monthFrom);

        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        int dayFrom = year == mStartYear && month == mStartMonth ? mStartDay : 1;
        int dayTo = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        if (year == mEndYear && month == mEndMonth) {
            dayTo = Math.min(dayTo, mEndDay);
        }
        day = Math.max(dayFrom, Math.min(day, dayTo));
        if (dayFrom != mDayFrom || mDayWv.getItemsCount() != dayTo - dayFrom + 1) {
            mDayWv.setItems(numbers(dayFrom, dayTo, "%02d"));
            mDayFrom = dayFrom;
        }
        mDayWv.setCurrentItem(day - dayFrom);
    }

    private static List<String> numbers(int from, int to, String format) {
        List<String> items = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            items.add(String.format(Locale.US, format, i));
        }
        return items;
    }
}
