// Stand-in for PickerView's TimePickerBuilder: collects the date picker settings the app sets and builds the view.
package com.bigkoo.pickerview.builder;

import android.content.Context;
import android.view.ViewGroup;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;

public class TimePickerBuilder {

    private final Context mContext;
    private final OnTimeSelectListener mListener;
    private String mTitle;
    private String mCancelText;
    private String mSubmitText;
    private boolean mOutSideCancelable = true;
    private boolean[] mType;
    private Calendar mDate;
    private Calendar mStartDate;
    private Calendar mEndDate;
    private String[] mLabels;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        mContext = context;
        mListener = listener;
    }

    public TimePickerBuilder setType(boolean[] type) {
        mType = type;
        return this;
    }

    public TimePickerBuilder setTitleText(String textContentTitle) {
        mTitle = textContentTitle;
        return this;
    }

    public TimePickerBuilder setCancelText(String textContentCancel) {
        mCancelText = textContentCancel;
        return this;
    }

    public TimePickerBuilder setSubmitText(String textContentConfirm) {
        mSubmitText = textContentConfirm;
        return this;
    }

    public TimePickerBuilder setOutSideCancelable(boolean cancelable) {
        mOutSideCancelable = cancelable;
        return this;
    }

    public TimePickerBuilder setDate(Calendar date) {
        mDate = date;
        return this;
    }

    public TimePickerBuilder setRangDate(Calendar startDate, Calendar endDate) {
        mStartDate = startDate;
        mEndDate = endDate;
        return this;
    }

    public TimePickerBuilder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
        mLabels = new String[]{year, month, day, hours, mins, seconds};
        return this;
    }

    /** NumberPicker columns do not wrap around in the stand-in. */
    public TimePickerBuilder isCyclic(boolean cyclic) {
        return this;
    }

    /** The stand-in always shows a dialog. */
    public TimePickerBuilder isDialog(boolean isDialog) {
        return this;
    }

    /** Labels are always shown beside each value in the stand-in. */
    public TimePickerBuilder isCenterLabel(boolean isCenterLabel) {
        return this;
    }

    /** The stand-in shows its own dialog window instead of joining the given view. */
    public TimePickerBuilder setDecorView(ViewGroup decorView) {
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(mContext, mListener, mTitle, mCancelText, mSubmitText,
                mOutSideCancelable, mType, mDate, mStartDate, mEndDate, mLabels);
    }
}
