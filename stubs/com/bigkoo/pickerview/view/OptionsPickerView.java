// Stand-in for PickerView's OptionsPickerView: up to three option columns (linked or not) in a dialog; OK returns the indices.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {

    private final OnOptionsSelectListener mListener;
    private final String[] mLabels;
    private final int mSelectOption;
    private final NumberPicker mPicker1;
    private final NumberPicker mPicker2;
    private final NumberPicker mPicker3;
    private List<List<T>> mOptions2;
    private List<List<List<T>>> mOptions3;
    private boolean mLinked;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, String title,
                             String cancelText, String submitText, boolean outSideCancelable,
                             int selectOption, String[] labels) {
        super(context, title, cancelText, submitText, outSideCancelable);
        mListener = listener;
        mSelectOption = selectOption;
        mLabels = labels;
        mPicker1 = addColumn();
        mPicker2 = addColumn();
        mPicker3 = addColumn();
        mPicker1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (mLinked) {
                    fillSecond();
                    fillThird();
                }
            }
        });
        mPicker2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (mLinked) {
                    fillThird();
                }
            }
        });
    }

    public void setPicker(List<T> options1Items) {
        setPicker(options1Items, null, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
        setPicker(options1Items, options2Items, null);
    }

    public void setPicker(List<T> options1Items, List<List<T>> options2Items,
                          List<List<List<T>>> options3Items) {
        mLinked = true;
        mOptions2 = options2Items;
        mOptions3 = options3Items;
        fill(mPicker1, options1Items, 0, mSelectOption);
        fillSecond();
        fillThird();
    }

    public void setNPicker(List<T> options1Items, List<T> options2Items, List<T> options3Items) {
        mLinked = false;
        fill(mPicker1, options1Items, 0, mSelectOption);
        fill(mPicker2, options2Items, 1, 0);
        fill(mPicker3, options3Items, 2, 0);
    }

    @Override
    protected void onSubmit(View v) {
        if (mListener != null) {
            mListener.onOptionsSelect(mPicker1.getValue(), mPicker2.getValue(), mPicker3.getValue(), v);
        }
    }

    private void fillSecond() {
        int i = mPicker1.getValue();
        fill(mPicker2, mOptions2 != null && i < mOptions2.size() ? mOptions2.get(i) : null, 1, 0);
    }

    private void fillThird() {
        int i = mPicker1.getValue();
        int j = mPicker2.getValue();
        List<T> items = null;
        if (mOptions3 != null && i < mOptions3.size() && mOptions3.get(i) != null && j < mOptions3.get(i).size()) {
            items = mOptions3.get(i).get(j);
        }
        fill(mPicker3, items, 2, 0);
    }

    /** Shows the items' toString() (plus the column label) in the picker; an empty column is hidden. */
    private void fill(NumberPicker picker, List<T> items, int column, int selected) {
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        if (items == null || items.isEmpty()) {
            picker.setMaxValue(0);
            picker.setValue(0);
            picker.setVisibility(View.GONE);
            return;
        }
        String label = mLabels != null && mLabels[column] != null ? mLabels[column] : "";
        String[] values = new String[items.size()];
        for (int k = 0; k < values.length; k++) {
            values[k] = String.valueOf(items.get(k)) + label;
        }
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        picker.setValue(Math.max(0, Math.min(selected, values.length - 1)));
        picker.setVisibility(View.VISIBLE);
    }
}
