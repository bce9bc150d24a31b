/*
 * Drives the form that applies for a house. On create it fetches select data once, then fills two
 * cascading spinners (xiaoqu, then its loudongs) and a user type picker, keeping the chosen ids in
 * fields. getSmsCode and addHouse both read those fields and the typed inputs, and both run
 * largely the same checks before calling the controller. A successful code request starts a
 * 120-second countdown driven by mHandler. A successful submit posts AddHouseSuccessEvent on
 * EventBus and closes the screen, and every reply is handled on the main thread, bound to the
 * activity lifecycle.
 */
package com.allelin.app.ui.door.house.add;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.allelin.app.R;
import com.allelin.app.base.activity.BaseActionBarActivity;
import com.allelin.app.event.AddHouseSuccessEvent;
import com.allelin.app.net.BaseResultObserver;
import com.allelin.app.net.CommEntity;
import com.allelin.app.net.HttpController;
import com.allelin.app.ui.account.register.VerifyCodeEntity;
import com.allelin.app.ui.h5.H5Activity;
import com.allelin.app.utils.ToolUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

public class AddHouseActivity extends BaseActionBarActivity {

    private Spinner mSpinnerHouse, mSpinnerFloor;
    private EditText mEtHouseNo, mEtRealName, mEtCardNo;
    private RadioButton mRadioMan, mRadioWoman;
    private LinearLayout mLayoutLeasePeriod;
    private TextView mTvLeasePeriod;
    private EditText mEtRemark, mEtTel;
    private EditText mEtVerifyCode;
    private TextView mTvGetCode;
    private TextView mTvUserType;

    /**
     * Set from the selected xiaoqu entry's wuye_id. It stays empty until a spinner selection
     * fires, and both request methods stop while it is empty.
     */
    private String wuyi_id = "";
    /**
     * Id of the selected loudong. It is reset to empty when the chosen xiaoqu has no loudongs,
     * which blocks both requests.
     */
    private String loudong_id = "";
    /**
     * Seconds left on the resend countdown. A successful code request sets it to 120, and each
     * mHandler tick lowers it by one.
     */
    private int loopCount = 0;
    /**
     * Id of the chosen GuanxiEntity. Both request methods treat empty or "0" as not chosen, and
     * "5" makes a lease period required in addHouse.
     */
    private String mUserType = "";

    /**
     * Built once in onCreate, before the lease row's click listener can call show on it.
     */
    private TimePickerView mPickerView = null;
    /**
     * Null until select data arrives. While it is null, tapping the user type row refetches the
     * data instead of showing a picker.
     */
    private OptionsPickerView<AddHouseSelectEntity.GuanxiEntity> mOptionPickerView = null;
    /**
     * Kept so that a repeated code request can dispose of the earlier one first.
     */
    private BaseResultObserver<VerifyCodeEntity> mObserverSmsCode = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_house);

        createActionBar().setTitleContent("申请房产-填写资料").setLeftBack();

        mSpinnerHouse = (Spinner) findViewById(R.id.mSpinnerHouse);
        mSpinnerFloor = (Spinner) findViewById(R.id.mSpinnerFloor);
        mEtHouseNo = (EditText) findViewById(R.id.mEtHouseNo);
        mEtRealName = (EditText) findViewById(R.id.mEtRealName);
        mEtCardNo = (EditText) findViewById(R.id.mEtCardNo);
        mRadioMan = (RadioButton) findViewById(R.id.mRadioMan);
        mRadioWoman = (RadioButton) findViewById(R.id.mRadioWoman);
        mLayoutLeasePeriod = (LinearLayout) findViewById(R.id.mLayoutLeasePeriod);
        mTvLeasePeriod = (TextView) findViewById(R.id.mEtLeasePeriod);
        mEtRemark = (EditText) findViewById(R.id.mEtRemark);
        mEtTel = (EditText) findViewById(R.id.mEtTel);
        mEtVerifyCode = (EditText) findViewById(R.id.mEtVerifyCode);
        mTvGetCode = (TextView) findViewById(R.id.mTvGetCode);
        mTvUserType = (TextView) findViewById(R.id.mTvUserType);

        findViewById(R.id.mTvSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addHouse();
            }
        });

        mTvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getSmsCode();
            }
        });

        // Man is checked by default, so getSex returns "1" unless the user picks woman.
        mRadioMan.setChecked(true);

        findViewById(R.id.mLayoutUserType).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOptionPickerView != null) {
                    mOptionPickerView.show();
                } else {
                    getBaseInfoData();
                }
            }
        });

        // Must run before the lease row listener below is used, because that listener calls show
        // on mPickerView without a null check.
        initTimePicker();

        mLayoutLeasePeriod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPickerView.show();
            }
        });

        findViewById(R.id.mTvUserAgreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                H5Activity.start(AddHouseActivity.this, "用户协议", HttpController.getUserPrivacyProtocol);
            }
        });

        getBaseInfoData();
    }

    //---------------------TimePicker------------------------------

    private void initTimePicker() {

        Calendar mNowDate = Calendar.getInstance();
        Calendar mStartDate = Calendar.getInstance();
        Calendar mEndDate = Calendar.getInstance();
        // The range ends on January 1st (month 0), fifty years after the current year, and starts
        // today. For example, in year Y the latest selectable date is (Y+50)-01-01.
        mEndDate.set(mNowDate.get(Calendar.YEAR) + 50, 0, 1);

        TimePickerBuilder builder = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                mTvLeasePeriod.setText(sdf.format(date));
            }
        });

        // Only the first three flags are true, so only year, month and day columns appear,
        // matching the yyyy-MM-dd text written on select.
        builder.setType(new boolean[]{true, true, true, false, false, false})
                .setCancelText("取消")
                .setSubmitText("确认")
                .setTitleText("租期时间")
                .setOutSideCancelable(true)
                .setDate(mNowDate)
                .isCyclic(false)
                .isDialog(false)
                .setRangDate(mStartDate, mEndDate)
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(true)
                .setDecorView((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content));

        mPickerView = builder.build();
    }

    /**
     * Shows the loading dialog and fetches the xiaoqu and guanxi lists on the io scheduler.
     * bindToLifecycle drops the reply if the activity goes away first.
     */
    private void getBaseInfoData() {
        showLoadDialog();
        getController().getAddHouseSelectData()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<AddHouseSelectEntity>() {
                    @Override
                    protected void onRequestComplete(AddHouseSelectEntity entity) {
                        dismissLoadDialog();
                        if (entity != null && entity.isSuccess()) {
                            AddHouseSelectEntity mEntity = entity.data;
                            if (mEntity != null) {
                                // An empty or null xiaoqu list leaves the house spinner without an
                                // adapter, so wuyi_id stays empty and both requests stop at their
                                // first check.
                                if (mEntity.xiaoqu != null && mEntity.xiaoqu.size() > 0) {
                                    setSpinnerData(mEntity.xiaoqu);
                                }
                                setOptionPickerView(mEntity.guanxi);
                            }
                        }
                    }
                });
    }

    /**
     * Titles are added in list order, so a spinner position indexes the same entry in mList.
     */
    private void setSpinnerData(final List<AddHouseSelectEntity.XiaoquEntity> mList) {
        List<String> titleList = new ArrayList<>();
        for (AddHouseSelectEntity.XiaoquEntity mEntity : mList) {
            titleList.add(mEntity.title);
        }
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        arrayAdapter.addAll(titleList);
        mSpinnerHouse.setAdapter(arrayAdapter);
        // A Spinner reports its initial selection once laid out, so the first xiaoqu normally
        // becomes selected without a tap, setting wuyi_id and loading its loudongs.
        mSpinnerHouse.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                AddHouseSelectEntity.XiaoquEntity mEntity = mList.get(position);
                wuyi_id = mEntity.wuye_id;
                if (mEntity.loudongs != null && mEntity.loudongs.size() > 0) {
                    setSpinnerFloorData(mEntity.loudongs);
                } else {
                    // Cleared here because an empty floor adapter fires no selection that would
                    // overwrite a loudong_id kept from an earlier xiaoqu.
                    loudong_id = "";
                    setSpinnerFloorData(new ArrayList<AddHouseSelectEntity.XiaoquEntity.LoudongsEntity>());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Follows the same pattern as the house spinner. The listener captures this call's list, so a
     * new xiaoqu swaps the adapter and the lookup list together.
     */
    private void setSpinnerFloorData(final List<AddHouseSelectEntity.XiaoquEntity.LoudongsEntity> mList) {
        List<String> titleList = new ArrayList<>();
        for (AddHouseSelectEntity.XiaoquEntity.LoudongsEntity mEntity : mList) {
            titleList.add(mEntity.title);
        }
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        arrayAdapter.addAll(titleList);
        mSpinnerFloor.setAdapter(arrayAdapter);
        mSpinnerFloor.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                AddHouseSelectEntity.XiaoquEntity.LoudongsEntity mEntity = mList.get(position);
                loudong_id = mEntity.loudong_id;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Builds the picker from the guanxi list. Only the first option column is read, and the
     * initial selection is index 0.
     */
    private void setOptionPickerView(final List<AddHouseSelectEntity.GuanxiEntity> mList) {
        mOptionPickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                mTvUserType.setText(mList.get(options1).title);
                mUserType = mList.get(options1).id;
                // User type "5" needs a lease period, so only then show its row
                if (TextUtils.equals(mUserType, "5")) {
                    mLayoutLeasePeriod.setVisibility(View.VISIBLE);
                } else {
                    mLayoutLeasePeriod.setVisibility(View.GONE);
                }
            }
        }).setCancelText("取消")
                .setSubmitText("确认")
                .setTitleText("选择用户类型")
                .setOutSideCancelable(true)
                .setSelectOptions(0)
                .isDialog(false)
                .setDecorView((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content))
                .build();
        mOptionPickerView.setPicker(mList);
    }

    /**
     * Maps the radio pair to "1" or "2", and returns empty only when neither button is checked.
     */
    private String getSex() {
        if (mRadioMan.isChecked()) {
            return "1";
        } else if (mRadioWoman.isChecked()) {
            return "2";
        }
        return "";
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure with a toast. Only then
     * does it request a code.
     */
    private void getSmsCode() {
        if (TextUtils.isEmpty(wuyi_id)) {
            showToast("请选择小区");
            return;
        }
        if (TextUtils.isEmpty(loudong_id)) {
            showToast("请选择楼号");
            return;
        }
        String mHouseNo = mEtHouseNo.getText().toString().trim();
        if (TextUtils.isEmpty(mHouseNo)) {
            showToast("请输入门牌号");
            return;
        }
        String mRealName = mEtRealName.getText().toString().trim();
        if (TextUtils.isEmpty(mRealName)) {
            showToast("请输入真实姓名");
            return;
        }
        String mIdCard = mEtCardNo.getText().toString().trim();
        if (TextUtils.isEmpty(mIdCard)) {
            showToast("请输入身份证号");
            return;
        }
        if (TextUtils.isEmpty(getSex())) {
            showToast("请选择性别");
            return;
        }
        if (TextUtils.isEmpty(mUserType)) {
            showToast("请选择用户类型");
            return;
        }
        // A user type of "0" fails the same way as an empty one.
        if (TextUtils.equals(mUserType, "0")) {
            showToast("请选择用户类型");
            return;
        }
        showLoadDialog(false);
        // Disposing of an unfinished earlier request means only the newest reply can start the
        // countdown.
        if (mObserverSmsCode != null && !mObserverSmsCode.isDisposed()) {
            mObserverSmsCode.dispose();
            mObserverSmsCode = null;
        }
        mObserverSmsCode = new BaseResultObserver<VerifyCodeEntity>() {
            @Override
            protected void onRequestComplete(VerifyCodeEntity entity) {
                dismissLoadDialog();
                if (entity != null && entity.isSuccess()) {
                    showToast(entity.data.msg);
                    // Starts at 120, and mHandler then shows 119s, 118s and so on down to 1s. At 0
                    // it restores the label and re-enables the button, about 120 seconds after
                    // this point.
                    loopCount = 120;
                    mTvGetCode.setText(loopCount + "s");
                    mTvGetCode.setEnabled(false);
                    // handleMessage never reads the message's what value, and the second argument
                    // is a one-second delay in milliseconds.
                    mHandler.sendEmptyMessageDelayed(1000, 1000);
                }
            }
        };
        getController().addHouseSendSmsCode(wuyi_id, loudong_id, mHouseNo, mRealName, mIdCard, mUserType)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(mObserverSmsCode);
    }

    // Counts the resend button down once per second until it is enabled again
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // When mContext is null the tick does nothing and schedules no new message, so the
            // countdown chain ends.
            if (mContext != null) {
                loopCount--;
                if (loopCount > 0) {
                    mTvGetCode.setText(loopCount + "s");
                    // Each tick schedules the next one, so exactly one message is pending while
                    // the count is above zero.
                    mHandler.sendEmptyMessageDelayed(1000, 1000);
                } else {
                    mTvGetCode.setText("获取验证码");
                    mTvGetCode.setEnabled(true);
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Removes pending countdown ticks so that none run against views after the activity is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Validates in order and stops at the first failure with a toast. Sex is not checked here,
     * because the default checked radio gives getSex a value.
     */
    private void addHouse() {
        if (TextUtils.isEmpty(wuyi_id)) {
            showToast("请选择小区");
            return;
        }
        if (TextUtils.isEmpty(loudong_id)) {
            showToast("请选择楼号");
            return;
        }
        String mHouseNo = mEtHouseNo.getText().toString().trim();
        if (TextUtils.isEmpty(mHouseNo)) {
            showToast("请输入门牌号");
            return;
        }
        String mRealName = mEtRealName.getText().toString().trim();
        if (TextUtils.isEmpty(mRealName)) {
            showToast("请输入真实姓名");
            return;
        }
        String mIdCard = mEtCardNo.getText().toString().trim();
        if (TextUtils.isEmpty(mIdCard)) {
            showToast("请输入身份证号");
            return;
        }
        if (TextUtils.isEmpty(mUserType)) {
            showToast("请选择用户类型");
            return;
        }
        if (TextUtils.equals(mUserType, "0")) {
            showToast("请选择用户类型");
            return;
        }
        // Sent empty for every user type except "5", which requires a chosen date.
        String mLeasePeriod = "";
        if (TextUtils.equals(mUserType, "5")) {
            mLeasePeriod = mTvLeasePeriod.getText().toString().trim();
            if (TextUtils.isEmpty(mLeasePeriod)) {
                showToast("请选择租期时间");
                return;
            }
        }
        String mTel = mEtTel.getText().toString().trim();
        if (TextUtils.isEmpty(mTel)) {
            showToast("请输入手机号码");
            return;
        }
        if (!ToolUtils.mobileFormat(mTel)) {
            showToast("请输入正确的电话号码");
            return;
        }
        // The remark is optional and may be sent as an empty string.
        String mRemark = mEtRemark.getText().toString().trim();
        String mVerifyCode = mEtVerifyCode.getText().toString().trim();
        if (TextUtils.isEmpty(mVerifyCode)) {
            showToast("请输入验证码");
            return;
        }
        showLoadDialog();
        getController().addHouseData(wuyi_id, loudong_id, mHouseNo, mRealName, mIdCard, mTel, mUserType, getSex(), mLeasePeriod, mRemark, mVerifyCode)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<CommEntity<String>>() {
                    @Override
                    protected void onRequestComplete(CommEntity<String> entity) {
                        dismissLoadDialog();
                        if (entity != null && entity.isSuccess()) {
                            showToast(entity.data);
                            // Posted before finish so that EventBus subscribers can react to the
                            // added house.
                            EventBus.getDefault().post(new AddHouseSuccessEvent());
                            finish();
                        }
                    }
                });
    }

}
