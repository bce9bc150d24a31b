/*
 * Shows one home-decoration provider's detail screen, opened through start with the provider id,
 * and lets the user call, book, comment and navigate from it. onCreate binds every view and
 * listener first, then calls getDetailData, whose callback fills the banner, header, rating, case
 * grid and comment list and stores tel and the map listener. Reservation and comment requests both
 * reuse mId from the launch intent and only show the server's toast text on success. All three
 * requests run on the io scheduler and deliver results on the main thread, where views are
 * touched.
 */
package com.allelin.app.ui.home.decorate.detail;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.allelin.app.R;
import com.allelin.app.adapter.CommentListAdapter;
import com.allelin.app.adapter.DecorateDetailCaseAdapter;
import com.allelin.app.base.CommentListEntity;
import com.allelin.app.base.activity.BaseActionBarActivity;
import com.allelin.app.net.BaseResultObserver;
import com.allelin.app.net.CommEntity;
import com.allelin.app.popup.EducationSignUpPopup;
import com.allelin.app.popup.NavigationPopup;
import com.allelin.app.popup.ReleaseCommentPopup;
import com.allelin.app.ui.home.decorate.cases.detail.DecorateCaseDetailActivity;
import com.allelin.app.utils.DpUtils;
import com.allelin.app.utils.ToolUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 家装
 */
public class DecorateDetailActivity extends BaseActionBarActivity {

    /**
     * Image carousel fed from the model's covers list; stays without pages if that list is null or
     * empty.
     */
    private ConvenientBanner<String> mConvenientBanner;
    private TextView mTvTitle;
    private ImageView mIvLogo;
    private TextView mTvCase;
    private TextView mTvAddress;

    private RecyclerView mRecyclerViewCase;
    private DecorateDetailCaseAdapter mCaseAdapter;

    private RecyclerView mRecyclerViewComment;
    private CommentListAdapter mCommentAdapter;

    private ImageView mTvPhoneCall;
    private RatingBar mRatingBar;
    private TextView mTvCaseCount;
    private EducationSignUpPopup mSignUpPopup;

    /**
     * Provider id from the launch intent; sent with the detail load, the reservation and every
     * comment.
     */
    private String mId = "";
    /**
     * Phone number copied from the loaded model; stays null until getDetailData succeeds, so the
     * call button does nothing before then.
     */
    private String tel;

    /**
     * Puts the id under the "id" extra, the same key onCreate reads back.
     */
    public static void start(Context context, String id) {
        Intent intent = new Intent(context, DecorateDetailActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_decorate_detail);
        createActionBar().setTitleContent("详情").setLeftBack();
        // getStringExtra replaces the "" default, giving null if the extra is absent.
        mId = getIntent().getStringExtra("id");

        mConvenientBanner = (ConvenientBanner<String>) findViewById(R.id.mConvenientBanner);
        mTvTitle = (TextView) findViewById(R.id.mTvTitle);
        mIvLogo = (ImageView) findViewById(R.id.mIvLogo);
        mTvCase = (TextView) findViewById(R.id.mTvCase);
        mTvAddress = (TextView) findViewById(R.id.mTvAddress);

        mRecyclerViewCase = (RecyclerView) findViewById(R.id.mRecyclerViewCase);
        // Two columns, so cases fill left to right, then the next row.
        mRecyclerViewCase.setLayoutManager(new GridLayoutManager(this, 2));
        mCaseAdapter = new DecorateDetailCaseAdapter(this);
        mCaseAdapter.bindToRecyclerView(mRecyclerViewCase);
        // Opens the tapped case by its own id; getItem can return null for a stale position, hence
        // the check.
        mCaseAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DecorateDetailEntity.CaseEntity index = mCaseAdapter.getItem(position);
                if (index != null) {
                    DecorateCaseDetailActivity.start(DecorateDetailActivity.this, index.id);
                }
            }
        });

        mRecyclerViewComment = (RecyclerView) findViewById(R.id.mRecyclerViewComment);
        mRecyclerViewComment.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mCommentAdapter = new CommentListAdapter();
        mCommentAdapter.bindToRecyclerView(mRecyclerViewComment);
        mCommentAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                CommentListEntity index = mCommentAdapter.getItem(position);
                if (index != null) {
                    // Only the mTvComment child reacts; the posted comment goes to this provider
                    // through mId, not to the tapped comment.
                    if (view.getId() == R.id.mTvComment) {
                        new ReleaseCommentPopup(DecorateDetailActivity.this, new ReleaseCommentPopup.OnSendListener() {
                            @Override
                            public void onSend(String content) {
                                comment(content);
                            }
                        }).show();
                    }
                }
            }
        });

        mTvPhoneCall = (ImageView) findViewById(R.id.mTvPhoneCall);
        mRatingBar = (RatingBar) findViewById(R.id.mRatingBar);
        mTvCaseCount = (TextView) findViewById(R.id.mTvCaseCount);
        mTvPhoneCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer pre-filled, e.g. tel "123" becomes "tel:123";
                // nothing is dialed automatically.
                if (!TextUtils.isEmpty(tel)) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
                    startActivity(intent);
                }
            }
        });

        findViewById(R.id.mTvReservation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is built on the first tap and reused, so its listener closes over this
                // same instance.
                if (mSignUpPopup == null) {
                    mSignUpPopup = new EducationSignUpPopup(DecorateDetailActivity.this, "免费预约家装", new EducationSignUpPopup.OnClickListener() {
                        @Override
                        public void onClick(String content) {
                            // Dismiss and hide the keyboard before sending, so the form is gone
                            // while the request runs; the entered content is passed as the tel
                            // argument.
                            mSignUpPopup.dismiss();
                            ToolUtils.hideKeyboard(getApplicationContext(), getRootView());
                            decorateReservation(content);
                        }
                    });
                }
                mSignUpPopup.show();
            }
        });

        findViewById(R.id.mTvComment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ReleaseCommentPopup(DecorateDetailActivity.this, new ReleaseCommentPopup.OnSendListener() {
                    @Override
                    public void onSend(String content) {
                        comment(content);
                    }
                }).show();
            }
        });

        // Runs last because its callback writes to the views and adapters bound above.
        getDetailData();
    }

    private void getDetailData() {
        getController().getDecorateDetailData(mId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<DecorateDetailEntity>() {
                    @Override
                    protected void onRequestComplete(DecorateDetailEntity entity) {
                        // A null or failed response leaves every view in its layout state.
                        if (entity != null && entity.isSuccess()) {
                            setBannerData(entity.data.model.covers);
                            // override with one size makes Glide load the logo as a 40 dp square,
                            // converted to pixels for this screen.
                            RequestOptions options = new RequestOptions()
                                    .override((int) DpUtils.dip2px(getApplicationContext(), 40));
                            Glide.with(DecorateDetailActivity.this)
                                    .load(entity.data.model.cover)
                                    .apply(options)
                                    .into(mIvLogo);
                            mTvTitle.setText(entity.data.model.title);
                            mTvCase.setText("案例：" + entity.data.model.anli_num + "    " +
                                    "工地：" + entity.data.model.gongdi_num);
                            mTvAddress.setText(entity.data.model.address);

                            // The address tap listener is only installed here, so tapping the
                            // address before the data arrives does nothing.
                            setNavigationData(entity.data.model);

                            mCommentAdapter.setNewData(entity.data.comment_list);
                            tel = entity.data.model.tel;

                            // Stays 0 when koubei is empty or not a number; e.g. "4.5" gives 4.5
                            // stars, "abc" gives 0.
                            float grade = 0f;
                            try {
                                if (!TextUtils.isEmpty(entity.data.model.koubei)) {
                                    grade = Float.parseFloat(entity.data.model.koubei);
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            mRatingBar.setRating(grade);
                            // Count and grid both come from anli_list, so the label always matches
                            // the shown cases.
                            mTvCaseCount.setText("共" + entity.data.anli_list.size() + "个");
                            mCaseAdapter.setNewData(entity.data.anli_list);
                        }
                    }
                });
    }

    private void setNavigationData(final DecorateDetailEntity.ModelEntity entity) {
        mTvAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // location_y is passed first and location_x second to NavigationPopup; both must
                // be non-blank.
                String y = entity.location_y;
                String x = entity.location_x;
                if (TextUtils.isEmpty(y) || TextUtils.isEmpty(x)) {
                    return;
                }
                // Any parse failure, e.g. "abc", is caught and printed, so the tap just shows no
                // popup.
                try {
                    new NavigationPopup(DecorateDetailActivity.this,
                            Double.parseDouble(y),
                            Double.parseDouble(x), entity.address).show(getRootView());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setBannerData(List<String> list) {
        if (list != null && !list.isEmpty()) {
            // Each page gets a new BannerHolderCreator, which owns one ImageView.
            mConvenientBanner.setPages(new CBViewHolderCreator() {
                @Override
                public Holder createHolder() {
                    return new BannerHolderCreator();
                }
            }, list)

                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                    .setPageIndicator(new int[]{R.drawable.shape_banner_indicator_false
                            , R.drawable.shape_banner_indicator_true});

        }
    }

    /**
     * The parameter shadows the tel field; it carries the text entered in the sign-up popup.
     */
    private void decorateReservation(String tel) {
        getController().decorateReservation(mId, tel)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<CommEntity<String>>() {
                    @Override
                    protected void onRequestComplete(CommEntity<String> entity) {
                        // Only the success message is shown; other responses are not reported
                        // here.
                        if (entity.isSuccess()) {
                            showToast(entity.data);
                        }
                    }
                });
    }

    private void comment(String content) {
        // The fixed "14" is sent with every comment along with the provider id.
        getController().sendComment(content, "14", mId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<CommEntity<String>>() {
                    @Override
                    protected void onRequestComplete(CommEntity<String> entity) {
                        if (entity != null && entity.isSuccess()) {
                            showToast(entity.data);
                        }
                    }
                });
    }

    /**
     * ConvenientBanner holder: createView builds the page view once, then UpdateUI loads the image
     * for each position into that same view.
     */
    private class BannerHolderCreator implements Holder<String> {

        private ImageView mImageView = null;

        @Override
        public View createView(Context context) {
            mImageView = new ImageView(context);
            // FIT_XY stretches the image to the full view size, ignoring its aspect ratio.
            mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return mImageView;
        }

        @Override
        public void UpdateUI(Context context, int position, String data) {
            // Images are decoded at the first value from ToolUtils.getSystemDisplay by 210 dp,
            // converted to pixels.
            RequestOptions options = new RequestOptions()
                    .override(ToolUtils.getSystemDisplay(context)[0], (int) DpUtils.dip2px(context, 210));
            Glide.with(context)
                    .load(data)
                    .apply(options)
                    .into(mImageView);
        }
    }
}
