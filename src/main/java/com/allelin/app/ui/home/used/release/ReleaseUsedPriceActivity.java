/*
 * Lets the seller enter a fixed price, a purchase price and a postage option for a used item, then
 * returns them to the calling screen as an activity result. The caller opens it through start,
 * passing the postage option labels and any earlier values, and onCreate restores those values.
 * Both the option picker and submit use the chosen label to decide whether the freight-price field
 * is shown and required. postage_id carries the chosen option, both in and out, as the string form
 * of its index in the label list.
 */
package com.allelin.app.ui.home.used.release;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.allelin.app.R;
import com.allelin.app.base.activity.BaseActionBarActivity;
import com.allelin.app.utils.ToolUtils;

import java.util.ArrayList;

/**
 * 发布闲置-价格
 */
public class ReleaseUsedPriceActivity extends BaseActionBarActivity {
    /**
     * Shows the label of the chosen postage option; submit treats empty text here as no choice
     * made.
     */
    private TextView mTvFreight;
    private EditText mEtPrice;
    private EditText mEtBuyPrice;
    /**
     * Container of the freight-price input; it is visible only while the chosen label equals 买家付.
     */
    private FrameLayout mLayoutFreightPrice;
    /**
     * Editable freight-price input, which submit reads only for the 买家付 option.
     */
    private EditText mTvFreightPrice;
    private ArrayList<String> mPostageList = null;
    private OptionsPickerView<String> mPostagePickerView = null;
    /**
     * String form of the selected index into mPostageList, e.g. "1" for the second label; it goes
     * back under the freight extra.
     */
    private String postage_id;

    /**
     * Starts the screen for a result under requestCode. The extra keys here must match the ones
     * onCreate reads, and the caller receives the extras price, buyPrice, freight and, for 买家付
     * only, freightPrice.
     */
    public static void start(Activity context, int requestCode, ArrayList<String> postageList, String price, String buyPrice, String postage_id, String freightPrice) {
        Intent intent = new Intent(context, ReleaseUsedPriceActivity.class);
        intent.putStringArrayListExtra("postage", postageList);
        intent.putExtra("price", price);
        intent.putExtra("buyPrice", buyPrice);
        intent.putExtra("postage_id", postage_id);
        intent.putExtra("freightPrice", freightPrice);
        context.startActivityForResult(intent, requestCode);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_used_price);
        createActionBar().setTitleContent("发布二手").setLeftBack();
        // The label list must be read before initPostagePickerView, which builds the picker from
        // it.
        mPostageList = getIntent().getStringArrayListExtra("postage");
        findViewById(R.id.mLayoutFreight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToolUtils.hideKeyboard(ReleaseUsedPriceActivity.this, v);
                // The picker is null when no labels were passed, so tapping the row then does
                // nothing.
                if (mPostagePickerView != null) {
                    mPostagePickerView.show();
                }
            }
        });
        mTvFreight = findViewById(R.id.mTvFreight);
        mEtBuyPrice = findViewById(R.id.mEtBuyPrice);
        mEtPrice = findViewById(R.id.mEtPrice);
        mLayoutFreightPrice = findViewById(R.id.mLayoutFreightPrice);
        mTvFreightPrice = findViewById(R.id.mTvFreightPrice);
        // Runs after the views are bound because the selection callback writes into mTvFreight and
        // mLayoutFreightPrice.
        initPostagePickerView();
        findViewById(R.id.mTvSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToolUtils.hideKeyboard(ReleaseUsedPriceActivity.this, v);
                submit();
            }
        });

        mEtPrice.setText(getIntent().getStringExtra("price"));
        mEtBuyPrice.setText(getIntent().getStringExtra("buyPrice"));
        mTvFreightPrice.setText(getIntent().getStringExtra("freightPrice"));
        postage_id = getIntent().getStringExtra("postage_id");
        // Restores the earlier choice: with postage_id "1" the second label is shown, and the
        // freight-price container opens if that label is 买家付. A null or non-numeric postage_id, a
        // null list or an index out of range throws; the exception is caught and printed, leaving
        // the label empty and the container as the layout defines it.
        try {
            String freightString = mPostageList.get(Integer.parseInt(postage_id));
            mTvFreight.setText(freightString);
            if(TextUtils.equals(freightString,"买家付")){
                mLayoutFreightPrice.setVisibility(View.VISIBLE);
            }else{
                mLayoutFreightPrice.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the picker once; later calls return early, and a null or empty label list leaves
     * mPostagePickerView null.
     */
    private void initPostagePickerView() {
        if (mPostagePickerView != null) {
            return;
        }
        if (mPostageList != null && !mPostageList.isEmpty()) {
            mPostagePickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    mTvFreight.setText(mPostageList.get(options1).trim());
                    // Stores the picked position, so choosing the second entry sets postage_id to
                    // "1".
                    postage_id=String.valueOf(options1);
                    if(TextUtils.equals(mPostageList.get(options1),"买家付")){
                        mLayoutFreightPrice.setVisibility(View.VISIBLE);
                    }else{
                        mLayoutFreightPrice.setVisibility(View.GONE);
                    }
                }
            })
                    .setTitleText("选择邮费")
                    .setDecorView((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content))
                    .build();
            mPostagePickerView.setPicker(mPostageList);
        }
    }

    /**
     * Validates in order: fixed price, purchase price, postage choice, then freight price only for
     * 买家付. The first empty field shows a toast and returns without setting a result.
     */
    private void submit() {
        String price = mEtPrice.getText().toString().trim();
        if (TextUtils.isEmpty(price)) {
            showToast("请输入一口价");
            return;
        }
        String buyPrice = mEtBuyPrice.getText().toString().trim();
        if (TextUtils.isEmpty(buyPrice)) {
            showToast("请输入入手价");
            return;
        }
        String freight = mTvFreight.getText().toString().trim();
        if (TextUtils.isEmpty(freight)) {
            showToast("请选择运费");
            return;
        }
        Intent intent = new Intent();

        // Compares the displayed label, so the freight price is required and returned only for the
        // 买家付 option; for any other option the freightPrice extra is absent.
        if(TextUtils.equals(freight,"买家付")){
            String freightPrice = mTvFreightPrice.getText().toString().trim();
            if (TextUtils.isEmpty(freightPrice)) {
                showToast("请输入邮费价格");
                return;
            }
            intent.putExtra("freightPrice", freightPrice);
        }

        intent.putExtra("price", price);
        intent.putExtra("buyPrice", buyPrice);
        // The postage choice goes back as the index string under the key freight, not postage_id.
        intent.putExtra("freight", postage_id);
        setResult(RESULT_OK, intent);
        finish();
    }
}
