// Stand-in for PickerView's TimePickerView: year/month/day/hour/minute/second columns (as typed) in a dialog; OK returns the date.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final OnTimeSelectListener mListener;
    private final Calendar mStart;
    private final Calendar mEnd;
    private final Calendar mChosen;
    private final NumberPicker[] mPickers = new NumberPicker[6];

    public TimePickerView(Context context, OnTimeSelectListener listener, String title,
                          String cancelText, String submitText, boolean outSideCancelable,
                          boolean[] type, Calendar date, Calendar startDate, Calendar endDate,
                          String[] labels) {
        super(context, title, cancelText, submitText, outSideCancelable);
        mListener = listener;
        mChosen = Calendar.getInstance();
        if (date != null) {
            mChosen.setTimeInMillis(date.getTimeInMillis());
        }
        mStart = startDate;
        mEnd = endDate;
        int minYear = startDate != null ? startDate.get(Calendar.YEAR) : 1900;
        int maxYear = endDate != null ? endDate.get(Calendar.YEAR) : 2100;
        int[] min = {minYear, 0, 1, 0, 0, 0};
        int[] max = {maxYear, 11, mChosen.getActualMaximum(Calendar.DAY_OF_MONTH), 23, 59, 59};
        for (int i = 0; i < 6; i++) {
            if (type != null && !type[i]) {
                continue;
            }
            final int field = FIELDS[i];
            final String label = labels != null && labels.length > i && labels[i] != null ? labels[i] : "";
            NumberPicker picker = addColumn();
            picker.setMinValue(min[i]);
            picker.setMaxValue(max[i]);
            picker.setValue(Math.max(min[i], Math.min(max[i], mChosen.get(field))));
            if (picker.getValue() != mChosen.get(field)) {
                onColumnChanged(field, picker.getValue());
            }
            picker.setFormatter(new NumberPicker.Formatter() {
                @Override
                public String format(int value) {
                    return (field == Calendar.MONTH ? value + 1 : value) + label;
                }
            });
            picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker p, int oldVal, int newVal) {
                    onColumnChanged(field, newVal);
                }
            });
            mPickers[i] = picker;
        }
    }

    private void onColumnChanged(int field, int value) {
        if (field == Calendar.YEAR || field == Calendar.MONTH) {
            // Keeps the day inside the new month before moving the month.
            int day = mChosen.get(Calendar.DAY_OF_MONTH);
            mChosen.set(Calendar.DAY_OF_MONTH, 1);
            mChosen.set(field, value);
            int maxDay = mChosen.getActualMaximum(Calendar.DAY_OF_MONTH);
            mChosen.set(Calendar.DAY_OF_MONTH, Math.min(day, maxDay));
            if (mPickers[2] != null) {
                mPickers[2].setMaxValue(maxDay);
                mPickers[2].setValue(mChosen.get(Calendar.DAY_OF_MONTH));
            }
        } else {
            mChosen.set(field, value);
        }
    }

    @Override
    protected void onSubmit(View v) {
        Calendar result = (Calendar) mChosen.clone();
        if (mStart != null && result.before(mStart)) {
            result.setTimeInMillis(mStart.getTimeInMillis());
        }
        if (mEnd != null && result.after(mEnd)) {
            result.setTimeInMillis(mEnd.getTimeInMillis());
        }
        if (mListener != null) {
            mListener.onTimeSelect(result.getTime(), v);
        }
    }
}
