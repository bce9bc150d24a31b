/*
 * Bottom popup listing house facilities in a four-column grid so the user can pick several. The
 * constructor hands the facility list and the already selected values to
 * HouseReleaseFacilitiesAdapter. Pressing OK asks the adapter for its result string, passes it to
 * the listener and dismisses. Showing dims the activity window and the dismiss listener restores
 * it.
 */
package com.allelin.app.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.allelin.app.R;
import com.allelin.app.adapter.HouseReleaseFacilitiesAdapter;
import com.allelin.app.ui.home.house.release.hire.HouseReleaseHireEntity;

import java.util.List;

/**
 * <desc> 选择房屋设施
 */
public class HouseReleaseFacilitiesPopup extends PopupWindow {
    private Activity mActivity;
    private HouseReleaseFacilitiesAdapter mAdapter;
    private OnFacilitiesClickListener mOnFacilitiesClickListener;

    public HouseReleaseFacilitiesPopup(Activity activity, List<HouseReleaseHireEntity.HouseParams> houseParamsList, List<String> selectedList, OnFacilitiesClickListener onFacilitiesClickListener) {
        mActivity = activity;
        mOnFacilitiesClickListener = onFacilitiesClickListener;
        initView(activity, houseParamsList, selectedList);
    }

    private void initView(Activity activity, List<HouseReleaseHireEntity.HouseParams> houseParamsList, List<String> selectedList) {
        // Inflated without a parent, so the layout root's own size attributes are not applied; the
        // size comes from setWidth and setHeight below.
        View view = activity.getLayoutInflater().inflate(R.layout.popup_house_release_facilities, null, false);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(activity, R.color.white)));

        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });
        TextView mTvTitle = view.findViewById(R.id.mTvTitle);
        mTvTitle.setText("屋内设施");

        RecyclerView mRecyclerView = view.findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new GridLayoutManager(mActivity, 4));
        // The adapter receives both the full list and selectedList; everything OK sends comes from
        // its getFacilitiesParams.
        mAdapter = new HouseReleaseFacilitiesAdapter(houseParamsList, selectedList);
        mAdapter.bindToRecyclerView(mRecyclerView);

        view.findViewById(R.id.mTvOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The adapter result is only read when a listener exists, but the popup closes
                // either way.
                if (mOnFacilitiesClickListener != null) {
                    String data = mAdapter.getFacilitiesParams();
                    mOnFacilitiesClickListener.onFacilitiesData(data);
                }
                dismiss();
            }
        });
    }

    /**
     * Dims or restores the whole activity window through its layout alpha: 0.5 while shown, 1
     * after dismiss.
     */
    private void setBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = alpha;
        mActivity.getWindow().setAttributes(lp);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Dimming happens before the popup is shown, so show(View) and direct calls both dim.
        setBackgroundAlpha(0.5f);
        super.showAtLocation(parent, gravity, x, y);
    }

    /**
     * Anchors at the bottom of the parent's window with no offset.
     */
    public void show(View parent) {
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    public interface OnFacilitiesClickListener {
        void onFacilitiesData(String data);
    }
}
