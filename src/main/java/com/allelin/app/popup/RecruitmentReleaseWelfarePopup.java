/*
 * Shows a bottom sheet over the activity where the user picks welfare items from a four-column
 * grid, then hands the adapter's combined selection string to a listener. The constructor stores
 * the activity and listener before building the view, because the grid setup reads the stored
 * activity. Showing through showAtLocation dims the host window to half opacity. The dismiss
 * listener restores full opacity whichever way the popup closes, whether by the OK button or an
 * outside touch.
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
import com.allelin.app.adapter.RecruitmentReleaseWelfareAdapter;

import java.util.List;

/**
 * 选择福利页面
 */
public class RecruitmentReleaseWelfarePopup extends PopupWindow {

    private Activity mActivity;
    private OnWelfareClickListener mOnWelfareClickListener;
    private RecruitmentReleaseWelfareAdapter mAdapter;

    public RecruitmentReleaseWelfarePopup(Activity activity,List<String> welfareList,List<String> defWelfareList,OnWelfareClickListener listener) {
        this.mActivity = activity;
        this.mOnWelfareClickListener = listener;
        initView(activity,welfareList,defWelfareList);
    }

    private void initView(Activity activity, List<String> welfareList, List<String> defWelfareList) {
        // Reuses the facilities layout; only the title text is changed below.
        View view = activity.getLayoutInflater().inflate(R.layout.popup_house_release_facilities, null, false);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(activity, R.color.white)));
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1.0f);
            }
        });
        ((TextView) view.findViewById(R.id.mTvTitle)).setText("福利");
        final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.mRecyclerView);
        // Uses the field rather than the parameter, so it depends on the constructor having set
        // mActivity before it calls initView.
        recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 4));
        mAdapter = new RecruitmentReleaseWelfareAdapter(welfareList,defWelfareList);
        mAdapter.bindToRecyclerView(recyclerView);
        // OK always dismisses the popup; without a listener the selection is simply dropped.
        view.findViewById(R.id.mTvOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnWelfareClickListener != null){
                    String facilitiesParams = mAdapter.getFacilitiesParams();
                    mOnWelfareClickListener.onWelfareData(facilitiesParams);
                }
                dismiss();
            }
        });

    }

    private void setBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams layoutParams = mActivity.getWindow().getAttributes();
        layoutParams.alpha = alpha;
        mActivity.getWindow().setAttributes(layoutParams);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        setBackgroundAlpha(0.5f);
        super.showAtLocation(parent, gravity, x, y);
    }

    public void show(View v) {
        showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Receives the adapter's selection string once, when OK is tapped.
     */
    public interface OnWelfareClickListener {
        void onWelfareData(String data);
    }

}
