/*
 * Runs the account screen. On every resume it sends two requests, keeps the data object from each
 * successful reply in a field, and fills the avatar, nickname, phone and four count badges from
 * them. A single click handler dispatches on view id, but it starts no screen until the user data
 * has arrived; until then each tap re-sends both requests and is dropped. Some entries also need
 * the summary data and fall back to re-requesting it when it is absent. A scroll listener switches
 * the title bar between two fixed colours once the scroll passes a set height.
 */
package com.allelin.app.ui.mine;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.lwkandroid.rtpermission.RTPermission;
import com.lwkandroid.rtpermission.listener.OnPermissionResultListener;
import com.allelin.app.R;
import com.allelin.app.base.fragment.BaseFragment;
import com.allelin.app.dialog.CommonDialog;
import com.allelin.app.net.BaseResultObserver;
import com.allelin.app.net.HttpController;
import com.allelin.app.ui.account.login.LoginEntity;
import com.allelin.app.ui.door.house.myhouse.MyHouseActivity;
import com.allelin.app.ui.h5.H5Activity;
import com.allelin.app.ui.home.house.owner.resources.MyHousingResourcesActivity;
import com.allelin.app.ui.home.house.release.rent.HouseReleaseRentListActivity;
import com.allelin.app.ui.home.recruitment.my.MyRecruitmentActivity;
import com.allelin.app.ui.home.recruitment.resume.MyResumeActivity;
import com.allelin.app.ui.home.used.idle.IdleActivity;
import com.allelin.app.ui.mine.business.enter.BusinessEnterActivity;
import com.allelin.app.ui.mine.face.AddFaceActivity;
import com.allelin.app.ui.mine.face.FaceListActivity;
import com.allelin.app.ui.mine.feedback.FeedbackActivity;
import com.allelin.app.ui.mine.info.UserInfoActivity;
import com.allelin.app.ui.mine.setting.SettingActivity;
import com.allelin.app.utils.DpUtils;
import com.allelin.app.utils.SPUtils;
import com.allelin.app.utils.ToolUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class MineFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Badge views for the four counts; setSalesAmount hides each one when its count is zero or
     * negative.
     */
    private TextView mTvWaitPayAmount;
    private TextView mTvWaitShipAmount;
    private TextView mTvShippedAmount;
    private TextView mTvCompletedAmount;
    private TextView mTvNickname;
    private TextView mTvTel;
    private ImageView mIvAvatar;
    private FrameLayout mLayoutTitle;
    /**
     * Scroll distance in pixels at which the title bar turns solid; it is set from 135dp in
     * onFragmentCreated and is 0 before then.
     */
    private int mTitleScrollHeight = 0;
    /**
     * Resolved once in onFragmentCreated so the scroll listener does no resource lookups on each
     * event.
     */
    private int startTitleColor = 0;
    private int endTitleColor = 0;

    /**
     * Null until the first successful getUserData reply; onClick treats null as "not loaded yet"
     * and blocks all navigation.
     */
    private UserDataEntity mUserDataEntity;
    /**
     * Null until the first successful getMineData reply; the face and customer-service entries
     * check it themselves.
     */
    private MineEntity mMineEntity;

    @Override
    public int setLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    public void onFragmentCreated(View view, Bundle savedInstanceState) {
        // Every clickable entry shares this fragment as listener, so onClick must switch on the
        // view id.
        findViewById(R.id.mIvSetting).setOnClickListener(this);

        findViewById(R.id.mLayoutUserInfo).setOnClickListener(this);
        findViewById(R.id.mLayoutWaitPay).setOnClickListener(this);
        findViewById(R.id.mLayoutWaitShip).setOnClickListener(this);
        findViewById(R.id.mLayoutShipped).setOnClickListener(this);
        findViewById(R.id.mLayoutCompleted).setOnClickListener(this);
        findViewById(R.id.mTvMyHouse).setOnClickListener(this);
        findViewById(R.id.mTvMyFace).setOnClickListener(this);
        findViewById(R.id.mTvMyResume).setOnClickListener(this);
        findViewById(R.id.mTvMyResumeDelivery).setOnClickListener(this);
        findViewById(R.id.mTvMyIdle).setOnClickListener(this);
        findViewById(R.id.mTvMerchantEnter).setOnClickListener(this);
        findViewById(R.id.mTvMyCustomerService).setOnClickListener(this);
        findViewById(R.id.mLayoutUserInfo).setOnClickListener(this);
        findViewById(R.id.mTvMyFeedback).setOnClickListener(this);
        findViewById(R.id.mTvMyHousingResources).setOnClickListener(this);
        findViewById(R.id.mTvMyRecruit).setOnClickListener(this);
        findViewById(R.id.mTvMyRent).setOnClickListener(this);

        mIvAvatar = (ImageView) findViewById(R.id.mIvAvatar);
        mTvTel = (TextView) findViewById(R.id.mTvTel);
        mTvWaitPayAmount = (TextView) findViewById(R.id.mTvWaitPayAmount);
        mTvWaitShipAmount = (TextView) findViewById(R.id.mTvWaitShipAmount);
        mTvShippedAmount = (TextView) findViewById(R.id.mTvShippedAmount);
        mTvCompletedAmount = (TextView) findViewById(R.id.mTvCompletedAmount);
        mTvNickname = (TextView) findViewById(R.id.mTvNickname);


        mLayoutTitle = (FrameLayout) findViewById(R.id.mLayoutTitle);
        // The threshold is given in dp and converted so it tracks screen density rather than raw
        // pixels.
        mTitleScrollHeight = (int) DpUtils.dip2px(getContext(), 135);

        startTitleColor = getColorRes(R.color.colorTransparent);
        endTitleColor = getColorRes(R.color.colorBlue);

        NestedScrollView mScrollView = (NestedScrollView) findViewById(R.id.mScrollView);
        mScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The colour is binary, not blended: with a threshold of 405 px, scrollY 404 gives
                // 0.998 and stays transparent, while 405 gives 1.0 and turns blue. Scrolling back
                // under the threshold restores the transparent colour.
                float offsetPercent = scrollY * 1f / mTitleScrollHeight;
                if (offsetPercent >= 1) {
                    mLayoutTitle.setBackgroundColor(endTitleColor);
                } else {
                    mLayoutTitle.setBackgroundColor(startTitleColor);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Any tap before user data is loaded, including settings, only triggers both requests and
        // returns, so the user must tap again after the reply.
        if (mUserDataEntity == null) {
            getMineData();
            getUserData();
            return;
        }

        switch (v.getId()) {
            case R.id.mIvSetting:
                SettingActivity.start(getContext());
                break;

            case R.id.mLayoutUserInfo:
                UserInfoActivity.start(getContext(), mUserDataEntity);
                break;
            // These four layouts get listeners but their taps do nothing.
            case R.id.mLayoutWaitPay:
            case R.id.mLayoutWaitShip:
            case R.id.mLayoutShipped:
            case R.id.mLayoutCompleted:
                break;
            case R.id.mTvMyHouse: {
                Intent intent = new Intent(getContext(), MyHouseActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.mTvMyFace:
                // Without summary data the tap is spent on refetching it. Otherwise fangchan_num
                // must be positive, and has_renlian must equal "1" to open the face list. Any
                // other value, null included since TextUtils.equals returns false for null, goes
                // through the permission request and then opens the add-face screen.
                if (mMineEntity == null) {
                    getMineData();
                } else if (mMineEntity.fangchan_num > 0) {
                    if (TextUtils.equals(mMineEntity.has_renlian, "1")) {
                        Intent intent = new Intent(getContext(), FaceListActivity.class);
                        startActivity(intent);
                    } else {
                        permissionCheck();
                    }
                } else {
                    showToast("请先添加房产");
                }
                break;
            case R.id.mTvMyResume:
                MyResumeActivity.start(getContext());
                break;
            case R.id.mTvMyResumeDelivery: {
                // The delivery list is a web page; uid and token are appended as path segments
                // after the base URL so the page can identify the user.
                LoginEntity userToken = SPUtils.getUserToken(getContext());
                String url = HttpController.getBaseUrl()
                        + "apiZhaopin/my/toudiList.html?uid/"
                        + userToken.uid + "/token/" + userToken.token;
                H5Activity.start(getContext(), "我的投递", url);
            }
            break;
            case R.id.mTvMyIdle:
                IdleActivity.start(getContext());
                break;
            case R.id.mTvMyCustomerService:
                // The number comes from the summary reply, so without it the tap only fetches the
                // data and shows no dialog.
                if (mMineEntity == null) {
                    getMineData();
                } else {
                    callCustomerService(mMineEntity.kefu_tel);
                }
                break;
            case R.id.mTvMerchantEnter:
                BusinessEnterActivity.start(getContext());
                break;
            case R.id.mTvMyFeedback:
                FeedbackActivity.start(getContext());
                break;
            case R.id.mTvMyHousingResources:
                MyHousingResourcesActivity.start(getContext());
                break;
            case R.id.mTvMyRecruit:
                MyRecruitmentActivity.start(getContext());
                break;
            case R.id.mTvMyRent:
                HouseReleaseRentListActivity.start(getContext());
                break;
            default:
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-requesting on each resume lets counts and profile pick up changes made in the screens
        // this fragment launches.
        getMineData();
        getUserData();
    }

    private void getUserData() {
        // The request runs on the io scheduler and the result is delivered on the main thread,
        // which setUserData needs because it touches views.
        getController().getUserData()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<UserDataEntity>() {
                    @Override
                    protected void onRequestComplete(UserDataEntity userDataEntity) {
                        // Failed or empty replies are ignored, so the previous entity stays in
                        // place; if none ever arrives, every click keeps re-requesting.
                        if (userDataEntity != null && userDataEntity.isSuccess() && userDataEntity.data != null) {
                            setUserData(userDataEntity.data);
                        }
                    }
                });
    }

    /**
     * Stores the inner data object, not the response wrapper; that object is later passed to
     * UserInfoActivity.
     */
    private void setUserData(UserDataEntity userData) {
        mUserDataEntity = userData;
        RequestOptions option = new RequestOptions()
                .transform(new CircleCrop());
        // CircleCrop makes Glide draw the avatar as a circle; Glide.with(this) scopes the load to
        // this fragment.
        Glide.with(MineFragment.this)
                .load(userData.cover)
                .apply(option)
                .into(mIvAvatar);
        mTvNickname.setText(userData.nickname);
        mTvTel.setText(ToolUtils.phoneNumberFormat(userData.tel));
    }


    private void getMineData() {
        getController().getMineData()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<MineEntity>() {
                    @Override
                    protected void onRequestComplete(MineEntity mineEntity) {
                        // Same guard as getUserData: only a successful reply with a non-null data
                        // object replaces mMineEntity.
                        if (mineEntity != null && mineEntity.isSuccess() && mineEntity.data != null) {
                            setMineData(mineEntity.data);
                        }
                    }
                });
    }

    /**
     * The four int counts map one-to-one to the four badges.
     */
    private void setMineData(MineEntity mineEntity) {
        mMineEntity = mineEntity;
        setSalesAmount(mTvWaitPayAmount, mineEntity.to_fukuan);
        setSalesAmount(mTvWaitShipAmount, mineEntity.to_fahuo);
        setSalesAmount(mTvShippedAmount, mineEntity.yi_fahuo);
        setSalesAmount(mTvCompletedAmount, mineEntity.yiwancheng);
    }

    /**
     * Examples: 0 or -3 hide the badge, 7 shows "7", 99 shows "99", and 100 shows "99+" so the
     * text never grows past three characters.
     */
    private void setSalesAmount(TextView textView, int amount) {
        if (amount > 0) {
            textView.setVisibility(View.VISIBLE);
            if (amount > 99) {
                textView.setText("99+");
            } else {
                textView.setText(String.valueOf(amount));
            }
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * 获取运行时权限
     */
    private void permissionCheck() {
        // The camera and both storage permissions must all be granted before the add-face screen
        // opens.
        RTPermission.Builder builder = new RTPermission.Builder();
        builder.permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        builder.start(getActivity(), new OnPermissionResultListener() {
            @Override
            public void onAllGranted(String[] strings) {
                Intent intent = new Intent(getContext(), AddFaceActivity.class);
                startActivity(intent);
            }

            // A denial is silently ignored; the next tap on the face entry asks again.
            @Override
            public void onDeined(String[] strings) {

            }
        });
    }

    /**
     * The confirmation dialog puts the number in its message; cancel only dismisses it.
     */
    private void callCustomerService(String phoneNumber) {
        CommonDialog dialog = new CommonDialog(getActivity());
        dialog.setMessage("拨打客服电话：" + phoneNumber)
                .setLeftButton("取消", new CommonDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonDialog commonDialog) {
                        commonDialog.dismiss();
                    }
                })
                .setRightButton("拨打", new CommonDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonDialog commonDialog) {
                        commonDialog.dismiss();
                        // ACTION_DIAL opens the dialer with the number filled in rather than
                        // placing the call, so no call permission is needed.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
                        startActivity(intent);
                    }
                })
                .show();

    }
}
