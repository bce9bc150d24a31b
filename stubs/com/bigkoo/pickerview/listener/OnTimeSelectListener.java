// Stand-in for PickerView's OnTimeSelectListener: gets the chosen date on OK.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {

    void onTimeSelect(Date date, View v);
}
