/*
 * Collects a merchant registration form and submits it to the server. On start it asks for
 * location permission to fill the address and coordinates, and it fetches base data that builds a
 * three-level area picker and a validity-period picker. Each picker is built only once, and later
 * taps just show it. Image taps set mPicIndex so uploads reach the right slot. Files picked
 * through PictureSelector (request code 188) are uploaded one by one, and the returned ids are
 * stored. submit() checks the fields in a fixed order and stops at the first failure; on success
 * the activity closes.
 */
package com.allelin.app.ui.mine.business.enter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.lwkandroid.rtpermission.RTPermission;
import com.lwkandroid.rtpermission.listener.OnPermissionResultListener;
import com.allelin.app.R;
import com.allelin.app.adapter.ReleaseUsedAddPicAdapter;
import com.allelin.app.base.activity.BaseActionBarActivity;
import com.allelin.app.net.BaseResultObserver;
import com.allelin.app.net.CommEntity;
import com.allelin.app.net.HttpController;
import com.allelin.app.net.UploadImageEntity;
import com.allelin.app.ui.h5.H5Activity;
import com.allelin.app.utils.BaiduLocation;
import com.allelin.app.utils.ToolUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 商家入驻
 */
public class BusinessEnterActivity extends BaseActionBarActivity implements View.OnClickListener {

    /**
     * Opens this screen from any context without extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, BusinessEnterActivity.class);
        context.startActivity(intent);
    }

    private ImageView mIvLogo;
    private ReleaseUsedAddPicAdapter mDisplayAdapter;
    private EditText mEtAddress;
    private ImageView mIvBusinessLicense;
    private TextView mTvArea;
    private TextView mTvExpiryDate;
    private EditText mEtIndustry;
    private EditText mEtTitle;
    private EditText mEtDesc;
    private EditText mEtContacts;
    private EditText mEtTel;
    private EditText mEtWeChat;
    private CheckBox mCbAgree;


    /**
     * Both pickers stay null until base data arrives with a non-empty list, and taps fall back to
     * refetching while they are null.
     */
    private OptionsPickerView<BusinessEnterEntity.LinkageAreaEntity> mAreaPickerView = null;
    private OptionsPickerView<BusinessEnterEntity.TaocanEntity> mExpiryDatePickerView = null;

    /**
     * Chooses the slot the next upload fills: 0 is the logo, 1 the display grid, 2 the business
     * license. It is read when each upload response arrives, not when that upload starts.
     */
    private int mPicIndex = 0;
    /**
     * These hold server image ids, not URLs. An empty value means nothing is uploaded yet, and
     * submit stops on it.
     */
    private String mLogoPic = "";
    private String mBusinessLicensePic = "";
    /**
     * The ids come from the area picker. location_x is the longitude and location_y the latitude,
     * both as strings from the location callback. They stay null if permission is denied or
     * nothing is picked.
     */
    private String pro_id, area_id, xian_id, location_x, location_y;
    /**
     * Day count and price of the chosen package, both sent with submit.
     */
    private String mExpiryDateDay, mExpiryDateMoney;

    private static final int PICK_CONTACT = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_enter);
        createActionBar().setTitleContent("商家入驻").setLeftBack();

        mIvLogo = findViewById(R.id.mIvLogo);
        mIvLogo.setOnClickListener(this);

        RecyclerView mRecyclerViewDisplay = findViewById(R.id.mRecyclerViewDisplay);
        mRecyclerViewDisplay.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4));
        // The limit of 9 matches the cap that selectPicture computes as 9 minus the pictures
        // already in the grid.
        mDisplayAdapter = new ReleaseUsedAddPicAdapter(this, 9);
        mDisplayAdapter.bindToRecyclerView(mRecyclerViewDisplay);
        mDisplayAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ToolUtils.hideKeyboard(BusinessEnterActivity.this, view);
                UploadImageEntity data = mDisplayAdapter.getItem(position);
                if (data != null) {
                    // Only the empty-url placeholder opens the picker, and tapping an already
                    // uploaded image does nothing.
                    if (TextUtils.isEmpty(data.url)) {
                        mPicIndex = 1;
                        selectPicture();
                    }
                }
            }
        });
        // Seeds the grid with one empty-url item that acts as the add button.
        mDisplayAdapter.addData(new UploadImageEntity(""));

        findViewById(R.id.mTvLocation).setOnClickListener(this);
        mEtAddress = findViewById(R.id.mEtAddress);
        mIvBusinessLicense = findViewById(R.id.mIvBusinessLicense);
        mIvBusinessLicense.setOnClickListener(this);

        mTvArea = findViewById(R.id.mTvArea);//地区
        mTvExpiryDate = findViewById(R.id.mTvExpiryDate);//展示日期
        mEtIndustry = findViewById(R.id.mEtIndustry);//所属行业
        mEtTitle = findViewById(R.id.mEtTitle);//标题
        mEtDesc = findViewById(R.id.mEtDesc);//商家名称
        mEtContacts = findViewById(R.id.mEtContacts);//联系人
        mEtTel = findViewById(R.id.mEtTel);//电话
        mEtWeChat = findViewById(R.id.mEtWeChat);//微信号
        mCbAgree = findViewById(R.id.mCbAgree);//商家入驻条款复选框

        findViewById(R.id.mLayoutArea).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToolUtils.hideKeyboard(BusinessEnterActivity.this, v);
                // If the picker is not built yet, base data is fetched again. The picker is built
                // but not shown after that fetch, so the user has to tap again.
                if (mAreaPickerView == null) {
                    getBaseData();
                } else {
                    mAreaPickerView.show();
                }
            }
        });
        findViewById(R.id.mLayoutExpiryDate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToolUtils.hideKeyboard(BusinessEnterActivity.this, v);
                if (mExpiryDatePickerView == null) {
                    getBaseData();
                } else {
                    mExpiryDatePickerView.show();
                }
            }
        });
        findViewById(R.id.mTvUserAgreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToolUtils.hideKeyboard(BusinessEnterActivity.this, v);
                // The agreement page address is built on the API base URL.
                String loadStr = HttpController.getBaseUrl() + "api/danyeApi/RuzhuXieyi.html";
                H5Activity.start(BusinessEnterActivity.this, "用户协议条款", loadStr);
            }
        });
        findViewById(R.id.mTvSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        // Location fills the address and coordinates, and base data builds both pickers.
        checkLocationPermission();
        getBaseData();
    }

    @Override
    public void onClick(View v) {
        // mPicIndex is set before selectPicture so that the uploads that follow know where their
        // result goes.
        switch (v.getId()) {
            case R.id.mIvLogo://添加商家LOGO/门头照
                mPicIndex = 0;
                selectPicture();
                break;
            case R.id.mIvBusinessLicense://营业执照
                mPicIndex = 2;
                selectPicture();
                break;
            case R.id.mTvLocation://重新定位
                checkLocationPermission();
                break;
        }
    }

    /**
     * The maximum is 9 minus the pictures in the display grid, even when picking the logo or the
     * license. For example, 3 display pictures allow up to 6 picks. Images are compressed to JPEG,
     * but files under 100 KB are left as they are.
     */
    private void selectPicture() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(9 - mDisplayAdapter.getPicCount())
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(PictureConfig.MULTIPLE)
                .isCamera(true)
                .imageFormat(PictureMimeType.JPEG)
                .compress(true)
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .forResult(188);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 188:
                    // Each file is uploaded in its own request. If several images are picked for
                    // the logo or license slot, the id from the last response to arrive is the one
                    // kept.
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    if (selectList != null && !selectList.isEmpty()) {
                        for (LocalMedia e : selectList) {
                            String path = e.getPath();
                            if (e.isCompressed()) {
                                path = e.getCompressPath();
                            }
                            uploadPic(path);
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Sends the file as the multipart part "wenjian", plus a text part holding the same word. The
     * work runs on the IO scheduler, results come back on the main thread, and bindToLifecycle
     * ties it to the activity.
     */
    private void uploadPic(String imagePath) {
        File file = new File(imagePath);
        RequestBody requestBody = RequestBody.create(MediaType.parse("text/plain"), "wenjian");
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("wenjian", file.getName(), requestFile);
        getController().uploadImage(requestBody, filePart)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<UploadImageEntity>bindToLifecycle())
                .subscribe(new BaseResultObserver<UploadImageEntity>() {
                    @Override
                    protected void onRequestComplete(UploadImageEntity commEntity) {
                        // Null or unsuccessful responses are ignored without any message.
                        if (commEntity != null && commEntity.isSuccess()) {
                            if (mPicIndex == 0) {
                                // The id is kept for submission, while the URL is only used to
                                // show a center-cropped preview.
                                mLogoPic = commEntity.data.id;
                                Glide.with(BusinessEnterActivity.this).load(commEntity.data.url).apply(new RequestOptions().centerCrop()).into(mIvLogo);
                            } else if (mPicIndex == 1) {
                                mDisplayAdapter.addNewData(commEntity.data);
                            } else if (mPicIndex == 2) {
                                mBusinessLicensePic = commEntity.data.id;
                                Glide.with(BusinessEnterActivity.this).load(commEntity.data.url).apply(new RequestOptions().centerCrop()).into(mIvBusinessLicense);
                            }
                        }
                    }
                });
    }

    /**
     * 检查定位权限
     */
    private void checkLocationPermission() {
        // Asks for coarse and fine location. On denial nothing happens, and the address and
        // coordinates stay unset.
        new RTPermission.Builder().permissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
                .start(BusinessEnterActivity.this, new OnPermissionResultListener() {
                    @Override
                    public void onAllGranted(String[] permissions) {
                        BaiduLocation.getInstance().getCurrentLocation(BusinessEnterActivity.this, new BaiduLocation.LocationResultListener() {
                            @Override
                            public void onResult(BDLocation bdLocation) {
                                if (bdLocation != null) {
                                    String currentAddress = bdLocation.getAddrStr();
                                    // The address is only overwritten when non-empty, and the
                                    // cursor moves to its end. The coordinates are set whenever a
                                    // location object arrives.
                                    if (!TextUtils.isEmpty(currentAddress)) {
                                        mEtAddress.setText(currentAddress);
                                        mEtAddress.setSelection(currentAddress.length());
                                    }
                                    location_x = String.valueOf(bdLocation.getLongitude());
                                    location_y = String.valueOf(bdLocation.getLatitude());
                                }
                            }
                        });
                    }

                    @Override
                    public void onDeined(String[] permissions) {
                    }
                });
    }

    /**
     * 获取入驻基础数据
     */
    private void getBaseData() {
        // Fetches the areas and packages. Both init methods ignore calls once their picker exists,
        // so a repeat fetch only builds what is still missing.
        getController().getBusinessEnterSaveData()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<BusinessEnterEntity>bindToLifecycle())
                .subscribe(new BaseResultObserver<BusinessEnterEntity>() {
                    @Override
                    protected void onRequestComplete(BusinessEnterEntity commEntity) {
                        initAreaPickerView(commEntity.data.diqu);//地区选择器
                        initExpiryDatePickerView(commEntity.data.taocan);//有效期选择器
                    }
                });
    }

    /**
     * 地区选择器
     */
    private void initAreaPickerView(List<BusinessEnterEntity.AreaEntity> list) {
        // Built only once, so later responses are discarded.
        if (mAreaPickerView != null) {
            return;
        }
        if (list == null || list.isEmpty()) {
            return;
        }
        // Flattens the nested tree into three lists whose indices line up. mCity.get(i) holds the
        // cities of province i, and mArea.get(i).get(j) holds the counties of city j in province
        // i. For example, if province 0 has two cities and the second has three counties, then
        // mCity.get(0) has size 2 and mArea.get(0).get(1) has size 3.
        List<BusinessEnterEntity.LinkageAreaEntity> mPro = new ArrayList<>();//省
        List<List<BusinessEnterEntity.LinkageAreaEntity>> mCity = new ArrayList<>();//市级联
        List<List<List<BusinessEnterEntity.LinkageAreaEntity>>> mArea = new ArrayList<>();//县级联

        for (BusinessEnterEntity.AreaEntity item : list) {
            mPro.add(new BusinessEnterEntity.LinkageAreaEntity(item.area_id, item.title));
            List<BusinessEnterEntity.LinkageAreaEntity> itemCity = new ArrayList<>();
            List<List<BusinessEnterEntity.LinkageAreaEntity>> itemArea = new ArrayList<>();
            for (BusinessEnterEntity.AreaEntity.CityEntity item1 : item.sons) {
                itemCity.add(new BusinessEnterEntity.LinkageAreaEntity(item1.area_id, item1.title));
                List<BusinessEnterEntity.LinkageAreaEntity> itemArea2 = new ArrayList<>();
                for (BusinessEnterEntity.AreaEntity.CityEntity.RegionEntity item2 : item1.sons) {
                    itemArea2.add(new BusinessEnterEntity.LinkageAreaEntity(item2.area_id, item2.title));
                }
                itemArea.add(itemArea2);
            }
            mCity.add(itemCity);
            mArea.add(itemArea);
        }

        mAreaPickerView = new OptionsPickerBuilder(BusinessEnterActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int i, int i1, int i2, View view) {
                // The shown text joins the province, city and county titles with no separator, so
                // titles A, B and C show as "ABC".
                if (mPro.get(i) != null) {
                    //选中省下标Id
                    pro_id = mPro.get(i).area_id;
                    String result = mPro.get(i).title;

                    if (mCity.get(i) != null && !mCity.get(i).isEmpty() && mCity.get(i).get(i1) != null) {
                        //选中市下标Id
                        area_id = mCity.get(i).get(i1).area_id;
                        result += mCity.get(i).get(i1).title;
                    }

                    // Cleared first so that a county from an earlier pick is not sent with a city
                    // that has no counties.
                    xian_id = null;
                    if (mArea.get(i) != null && !mArea.get(i).isEmpty() && mArea.get(i).get(i1) != null &&
                            !mArea.get(i).get(i1).isEmpty() && mArea.get(i).get(i1).get(i2) != null) {
                        //选中县下标Id
                        xian_id = mArea.get(i).get(i1).get(i2).area_id;
                        result += mArea.get(i).get(i1).get(i2).title;
                    }

                    mTvArea.setText(result);
                }
            }
        }).setTitleText("选择地区")
                .setDecorView((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content))
                .build();
        // The three lists go in together, and their shapes must match for the linked wheels.
        mAreaPickerView.setPicker(mPro, mCity, mArea);
    }

    /**
     * 展示有效期选择器
     */
    private void initExpiryDatePickerView(List<BusinessEnterEntity.TaocanEntity> list) {
        if (mExpiryDatePickerView != null) {
            return;
        }
        if (list == null || list.isEmpty()) {
            return;
        }
        // Single-column picker over the list from the response, which this listener captures.
        mExpiryDatePickerView = new OptionsPickerBuilder(BusinessEnterActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int i, int i1, int i2, View view) {
                // i indexes that list, and i1 and i2 are unused with a single column.
                BusinessEnterEntity.TaocanEntity data = list.get(i);
                if (data != null) {
                    mExpiryDateDay = data.day;
                    mExpiryDateMoney = data.price;
                    // submit only checks that the shown title is non-empty, while the day and
                    // price are what gets sent.
                    mTvExpiryDate.setText(data.title);
                }
            }
        }).setTitleText("选择有效期")
                .setDecorView((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content))
                .build();
        mExpiryDatePickerView.setPicker(list);
    }

    /**
     * Checks the fields in this order and shows a toast and returns at the first failure. The area
     * counts as set only once the picker has written its text.
     */
    private void submit() {
        String title = mEtTitle.getText().toString().trim();//标题
        if (TextUtils.isEmpty(title)) {
            showToast("请填写标题");
            return;
        }

        String area = mTvArea.getText().toString().trim();//地区
        if (TextUtils.isEmpty(area)) {
            showToast("请选择商家地区");
            return;
        }

        String address = mEtAddress.getText().toString().trim();//详细地址
        if (TextUtils.isEmpty(address)) {
            showToast("请填写详细地址");
            return;
        }

        String industry = mEtIndustry.getText().toString().trim();//所属行业
        if (TextUtils.isEmpty(industry)) {
            showToast("请填写所属行业");
            return;
        }

        String businessName = mEtDesc.getText().toString().trim();//商家名称
        if (TextUtils.isEmpty(businessName)) {
            showToast("请填写商家名称");
            return;
        }

        String contacts = mEtContacts.getText().toString().trim();//联系人
        if (TextUtils.isEmpty(contacts)) {
            showToast("请填写联系人");
            return;
        }

        String tel = mEtTel.getText().toString().trim();//联系电话
        if (TextUtils.isEmpty(tel)) {
            showToast("请填写联系电话");
            return;
        }
        // A non-empty phone number must also pass ToolUtils.mobileFormat.
        if (!ToolUtils.mobileFormat(tel)) {
            showToast("请输入正确的电话号码");
            return;
        }

        String weChat = mEtWeChat.getText().toString().trim();//商家微信号
        if (TextUtils.isEmpty(weChat)) {
            showToast("请填写商家微信号");
            return;
        }

        if (TextUtils.isEmpty(mLogoPic)) {
            showToast("请上传商家图标或门头图");
            return;
        }

        // The adapter's combined value for the uploaded display pictures, where an empty string
        // means none.
        String displayPic = mDisplayAdapter.getPictrueListData();
        if (TextUtils.isEmpty(displayPic)) {
            showToast("请上传展示图");
            return;
        }

        if (TextUtils.isEmpty(mBusinessLicensePic)) {
            showToast("请上传营业执照");
            return;
        }

        String expiryDateStr = mTvExpiryDate.getText().toString().trim();//展示有效期
        if (TextUtils.isEmpty(expiryDateStr)) {
            showToast("请选择展示有效期");
            return;
        }

        // The agreement checkbox is checked last, after every field has passed.
        if (!mCbAgree.isChecked()) {
            showToast("请阅读用户协议条款");
            return;
        }

        // The loading dialog is closed in onRequestComplete.
        showLoadDialog();
        // Argument order must match the parameters of submitBusinessData. xian_id and the
        // coordinates may be null here.
        getController().submitBusinessData(title, pro_id, area_id, xian_id, address, location_x, location_y, industry, businessName, weChat, tel,
                mLogoPic, displayPic, mBusinessLicensePic, contacts, mExpiryDateDay, mExpiryDateMoney)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<CommEntity<String>>bindToLifecycle())
                .subscribe(new BaseResultObserver<CommEntity<String>>() {
                    @Override
                    protected void onRequestComplete(CommEntity<String> commEntity) {
                        dismissLoadDialog();
                        if (commEntity != null && commEntity.isSuccess()) {
                            // On success the server's data string is shown as a message and the
                            // screen closes; otherwise the form stays open.
                            showToast(commEntity.data);
                            finish();
                        }
                    }
                });
    }

}
