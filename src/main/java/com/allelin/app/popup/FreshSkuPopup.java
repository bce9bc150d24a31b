/*
 * Bottom popup for picking SKUs and a quantity for a fresh-produce item before submitting.
 * initView fills the header from the entity's model (cover image, starting price, stock) and hands
 * the entity's sku list to FreshSkuAdapter. The minus and plus buttons rewrite the quantity text
 * through numChange. Submit reads that text and the adapter's selected SKU ids, passes both to the
 * listener set by setOnSelectListener, and dismisses. Showing dims the activity window and
 * dismissal restores it.
 */
package com.allelin.app.popup;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.allelin.app.R;
import com.allelin.app.adapter.FreshSkuAdapter;
import com.allelin.app.ui.fresh.FreshSpecificationsEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * <desc> 果蔬商品规格选择
 */
public class FreshSkuPopup extends PopupWindow {
    private Activity mActivity;
    private TextView mTvNum;
    private FreshSpecificationsEntity mFreshEntity;
    private OnSelectListener mOnSelectListener;
    private FreshSkuAdapter mAdapter;

    public FreshSkuPopup(Activity activity, FreshSpecificationsEntity entity) {
        mActivity = activity;
        mFreshEntity = entity;
        initView();
    }

    private void initView() {
        View view = mActivity.getLayoutInflater().inflate(R.layout.popup_fresh_sku, null, false);
        setContentView(view);
        ImageView mIvPic = view.findViewById(R.id.mIvPic);
        TextView mTvPrice = view.findViewById(R.id.mTvPrice);
        TextView mTvStock = view.findViewById(R.id.mTvStock);
        RecyclerView mRecyclerView = view.findViewById(R.id.mRecyclerView);
        // Vertical scrolling is turned off, so the SKU list never scrolls on its own inside the
        // popup.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity.getApplicationContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        mTvNum = view.findViewById(R.id.mTvNum);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(mActivity, R.color.white)));

        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });

        // mFreshEntity.model must be non-null, because these three lines dereference it directly.
        Glide.with(mActivity).load(mFreshEntity.model.cover).apply(new RequestOptions().centerCrop()).into(mIvPic);
        mTvPrice.setText("¥" + mFreshEntity.model.qibu_price);
        mTvStock.setText("库存" + mFreshEntity.model.kucun + "件");

        // The adapter owns the SKU selection state that submit later reads through getSelectSku.
        mAdapter = new FreshSkuAdapter(mFreshEntity.sku);
        mAdapter.bindToRecyclerView(mRecyclerView);

        view.findViewById(R.id.mTvLess).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                numChange(false);
            }
        });
        view.findViewById(R.id.mTvAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                numChange(true);
            }
        });
        view.findViewById(R.id.mTvSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String num = mTvNum.getText().toString().trim();
                // Only an empty quantity is rejected here; the text is parsed as an int below.
                if (TextUtils.isEmpty(num)) {
                    Toast.makeText(mActivity.getApplicationContext(), "请选中购买数量", Toast.LENGTH_SHORT).show();
                    return;
                }
                Set<String> skuData = mAdapter.getSelectSku();
                StringBuilder skuIds = new StringBuilder();
                // Selected ids are joined with commas in the set's iteration order, e.g. {"3","7"}
                // gives "3,7"; a null set gives an empty string.
                if (skuData != null) {
                    List<String> list = new ArrayList<>(skuData);
                    for (int i = 0; i < list.size(); i++) {
                        if (i != 0) {
                            skuIds.append(",");
                        }
                        skuIds.append(list.get(i));
                    }
                }
                // The popup is dismissed whether or not a listener is set.
                if (mOnSelectListener != null) {
                    mOnSelectListener.onClick(Integer.parseInt(num), skuIds.toString());
                }
                dismiss();
            }
        });
    }

    /**
     * Reads the current quantity, falls back to 1 when it is not a number, steps it by one and
     * clamps it at 1. For example, "1" with minus gives 0 and is shown as 1, and an empty field
     * with plus gives 2.
     */
    private void numChange(boolean isAdd) {
        String numStr = mTvNum.getText().toString().trim();
        int num;
        try {
            num = Integer.parseInt(numStr);
        } catch (NumberFormatException e) {
            num = 1;
            e.printStackTrace();
        }
        if (isAdd) {
            num++;
        } else {
            num--;
        }
        if (num < 1) {
            num = 1;
        }
        mTvNum.setText(String.valueOf(num));
    }

    private void setBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = alpha;
        mActivity.getWindow().setAttributes(lp);
    }

    /**
     * show(View) routes through this override, so the activity window is dimmed before the popup
     * appears.
     */
    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        setBackgroundAlpha(0.5f);
        super.showAtLocation(parent, gravity, x, y);
    }

    public void show(View parent) {
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Returns this so the listener can be chained onto the constructor before show.
     */
    public FreshSkuPopup setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
        return this;
    }

    public interface OnSelectListener {
        void onClick(int num, String skuIds);
    }
}
