/*
 * Shows one new-house listing. It reads the listing id from the launching intent, fetches the
 * details once on create and fills the banner, text fields, tag flow and three lists (floor plans,
 * comments, advisers) from the reply. The id is reused by the collect and comment requests. The
 * phone number kept from the detail reply drives the call button. Network calls run on the io
 * scheduler and deliver results on the main thread, and the UI is only touched after a success
 * flag is checked.
 */
package com.allelin.app.ui.home.house.detail.new_house;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.allelin.app.R;
import com.allelin.app.adapter.CommentListAdapter;
import com.allelin.app.adapter.HouseNewDetailAdviserAdapter;
import com.allelin.app.adapter.HouseNewDetailHuxingAdapter;
import com.allelin.app.base.activity.BaseActionBarActivity;
import com.allelin.app.net.BaseResultObserver;
import com.allelin.app.net.CommEntity;
import com.allelin.app.popup.ReleaseCommentPopup;
import com.allelin.app.utils.DpUtils;
import com.allelin.app.utils.ToolUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * Each adapter is bound to its RecyclerView once in onCreate. Later loads only swap data through
 * setNewData, so a repeated detail load replaces the lists rather than appending to them.
 */
public class HouseNewDetailActivity extends BaseActionBarActivity {
    private ConvenientBanner<String> mConvenientBanner;
    private TextView mTvTitle;
    private TagFlowLayout mTagFlowLayout;
    private TextView mTvMoney;
    private TextView mTvOpenTime;
    private TextView mTvHuxing;
    private TextView mTvJianmian;
    private TextView mTvAddress;
    private TextView mTvZhuliHuxing;
    private TextView mTvGuwen;
    private TextView mTvCollect;
    private  HouseNewDetailAdviserAdapter mAdviserAdapter;
    private HouseNewDetailHuxingAdapter mHuxingAdapter;
    private CommentListAdapter mCommentListAdapter;

    /**
     * Empty until onCreate overwrites it with the "id" extra. It becomes null if the activity was
     * launched without that extra, and the same value is sent with every detail, collect and
     * comment request.
     */
    private String mId = "";
    /**
     * Set only by setHouseData after a successful detail load. While it is still empty, the call
     * button reloads the details instead of dialing.
     */
    private String tel = "";

    /**
     * Puts the listing id under the "id" key, which is the same key onCreate reads back.
     */
    public static void start(Activity activity, String id) {
        Intent intent = new Intent(activity, HouseNewDetailActivity.class);
        intent.putExtra("id", id);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_new_detail);
        createActionBar().setTitleContent("详情").setLeftBack();
        mId = getIntent().getStringExtra("id");
        mConvenientBanner = findViewById(R.id.mConvenientBanner);
        mTvTitle = findViewById(R.id.mTvTitle);
        mTagFlowLayout = findViewById(R.id.mTagFlowLayout);
        mTvMoney = findViewById(R.id.mTvMoney);
        mTvOpenTime = findViewById(R.id.mTvOpenTime);
        mTvHuxing = findViewById(R.id.mTvHuxing);
        mTvJianmian = findViewById(R.id.mTvJianmian);
        mTvAddress = findViewById(R.id.mTvAddress);
        mTvZhuliHuxing = findViewById(R.id.mTvZhuliHuxing);
        mTvGuwen = findViewById(R.id.mTvGuwen);
        mTvCollect = findViewById(R.id.mTvCollect);

        RecyclerView recyclerViewHuxing = findViewById(R.id.mRecyclerViewHuxing);
        // Floor plans are laid out three per row. For example, five plans fill one full row and
        // two cells of a second row.
        recyclerViewHuxing.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
        mHuxingAdapter = new HouseNewDetailHuxingAdapter();
        mHuxingAdapter.bindToRecyclerView(recyclerViewHuxing);

        RecyclerView recyclerViewComment = findViewById(R.id.mRecyclerViewComment);
        recyclerViewComment.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mCommentListAdapter = new CommentListAdapter();
        mCommentListAdapter.bindToRecyclerView(recyclerViewComment);

        RecyclerView recyclerViewGuwen = findViewById(R.id.mRecyclerViewGuwen);
        recyclerViewGuwen.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mAdviserAdapter = new HouseNewDetailAdviserAdapter();
        mAdviserAdapter.bindToRecyclerView(recyclerViewGuwen);
        // Tapping an adviser row opens the dialer prefilled with that adviser's own number. It
        // does not use the listing's number, and ACTION_DIAL only prefills the dialer without
        // placing the call.
        mAdviserAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                HouseNewDetailEntity.GuwenListEntity item = mAdviserAdapter.getItem(position);
                if (item != null) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + item.tel));
                    startActivity(intent);
                }
            }
        });


        findViewById(R.id.mTvCall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the first load failed or has not returned, no number is known yet. A tap then
                // starts another fetch, and the user has to tap again once it succeeds.
                if (TextUtils.isEmpty(tel)) {
                    getHouseNewDetailData();
                } else {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
                    startActivity(intent);
                }
            }
        });

        findViewById(R.id.mLayoutComment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReleaseComment();
            }
        });

        mTvCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collect();
            }
        });
        // Runs last so that every view and adapter field is assigned before the reply can reach
        // the callback.
        getHouseNewDetailData();
    }


    /**
     * 获取新房详情
     */

    private void getHouseNewDetailData() {
        // The request is subscribed on the io scheduler and observed on the main thread so that
        // the callback can set views. bindToLifecycle ties the subscription to this activity's
        // lifecycle.
        getController().getHouseNewDetailData(mId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<HouseNewDetailEntity>bindToLifecycle())
                .subscribe(new BaseResultObserver<HouseNewDetailEntity>() {
                    @Override
                    protected void onRequestComplete(HouseNewDetailEntity detailEntity) {
                        // The list fields sit on the nested data object, not on the outer
                        // response. Nothing is updated unless the response is non-null and reports
                        // success.
                        if (detailEntity != null && detailEntity.isSuccess()) {
                            setHouseData(detailEntity.data.model);
                            // The section headers show the list sizes. For example, four floor
                            // plans give a header count of (4).
                            mTvZhuliHuxing.setText("主力户型(" + detailEntity.data.huxing.size() + ")");
                            mTvGuwen.setText("置业顾问(" + detailEntity.data.guwen_list.size() + ")");
                            mHuxingAdapter.setNewData(detailEntity.data.huxing);
                            mCommentListAdapter.setNewData(detailEntity.data.comment_list);
                            mAdviserAdapter.setNewData(detailEntity.data.guwen_list);

                            // Only the exact string "1" counts as collected. Any other value,
                            // including null, shows the uncollected icon and text.
                            if (TextUtils.equals(detailEntity.data.isShoucang, "1")) {
                                mTvCollect.setCompoundDrawablesRelativeWithIntrinsicBounds(0
                                        , R.drawable.icon_collection_true
                                        , 0
                                        , 0);
                                mTvCollect.setText("已收藏");
                            } else {
                                mTvCollect.setCompoundDrawablesRelativeWithIntrinsicBounds(0
                                        , R.drawable.icon_collection_false
                                        , 0
                                        , 0);
                                mTvCollect.setText("收藏");
                            }
                        }
                    }
                });
    }

    /**
     * Fills the header area from the model part of the reply. It also stores the listing's phone
     * number for the call button.
     */
    private void setHouseData(HouseNewDetailEntity.ModelEntity data) {
        setBannerData(data.lunbo_covers);
        mTvTitle.setText(data.title);
        // A new TagAdapter is set on each load, so repeated loads rebuild the tags. Each label is
        // inflated with no parent and shows a single tag string.
        mTagFlowLayout.setAdapter(new TagAdapter<String>(data.biaoqian) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                View tvView = LayoutInflater.from(mContext).inflate(R.layout.layout_house_label, null, false);
                ((TextView) tvView.findViewById(R.id.mTvName)).setText(s);
                return tvView;
            }
        });
        // The price string has a fixed suffix appended, meaning a starting price.
        mTvMoney.setText(data.money + "起");
        mTvOpenTime.setText(data.kaipan_time);
        mTvHuxing.setText(data.fangxing);
        mTvJianmian.setText(data.mianji);
        mTvAddress.setText(data.address);
        tel = data.tel;

    }

    /**
     * 轮播图
     */
    private void setBannerData(final ArrayList<String> mList) {
        // A null or empty list returns early and leaves any pages already in the banner unchanged.
        if (mList == null || mList.isEmpty()) {
            return;
        }
        // The creator builds a new holder for every page. Tapping a page opens the image viewer on
        // the full URL list, starting at the tapped index.
        mConvenientBanner.setPages(new CBViewHolderCreator() {
            @Override
            public Holder createHolder() {
                return new BannerHolderCreator();

            }
        }, mList)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        ToolUtils.showBigImg(HouseNewDetailActivity.this, mList, position, getRootView());
                    }
                });
    }


    /**
     * Keeps the ImageView made in createView so that UpdateUI can load into it. UpdateUI therefore
     * relies on createView having been called first on the same holder.
     */
    private class BannerHolderCreator implements Holder<String> {
        private ImageView mImageView = null;

        @Override
        public View createView(Context context) {
            mImageView = new ImageView(context);
            mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return mImageView;
        }

        @Override
        public void UpdateUI(Context context, int position, String data) {
            // Glide is asked for an image as wide as the first value of ToolUtils.getSystemDisplay
            // and 210dp tall. FIT_XY then stretches it over the view.
            final RequestOptions options = new RequestOptions()
                    .override(ToolUtils.getSystemDisplay(context)[0]
                            , (int) DpUtils.dip2px(context, 210));
            Glide.with(context).load(data).apply(options).into(mImageView);
        }

    }

    // 弹出发送评论
    private void showReleaseComment() {
        // The text entered in the popup is handed to comment(), which posts it for this listing.
        new ReleaseCommentPopup(this, new ReleaseCommentPopup.OnSendListener() {
            @Override
            public void onSend(String comment) {
                comment(comment);
            }

        }).show();
    }

    /**
     * 收藏
     */
    private void collect(){
        // Sends the fixed value "12" with the listing id. Unlike the other two requests, this
        // subscription is not bound to the lifecycle.
        getController().collect("12",mId).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseResultObserver<CommEntity<String>>() {
                    @Override
                    protected void onRequestComplete(CommEntity<String> entity) {
                        showToast(entity.data);
                        // The button state is decided by the server's message text. Only an exact
                        // match with the success text shows the collected icon, and every other
                        // message shows the uncollected state.
                        if (TextUtils.equals(entity.data,"收藏成功")) {
                            mTvCollect.setCompoundDrawablesRelativeWithIntrinsicBounds(0
                                    , R.drawable.icon_collection_true
                                    , 0
                                    , 0);
                            mTvCollect.setText("已收藏");
                        } else {
                            mTvCollect.setCompoundDrawablesRelativeWithIntrinsicBounds(0
                                    , R.drawable.icon_collection_false
                                    , 0
                                    , 0);
                            mTvCollect.setText("收藏");
                        }

                    }
                });
    }

    private void comment(String content){
        // Posts the comment with the same fixed value "12" and the listing id. On success it only
        // shows the returned message and does not reload the comment list.
        getController().sendComment(content,"12",mId).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<CommEntity<String>>bindToLifecycle())
                .subscribe(new BaseResultObserver<CommEntity<String>>() {
                    @Override
                    protected void onRequestComplete(CommEntity<String> entity) {
                        if (entity != null && entity.isSuccess()) {
                            showToast(entity.data);
                        }
                    }
                });
    }
}
