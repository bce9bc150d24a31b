/*
 * Shows the details of one convenience-phone entry, identified by the id extra passed to start.
 * onCreate binds the views and issues a single detail request. Its response fills the picture,
 * title, tags, contact fields and picture list through setDetailData, and it sets the collection
 * button from the isShoucang flag. mTel is shared state: setDetailData stores it and the tel/call
 * click path reads it, so calling does nothing until the detail has loaded. The collection button
 * sends a separate request and redraws itself from the server's reply message.
 */
package com.allelin.app.ui.home.convenience.phone;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.allelin.app.R;
import com.allelin.app.adapter.PhoneDetailPictureAdapter;
import com.allelin.app.base.activity.BaseActionBarActivity;
import com.allelin.app.dialog.CommonDialog;
import com.allelin.app.net.BaseResultObserver;
import com.allelin.app.net.CommEntity;
import com.allelin.app.ui.mine.business.enter.BusinessEnterActivity;
import com.allelin.app.ui.service.detail.ServiceDetailEntity;
import com.allelin.app.utils.DpUtils;
import com.allelin.app.utils.ToolUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class PhoneDetailActivity extends BaseActionBarActivity implements View.OnClickListener {
    /**
     * The id goes in under the key "id", which onCreate reads back; this is how the screen learns
     * which entry to load.
     */
    public static void start(Context context, String id) {
        Intent intent = new Intent(context, PhoneDetailActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    private ImageView mIvPic;
    private TextView mTvTitle, mTvReadNum, mTvTel, mTvAddress, mTvDesc, mTvCollection;
    private TagFlowLayout mTagFlowLayout;
    private RecyclerView mRecyclerView;
    private PhoneDetailPictureAdapter mPicAdapter;

    /**
     * onCreate overwrites this with getStringExtra, which yields null when the extra is absent.
     */
    private String mId = "";
    /**
     * Stays null until a detail response arrives; onClick checks it with TextUtils.isEmpty before
     * offering a call.
     */
    private String mTel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_detail);
        createActionBar()
                .setTitleContent("详情")
                .setLeftBack();

        mId = getIntent().getStringExtra("id");

        // mTvTel and mTvCall both route to the same case in onClick, so tapping the number or the
        // call button behaves identically.
        findViewById(R.id.mTvEnter).setOnClickListener(this);

        mTvCollection = (TextView) findViewById(R.id.mTvCollection);
        mTvCollection.setOnClickListener(this);
        findViewById(R.id.mTvCall).setOnClickListener(this);

        mIvPic = (ImageView) findViewById(R.id.mIvPic);
        mTvTitle = (TextView) findViewById(R.id.mTvTitle);
        mTagFlowLayout = (TagFlowLayout) findViewById(R.id.mTagFlowLayout);
        mTvReadNum = (TextView) findViewById(R.id.mTvReadNum);
        mTvTel = (TextView) findViewById(R.id.mTvTel);
        mTvTel.setOnClickListener(this);
        mTvAddress = (TextView) findViewById(R.id.mTvAddress);
        mTvDesc = (TextView) findViewById(R.id.mTvDesc);

        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        int width = (int) (ToolUtils.getSystemDisplay(getApplicationContext())[0] - DpUtils.dip2px(getApplicationContext(), 90)) / 3;

        mPicAdapter = new PhoneDetailPictureAdapter();
        // The adapter is bound before the request starts, so setNewData in setDetailData always
        // has a RecyclerView to fill.
        mPicAdapter.bindToRecyclerView(mRecyclerView);

        // The detail is fetched once per onCreate; this screen has no refresh path.
        getServiceDetailData();
    }

    private void getServiceDetailData() {
        // The request runs on the io scheduler and its result is delivered on the main thread, so
        // the view updates in onRequestComplete are made on the UI thread;
        // compose(bindToLifecycle()) ties the subscription to this activity.
        getController().getConveniencePhoneDetailData(mId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<ServiceDetailEntity>() {
                    @Override
                    protected void onRequestComplete(ServiceDetailEntity result) {
                        // On a null or unsuccessful response nothing is touched, so the views keep
                        // their layout defaults.
                        if (null != result && result.isSuccess()) {
                            ServiceDetailEntity.ModelEntity modelEntity = result.data.model;
                            if (modelEntity != null) {
                                setDetailData(modelEntity);
                            }

                            // TextUtils.equals treats null like any non-matching value, so only
                            // the exact string "1" shows the collected icon and label; anything
                            // else, including a missing flag, shows the uncollected state.
                            if (TextUtils.equals(result.data.isShoucang, "1")) {
                                mTvCollection.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.icon_house_collection_true, 0, 0);
                                mTvCollection.setText("已收藏");
                            } else {
                                mTvCollection.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.icon_house_collection_false, 0, 0);
                                mTvCollection.setText("收藏");
                            }
                        }
                    }
                });
    }

    private void setDetailData(ServiceDetailEntity.ModelEntity entity) {
        // The cover is center-cropped and decoded at 100×85 dp converted to pixels for this
        // device.
        RequestOptions options = new RequestOptions().centerCrop().override((int) DpUtils.dip2px(getApplicationContext(), 100), (int) DpUtils.dip2px(getApplicationContext(), 85));
        Glide.with(this).load(entity.cover).apply(options).into(mIvPic);
        mTvTitle.setText(entity.title);
        // The tag adapter is only set when there is at least one tag; with a null or empty list
        // the flow layout is left as it was.
        if (entity.biaoqian != null && entity.biaoqian.size() > 0) {
            mTagFlowLayout.setAdapter(new TagAdapter<String>(entity.biaoqian) {
                @Override
                public View getView(FlowLayout parent, int position, String tag) {
                    View view = LayoutInflater.from(mContext).inflate(R.layout.layout_education_type_label, null, false);
                    TextView tv = (TextView) view.findViewById(R.id.mTvLabelName);
                    tv.setText(tag);
                    return view;
                }
            });
        }
        mTvReadNum.setText(entity.readnumber);
        mTvTel.setText(entity.tel);
        // Kept for callTel and the dial intent, which read this field rather than the TextView
        // text.
        mTel = entity.tel;
        mTvAddress.setText(entity.address);
        mTvDesc.setText(entity.summery);
        // Replaces the picture list with the entity's covers in one call.
        mPicAdapter.setNewData(entity.covers);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mTvEnter:
                BusinessEnterActivity.start(this);
                break;

            case R.id.mTvTel:
            case R.id.mTvCall:
                // Guards both the number tap and the call button: with no number loaded yet, or an
                // empty one, the tap is ignored.
                if (!TextUtils.isEmpty(mTel)) {
                    callTel();
                }
                break;

            case R.id.mTvCollection:
                collect();
                break;
        }
    }

    private void callTel() {
        // The number is shown in a confirmation dialog first; ACTION_DIAL only opens the dialer
        // prefilled with "tel:" plus the number, and the user still places the call there.
        new CommonDialog(this)
                .setMessage("拨打电话：" + mTel)
                .setLeftButton("取消", new CommonDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .setRightButton("拨打", new CommonDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog) {
                        dialog.dismiss();
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mTel));
                        startActivity(intent);
                    }
                })
                .show();
    }

    private void collect() {
        // Sends the fixed type code "24" together with this entry's id. The new collected state is
        // taken from the reply's message text, not from a flag.
        getController().collect("24", mId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseResultObserver<CommEntity<String>>() {
                    @Override
                    protected void onRequestComplete(CommEntity<String> result) {
                        if (null != result && result.isSuccess()) {
                            // The server's message is shown to the user as a toast, whatever it
                            // says.
                            showToast(result.data);
                            // Only the exact text "收藏成功" switches to the collected look. Any other
                            // message, or a null one, shows the uncollected state; so a reply
                            // confirming removal turns the button back to "收藏".
                            if (TextUtils.equals(result.data, "收藏成功")) {
                                mTvCollection.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.icon_house_collection_true, 0, 0);
                                mTvCollection.setText("已收藏");
                            } else {
                                mTvCollection.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.icon_house_collection_false, 0, 0);
                                mTvCollection.setText("收藏");
                            }
                        }
                    }
                });
    }
}
