/*
 * Collects a house listing, either for rent (type "1") or for sale (any other type), and saves it.
 * It can also edit an existing record when an id is passed in. onCreate wires the views and starts
 * a pre-load request; its response supplies the option lists for the pickers and, when editing,
 * the stored record that setShowData copies into the form. Pickers write display text into
 * TextViews, and chosen ids into view tags or into the location and room-count fields. hire or
 * sell later read these back, validate them in order and pass a parameter map to save. Pictures
 * are uploaded one by one as soon as they are picked, and the adapter supplies the cover value at
 * submit.
 */
package com.allelin.app.ui.home.house.release.hire;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.allelin.app.R;
import com.allelin.app.adapter.ReleaseUsedAddPicAdapter;
import com.allelin.app.base.activity.BaseActionBarActivity;
import com.allelin.app.net.BaseResultObserver;
import com.allelin.app.net.CommEntity;
import com.allelin.app.net.UploadImageEntity;
import com.allelin.app.popup.HouseReleaseFacilitiesPopup;
import com.allelin.app.utils.ToolUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 发布租房、出手房
 */
public class HouseReleaseHireActivity extends BaseActionBarActivity implements View.OnClickListener {

    /**
     * Free-text inputs, read and trimmed at submit. When editing, mEtSellPrice and mEtRentMoney
     * are both filled from the same stored money value, and only the one matching mType is read.
     */
    private EditText mEtTitle, mEtAddress, mEtHouseArea, mEtFloor,
            mEtSellPrice, mEtCellName, mEtContacts, mEtTel,
            mEtRentMoney, mEtDesc;

    /**
     * Labels that show picker choices. Several also carry the selected option id in their view
     * tag, and hire and sell read that tag as the submitted value, so the tag rather than the text
     * is what reaches the server.
     */
    private TextView mTvHouseType, mTvLocation, mTvDecorating, mTvHuxing,
            mTvRentMoneyUnit, mTvDeposit, mTvFacilities,
            mTvSellPriceUnit;

    /**
     * Visibility radio pair; only mRbShow is read at submit, giving is_show "1" when checked and
     * "0" otherwise.
     */
    private RadioButton mRbShow, mRbHide;

    /**
     * onCreate replaces this initializer with the intent extra. A launch without "type" therefore
     * leaves null, which fails the equals check against "1" and takes every sale branch.
     */
    private String mType = "1";//默认为租房
    /**
     * Id of the listing being edited, null for a new one. It is sent with the pre-load request
     * and, when non-empty, added as "id" to the save map.
     */
    private String mId;

    /**
     * Holds the uploaded pictures plus one trailing entry with an empty url that acts as the add
     * slot.
     */
    private ReleaseUsedAddPicAdapter mAddPicAdapter;

    /**
     * Each server-fed picker stays null until a pre-load response delivers a non-empty list for
     * it. onClick treats null as "not loaded yet" and requests the data again instead of showing
     * anything.
     */
    private OptionsPickerView<HouseReleaseHireEntity.LinkageAreaEntity> mAreaPickerView = null;
    private OptionsPickerView<HouseReleaseHireEntity.HouseParams> mHouseTypePickerView = null;
    private OptionsPickerView<HouseReleaseHireEntity.HouseParams> mHouseDecorationPickerView = null;
    /**
     * Built in onCreate from fixed lists, so it does not depend on the server response.
     */
    private OptionsPickerView<String> mHouseStylePickerView = null;
    /**
     * The rent and sale unit pickers are built from the same unit list but write into different
     * labels.
     */
    private OptionsPickerView<HouseReleaseHireEntity.HouseParams> mMoneyUnitPickerView = null;
    private OptionsPickerView<HouseReleaseHireEntity.HouseParams> mSellMoneyUnitPickerView = null;
    private OptionsPickerView<HouseReleaseHireEntity.HouseParams> mDepositPickerView = null;

    /**
     * Rebuilt on each successful pre-load, seeded with the stored facilities when editing.
     */
    private HouseReleaseFacilitiesPopup mFacilitiesPopup = null;

    /**
     * Location ids and room counts, set by the pickers or loaded from the stored record. hire and
     * sell require pro_id, area_id and the three room counts to be non-empty, while xian_id is
     * sent as it stands.
     */
    private String pro_id, area_id, xian_id, houseShi, houseTing, houseWei;

    /**
     * 发布租房
     *
     * @param context
     * @param type    1: 发布租房
     */
    public static void start(Context context, String type) {
        // No "id" extra is set, so mId stays null and the save map carries no id.
        Intent starter = new Intent(context, HouseReleaseHireActivity.class);
        starter.putExtra("type", type);
        context.startActivity(starter);
    }

    /**
     * 编辑租房
     *
     * @param context
     * @param type
     * @param id
     */
    public static void start(Context context, String type, String id) {
        // The id is passed to the pre-load request and added to the save map as "id".
        Intent starter = new Intent(context, HouseReleaseHireActivity.class);
        starter.putExtra("type", type);
        starter.putExtra("id", id);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_house_release_hire);

        createActionBar().setLeftBack();

        // Both extras are read before anything depends on them: the title, setTypeUI, the pre-load
        // URL and the submit branch all test mType.
        mType = getIntent().getStringExtra("type");
        mId = getIntent().getStringExtra("id");

        if (TextUtils.equals(mType, "1")) {
            setTitleContent("发布出租房产");
        } else {
            setTitleContent("发布出售房产");
        }

        // Three-column picture grid. The adapter starts with one empty-url entry, so a slot that
        // opens the gallery is shown before any upload.
        RecyclerView mRecyclerViewPic = findViewById(R.id.mRecyclerViewPic);
        mRecyclerViewPic.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
        mAddPicAdapter = new ReleaseUsedAddPicAdapter(this);
        mAddPicAdapter.bindToRecyclerView(mRecyclerViewPic);
        mAddPicAdapter.addData(new UploadImageEntity(""));
        mAddPicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                UploadImageEntity item = mAddPicAdapter.getItem(position);
                if (item != null) {
                    // Only the empty-url placeholder opens the gallery; taps on uploaded pictures
                    // do nothing here.
                    if (TextUtils.isEmpty(item.url)) {
                        selectPicture();
                    }
                }
            }
        });

        mEtTitle = findViewById(R.id.mEtTitle);

        mTvHouseType = findViewById(R.id.mTvHouseType);
        mTvLocation = findViewById(R.id.mTvLocation);
        mEtAddress = findViewById(R.id.mEtAddress);
        mTvDecorating = findViewById(R.id.mTvDecorating);
        mEtHouseArea = findViewById(R.id.mEtHouseArea);
        mEtFloor = findViewById(R.id.mEtFloor);
        mEtContacts = findViewById(R.id.mEtContacts);
        mEtTel = findViewById(R.id.mEtTel);
        mTvHuxing = findViewById(R.id.mTvHuxing);
        mTvRentMoneyUnit = findViewById(R.id.mTvRentMoneyUnit);
        mTvDeposit = findViewById(R.id.mTvDeposit);
        mTvFacilities = findViewById(R.id.mTvFacilities);
        mTvSellPriceUnit = findViewById(R.id.mTvSellPriceUnit);

        mEtSellPrice = findViewById(R.id.mEtSellPrice);
        mEtCellName = findViewById(R.id.mEtCellName);
        mEtRentMoney = findViewById(R.id.mEtRentMoney);
        mEtDesc = findViewById(R.id.mEtDesc);
        mRbShow = findViewById(R.id.mRbShow);
        mRbHide = findViewById(R.id.mRbHide);

        // The submit button, every picker row and both unit labels route through onClick, which
        // switches on the view id.
        findViewById(R.id.mTvSubmit).setOnClickListener(this);
        findViewById(R.id.mLayoutHouseType).setOnClickListener(this);
        findViewById(R.id.mLayoutLocation).setOnClickListener(this);
        findViewById(R.id.mLayoutFacilities).setOnClickListener(this);
        findViewById(R.id.mLayoutDecorating).setOnClickListener(this);
        findViewById(R.id.mLayoutRentMoney).setOnClickListener(this);
        findViewById(R.id.mLayoutHuxing).setOnClickListener(this);
        findViewById(R.id.mLayoutDeposit).setOnClickListener(this);

        mTvRentMoneyUnit.setOnClickListener(this);
        mTvSellPriceUnit.setOnClickListener(this);

        // 1租房，其他为出售
        setTypeUI();

        // This dialog is dismissed by the pre-load callback.
        showLoadDialog();

        // Starts the request that builds most pickers and, when editing, fills the form. The
        // room-count picker below needs no server data, so it is built right away.
        getHouseReleaseHireData();

        initHouseStylePickerView();
    }

    /**
     * Makes the type-specific rows visible. Rent shows the rent, deposit, facilities and area
     * rows; sale shows area, sale price, community name and facilities. Rows not named here keep
     * the visibility set in the layout.
     */
    private void setTypeUI() {
        if (TextUtils.equals(mType, "1")) {
            findViewById(R.id.mLayoutRentMoney).setVisibility(View.VISIBLE);
            findViewById(R.id.mLayoutDeposit).setVisibility(View.VISIBLE);
            findViewById(R.id.mLayoutFacilities).setVisibility(View.VISIBLE);
            findViewById(R.id.mLayoutHouseArea).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.mLayoutHouseArea).setVisibility(View.VISIBLE);
            findViewById(R.id.mLayoutSellPrice).setVisibility(View.VISIBLE);
            findViewById(R.id.mLayoutCellName).setVisibility(View.VISIBLE);
            findViewById(R.id.mLayoutFacilities).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens the image gallery in multi-select mode with a camera entry and compression. Request
     * code 188 is matched again in onActivityResult.
     */
    private void selectPicture() {
        PictureSelector.create(HouseReleaseHireActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(2)// 多选
                .isCamera(true)//是否显示拍照按钮
                .imageFormat(".JPEG")//设置拍照保存格式名称: .JPEG
                .compress(true)// 开启压缩图
                .minimumCompressSize(100)// 压缩图片大小 kb
                .forResult(188);//结果回调onActivityResult code
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks are ignored, and an empty selection returns without uploading.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 188:
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    if (null == selectList || selectList.isEmpty()) {
                        return;
                    }

                    // Each picked image is uploaded separately, using the compressed file when
                    // compression ran and the original path otherwise. Picking three images starts
                    // three independent requests.
                    for (LocalMedia localMedia : selectList) {
                        if (localMedia.isCompressed()) {
                            uploadPic(localMedia.getCompressPath());
                        } else {
                            uploadPic(localMedia.getPath());
                        }
                    }

                    break;
            }
        }
    }

    /**
     * Sends one file as a multipart part named "wenjian", alongside a plain-text body of the same
     * value. On success the returned data is handed to the adapter; a null or unsuccessful
     * response adds nothing but still dismisses the dialog.
     */
    private void uploadPic(String path) {
        showLoadDialog(false);
        File file = new File(path);
        RequestBody body = RequestBody.create(MediaType.parse("text/plain"), "wenjian");
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part fileBody = MultipartBody.Part.createFormData("wenjian", file.getName(), requestBody);
        // Runs on the IO scheduler, delivers on the main thread, and is bound to the activity
        // lifecycle through bindToLifecycle, the same pattern used by the other two requests.
        getController().uploadImage(body, fileBody)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<UploadImageEntity>() {
                    @Override
                    protected void onRequestComplete(UploadImageEntity entity) {
                        if (null != entity) {
                            if (entity.isSuccess()) {
                                mAddPicAdapter.addNewData(entity.data);
                            }
                        }
                        dismissLoadDialog();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Hides the keyboard before any picker, popup or toast appears.
        ToolUtils.hideKeyboard(HouseReleaseHireActivity.this, v);
        switch (v.getId()) {
            // Submit chooses rent or sale validation by the same mType test used for the title.
            case R.id.mTvSubmit:
                if (TextUtils.equals(mType, "1")) {
                    hire();
                } else {
                    sell();
                }

                break;
            // Every branch follows the same rule. If the picker exists it is shown; if it is null,
            // the pre-load is sent again and the user must tap once more after it completes.
            case R.id.mLayoutHouseType:
                if (null != mHouseTypePickerView) {
                    mHouseTypePickerView.show();
                } else {
                    getHouseReleaseHireData();
                }
                break;
            case R.id.mLayoutLocation:
                if (null != mAreaPickerView) {
                    mAreaPickerView.show();
                } else {
                    getHouseReleaseHireData();
                }
                break;
            case R.id.mLayoutFacilities:
                if (null != mFacilitiesPopup) {
                    mFacilitiesPopup.show(getRootView());
                } else {
                    getHouseReleaseHireData();
                }
                break;
            case R.id.mLayoutDecorating:
                if (null != mHouseDecorationPickerView) {
                    mHouseDecorationPickerView.show();
                } else {
                    getHouseReleaseHireData();
                }
                break;
            case R.id.mLayoutHuxing:
                if (null != mHouseStylePickerView) {
                    mHouseStylePickerView.show();
                } else {
                    getHouseReleaseHireData();
                }
                break;
            case R.id.mLayoutDeposit:
                if (null != mDepositPickerView) {
                    mDepositPickerView.show();
                } else {
                    getHouseReleaseHireData();
                }
                break;
            case R.id.mTvRentMoneyUnit:
                if (null != mMoneyUnitPickerView) {
                    mMoneyUnitPickerView.show();
                } else {
                    getHouseReleaseHireData();
                }
                break;
            case R.id.mTvSellPriceUnit:
                if (null != mSellMoneyUnitPickerView) {
                    mSellMoneyUnitPickerView.show();
                } else {
                    getHouseReleaseHireData();
                }
                break;
        }
    }

    private void getHouseReleaseHireData() {
        // Chooses the rent or sale pre-load URL by mType and passes mId. Repeated calls keep the
        // type, area, decoration and deposit pickers as first built, because their init methods
        // return early. They do rebuild both unit pickers and the facilities popup, and refill the
        // form from the stored record each time.
        String url = TextUtils.equals(mType, "1") ? "apiHouse/houseApi/doChuzuPre.html" : "apiHouse/houseApi/doChushouPre.html";
        getController().getHouseReleaseHireData(url, mId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<HouseReleaseHireEntity>() {
                    @Override
                    protected void onRequestComplete(HouseReleaseHireEntity entity) {
                        // Dismissed before the result check, so the dialog also closes when the
                        // response is null or unsuccessful.
                        dismissLoadDialog();
                        if (null != entity) {
                            if (entity.isSuccess()) {
                                initHouseTypePickerView(entity.data.leixings);
                                initAreaPickerView(entity.data.diqu);
                                initHouseDecorationPickerView(entity.data.zhuangxiu);
                                // initMoneyUnitPickerView returns a new picker instead of
                                // assigning a field, so one unit list can serve two labels. A null
                                // or empty list yields null for both.
                                mMoneyUnitPickerView = initMoneyUnitPickerView(entity.data.money_danwei, mTvRentMoneyUnit);
                                mSellMoneyUnitPickerView = initMoneyUnitPickerView(entity.data.money_danwei, mTvSellPriceUnit);
                                initDepositPickerView(entity.data.yajin);

                                // Stored facilities preselect entries in the popup only when a
                                // stored record exists.
                                if (null != entity.data.FcHouse) {
                                    setFacilitiesPopup(entity.data.sheshi, entity.data.FcHouse.sheshi);
                                } else {
                                    setFacilitiesPopup(entity.data.sheshi, null);
                                }

                                setShowData(entity.data);
                            }
                        }
                    }
                });
    }

    /**
     * Copies the stored record into every field, mapping stored ids to titles by linear search
     * over the option lists. Each label's tag receives the stored id even when no option matches,
     * so that id is still submitted. Returns at once when there is no stored record.
     */
    private void setShowData(HouseReleaseHireEntity data) {
        HouseReleaseHireEntity.FcHouseEntity house = data.FcHouse;
        if (null == house) {
            return;
        }

        mEtTitle.setText(house.title);

        mTvHouseType.setTag(house.pid);
        for (HouseReleaseHireEntity.HouseParams item : data.leixings) {
            if (TextUtils.equals(item.id, house.pid)) {
                mTvHouseType.setText(item.title);
                break;
            }
        }

        // Location ids are restored into the same fields the area picker writes, so an edit that
        // never opens the area picker still passes the location check.
        pro_id = house.province;
        area_id = house.area;
        xian_id = house.xian;
        // Builds the label by walking province, then city, then region, appending titles with no
        // separator. For stored ids that match at all three levels, the text is the three titles
        // run together. The area picker's own selection is not moved to these ids.
        StringBuilder locationStr = new StringBuilder();
        for (HouseReleaseHireEntity.AreaEntity item : data.diqu) {
            if (TextUtils.equals(item.area_id, pro_id)) {
                locationStr.append(item.title);
                List<HouseReleaseHireEntity.AreaEntity.CityEntity> sons = item.sons;
                for (HouseReleaseHireEntity.AreaEntity.CityEntity city : sons) {
                    if (TextUtils.equals(city.area_id, area_id)) {
                        locationStr.append(city.title);
                        List<HouseReleaseHireEntity.AreaEntity.CityEntity.RegionEntity> regions = city.sons;
                        for (HouseReleaseHireEntity.AreaEntity.CityEntity.RegionEntity region : regions) {
                            if (TextUtils.equals(region.area_id, xian_id)) {
                                locationStr.append(region.title);
                                break;
                            }
                        }
                    }
                }
            }
        }
        mTvLocation.setText(locationStr.toString());

        mEtAddress.setText(house.address_name);

        // Joins stored facility names with commas, so ["A","B"] becomes "A,B". This text is sent
        // back unchanged as sheshi unless the popup replaces it.
        StringBuilder facilitiesStr = new StringBuilder();
        if (null != house.sheshi) {
            for (String item : house.sheshi) {
                if (facilitiesStr.length() != 0) {
                    facilitiesStr.append(",");
                }

                facilitiesStr.append(item);
            }
        }
        mTvFacilities.setText(facilitiesStr.toString());

        mTvDecorating.setTag(house.zhuangxiu);
        for (HouseReleaseHireEntity.HouseParams item : data.zhuangxiu) {
            if (TextUtils.equals(item.id, house.zhuangxiu)) {
                mTvDecorating.setText(item.title);
                break;
            }
        }

        mEtHouseArea.setText(house.mianji);

        // Room counts go into the shared fields as well as the label, so an edit that never opens
        // the room picker still passes the room-count check.
        houseShi = house.fangxing_shi;
        houseTing = house.fangxing_ting;
        houseWei = house.fangxing_wei;
        mTvHuxing.setText(houseShi + "室" + houseTing + "厅" + houseWei + "卫");

        mEtFloor.setText(house.louceng);

        // The stored money value and unit fill both the sale and rent inputs; only the pair
        // matching mType is submitted.
        mEtSellPrice.setText(house.money);

        mTvSellPriceUnit.setTag(house.money_danwei);
        for (HouseReleaseHireEntity.HouseParams item : data.money_danwei) {
            if (TextUtils.equals(item.id, house.money_danwei)) {
                mTvSellPriceUnit.setText(item.title);
                break;
            }
        }

        mEtCellName.setText(house.xiaoqu);

        mEtContacts.setText(house.lianxiren);

        mEtTel.setText(house.tel);

        mEtDesc.setText(house.content);

        // Pairs each cover URL with the piece at the same index of lunbo_cover split on "|". It
        // then appends the empty placeholder and replaces the adapter's contents. With two URLs
        // and "a|b", the list becomes (url0, a), (url1, b), placeholder.
        if (null != house.lunbo_cover_url && !house.lunbo_cover_url.isEmpty()) {
            String[] lunboCoverStr = house.lunbo_cover.split("\\|");
            List<UploadImageEntity> tempList = new ArrayList<>();
            for (int i = 0; i < house.lunbo_cover_url.size(); i++) {
                tempList.add(new UploadImageEntity(house.lunbo_cover_url.get(i), lunboCoverStr[i]));
            }

            tempList.add(new UploadImageEntity(""));

            mAddPicAdapter.setNewData(tempList);
        }

        // Any is_show value other than "1" checks the hide button.
        boolean showData = TextUtils.equals(house.is_show, "1");
        mRbShow.setChecked(showData);
        mRbHide.setChecked(!showData);

        mTvDeposit.setTag(house.yajin_method);
        for (HouseReleaseHireEntity.HouseParams item : data.yajin) {
            if (TextUtils.equals(item.id, house.yajin_method)) {
                mTvDeposit.setText(item.title);
                break;
            }
        }

        mEtRentMoney.setText(house.money);

        mTvRentMoneyUnit.setTag(house.money_danwei);
        for (HouseReleaseHireEntity.HouseParams item : data.money_danwei) {
            if (TextUtils.equals(item.id, house.money_danwei)) {
                mTvRentMoneyUnit.setText(item.title);
                break;
            }
        }
    }

    /**
     * Builds a fresh popup from all facilities, with the stored ones preselected. Its callback
     * writes the chosen text straight into mTvFacilities, which submit sends as sheshi.
     */
    private void setFacilitiesPopup(List<HouseReleaseHireEntity.HouseParams> allFacilities, List<String> showFacilities) {
        mFacilitiesPopup = new HouseReleaseFacilitiesPopup(this, allFacilities, showFacilities, new HouseReleaseFacilitiesPopup.OnFacilitiesClickListener() {
            @Override
            public void onFacilitiesData(String str) {
                mTvFacilities.setText(str);
            }
        });
    }

    /**
     * 房屋类型选择器
     */
    private void initHouseTypePickerView(final List<HouseReleaseHireEntity.HouseParams> houseTypeList) {
        // Built only once; later pre-loads return here and keep the first list.
        if (null != mHouseTypePickerView) {
            return;
        }
        if (null != houseTypeList && !houseTypeList.isEmpty()) {
            mHouseTypePickerView = new OptionsPickerBuilder(HouseReleaseHireActivity.this, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    mTvHouseType.setText(houseTypeList.get(options1).title);
                    // An option with id "0" updates the text but not the tag. Choosing it keeps
                    // the earlier id, or leaves the tag null for a new listing, in which case
                    // submit asks for a type again.
                    if (!TextUtils.equals(houseTypeList.get(options1).id, "0")) {
                        mTvHouseType.setTag(houseTypeList.get(options1).id);
                    }

                }
            }).setTitleText("选择类型")
                    .setDecorView((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content))
                    .build();
            mHouseTypePickerView.setPicker(houseTypeList);
        }
    }

    /**
     * 装修选择器
     */
    private void initHouseDecorationPickerView(final List<HouseReleaseHireEntity.HouseParams> houseDecorationList) {
        if (null != mHouseDecorationPickerView) {
            return;
        }
        if (null != houseDecorationList && !houseDecorationList.isEmpty()) {
            mHouseDecorationPickerView = new OptionsPickerBuilder(HouseReleaseHireActivity.this, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    mTvDecorating.setText(houseDecorationList.get(options1).title);
                    // Unlike the type, unit and deposit pickers, every decoration choice is stored
                    // in the tag, including an id of "0".
                    mTvDecorating.setTag(houseDecorationList.get(options1).id);
                }
            }).setTitleText("选择装修")
                    .setDecorView((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content))
                    .build();
            mHouseDecorationPickerView.setPicker(houseDecorationList);
        }
    }

    /**
     * 单位选择器
     */
    private OptionsPickerView<HouseReleaseHireEntity.HouseParams> initMoneyUnitPickerView(final List<HouseReleaseHireEntity.HouseParams> moneyUnitList, final TextView textView) {
        // There is no guard against an existing picker, so each call builds a new one bound to the
        // given list and label. As with the type picker, only ids other than "0" are copied into
        // the label's tag.
        if (null != moneyUnitList && !moneyUnitList.isEmpty()) {
            OptionsPickerView<HouseReleaseHireEntity.HouseParams> pickerView = new OptionsPickerBuilder(HouseReleaseHireActivity.this, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    textView.setText(moneyUnitList.get(options1).title);
                    if (!TextUtils.equals(moneyUnitList.get(options1).id, "0")) {
                        textView.setTag(moneyUnitList.get(options1).id);
                    }
                }
            }).setTitleText("选择单位")
                    .setDecorView((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content))
                    .build();
            pickerView.setPicker(moneyUnitList);

            return pickerView;
        }

        return null;
    }

    /**
     * 押金选择器
     */
    private void initDepositPickerView(final List<HouseReleaseHireEntity.HouseParams> depositList) {
        // Same once-only build and "0" tag rule as the type picker.
        if (null != mDepositPickerView) {
            return;
        }

        if (null != depositList && !depositList.isEmpty()) {
            mDepositPickerView = new OptionsPickerBuilder(HouseReleaseHireActivity.this, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                    mTvDeposit.setText(depositList.get(options1).title);
                    if (!TextUtils.equals(depositList.get(options1).id, "0")) {
                        mTvDeposit.setTag(depositList.get(options1).id);
                    }
                }
            }).setTitleText("选择押金")
                    .setDecorView((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content))
                    .build();
            mDepositPickerView.setPicker(depositList);
        }
    }

    /**
     * 几室几厅几卫选择器
     */
    private void initHouseStylePickerView() {
        if (null != mHouseStylePickerView) {
            return;
        }

        // Fixed choices: 1 to 4 bedrooms, 0 to 3 living rooms and 0 to 3 bathrooms.
        final List<String> bedrooms = new ArrayList<>();
        bedrooms.add("1");
        bedrooms.add("2");
        bedrooms.add("3");
        bedrooms.add("4");

        final List<String> livingRooms = new ArrayList<>();
        livingRooms.add("0");
        livingRooms.add("1");
        livingRooms.add("2");
        livingRooms.add("3");

        final List<String> bathrooms = new ArrayList<>();
        bathrooms.add("0");
        bathrooms.add("1");
        bathrooms.add("2");
        bathrooms.add("3");

        mHouseStylePickerView = new OptionsPickerBuilder(HouseReleaseHireActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // Wheel indices map straight into the lists. Indices 2, 1, 0 give houseShi "3",
                // houseTing "1", houseWei "0" and the label "3室1厅0卫".
                houseShi = bedrooms.get(options1);
                houseTing = livingRooms.get(option2);
                houseWei = bathrooms.get(options3);

                mTvHuxing.setText(houseShi + "室" + houseTing + "厅" + houseWei + "卫");
            }
        }).setTitleText("选择装修")
                .setDecorView((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content))
                .setLabels("室", "厅", "卫")
                .build();
        // setNPicker shows the three wheels unlinked, so any count on one wheel can pair with any
        // count on the others.
        mHouseStylePickerView.setNPicker(bedrooms, livingRooms, bathrooms);
    }

    /**
     * 城市选择器
     */
    private void initAreaPickerView(List<HouseReleaseHireEntity.AreaEntity> areaList) {
        if (null != mAreaPickerView) {
            return;
        }
        if (null != areaList && !areaList.isEmpty()) {
            // Flattens the tree into three parallel lists indexed by province, then city, then
            // region, the shape the linked picker expects. mCity.get(p) lists the cities of
            // province p, and mArea.get(p).get(c) lists the regions of city c in p. A province
            // with no cities gets empty lists at both lower levels.
            final List<HouseReleaseHireEntity.LinkageAreaEntity> mPro = new ArrayList<>();
            final List<List<HouseReleaseHireEntity.LinkageAreaEntity>> mCity = new ArrayList<>();
            final List<List<List<HouseReleaseHireEntity.LinkageAreaEntity>>> mArea = new ArrayList<>();

            for (HouseReleaseHireEntity.AreaEntity item : areaList) {
                mPro.add(new HouseReleaseHireEntity.LinkageAreaEntity(item.area_id, item.title));

                List<HouseReleaseHireEntity.LinkageAreaEntity> tmpCity = new ArrayList<>();
                List<List<HouseReleaseHireEntity.LinkageAreaEntity>> tmpAreaArray = new ArrayList<>();

                List<HouseReleaseHireEntity.AreaEntity.CityEntity> sons = item.sons;
                for (HouseReleaseHireEntity.AreaEntity.CityEntity city : sons) {
                    tmpCity.add(new HouseReleaseHireEntity.LinkageAreaEntity(city.area_id, city.title));

                    List<HouseReleaseHireEntity.LinkageAreaEntity> tmpAreas = new ArrayList<>();
                    List<HouseReleaseHireEntity.AreaEntity.CityEntity.RegionEntity> regions = city.sons;
                    for (HouseReleaseHireEntity.AreaEntity.CityEntity.RegionEntity region : regions) {
                        tmpAreas.add(new HouseReleaseHireEntity.LinkageAreaEntity(region.area_id, region.title));
                    }

                    tmpAreaArray.add(tmpAreas);
                }


                mArea.add(tmpAreaArray);
                mCity.add(tmpCity);
            }

            mAreaPickerView = new OptionsPickerBuilder(HouseReleaseHireActivity.this, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View v) {
                    // The region id is reset to "0" first, so a city without regions submits "0"
                    // rather than an earlier region.
                    xian_id = "0";

                    String tx = "";
                    if (mPro.get(options1) != null) {
                        pro_id = mPro.get(options1).area_id;
                        tx = tx + mPro.get(options1).title;

                        // Each level is checked before it is read. Choosing province 1, city 0,
                        // region 2 sets pro_id, area_id and xian_id from those entries and shows
                        // the three titles run together. If the province has no cities, area_id
                        // keeps its earlier value.
                        if (mCity.get(options1) != null && !mCity.get(options1).isEmpty() && mCity.get(options1).get(options2) != null) {
                            area_id = mCity.get(options1).get(options2).area_id;
                            tx = tx + mCity.get(options1).get(options2).title;
                        }

                        if (mArea.get(options1) != null && !mArea.get(options1).isEmpty()) {
                            if (mArea.get(options1).get(options2) != null && !mArea.get(options1).get(options2).isEmpty()) {
                                if (mArea.get(options1).get(options2).get(options3) != null) {
                                    xian_id = mArea.get(options1).get(options2).get(options3).area_id;
                                    tx = tx + mArea.get(options1).get(options2).get(options3).title;
                                }
                            }
                        }

                        mTvLocation.setText(tx);
                    }
                }
            }).setTitleText("选择地区")
                    .setDecorView((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content))
                    .build();

            mAreaPickerView.setPicker(mPro, mCity, mArea); // 三级选择器
        }
    }

    /**
     * 出售房产
     */
    private void sell() {
        // Validates in screen order and stops at the first failure with a toast. When both the
        // price and its unit are missing, the unit message appears first, because the unit is
        // checked before the price.
        String title = mEtTitle.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            showToast("请输入标题");
            return;
        }

        String pid = null;
        // Tags hold ids set by the pickers or by setShowData; a null or empty tag counts as not
        // chosen.
        if (null != mTvHouseType.getTag() && !TextUtils.isEmpty(mTvHouseType.getTag().toString())) {
            pid = mTvHouseType.getTag().toString();
        } else {
            showToast("请选择房屋类型");
            return;
        }

        // Only province and city are required; xian_id is sent as it stands.
        if (TextUtils.isEmpty(pro_id) || TextUtils.isEmpty(area_id)) {
            showToast("请选择地理位置");
            return;
        }

        String address_name = mEtAddress.getText().toString().trim();
        String sheshi = mTvFacilities.getText().toString().trim();

        String zhuangxiu = null;
        if (null != mTvDecorating.getTag() && !TextUtils.isEmpty(mTvDecorating.getTag().toString())) {
            zhuangxiu = mTvDecorating.getTag().toString();
        } else {
            showToast("请选择装修情况");
            return;
        }

        String mianji = mEtHouseArea.getText().toString().trim();
        if (TextUtils.isEmpty(mianji)) {
            showToast("请输入面积");
            return;
        }

        if (TextUtils.isEmpty(houseShi) || TextUtils.isEmpty(houseTing) || TextUtils.isEmpty(houseWei)) {
            showToast("请选择户型");
            return;
        }

        String fangxing_shi = houseShi;
        String fangxing_ting = houseTing;
        String fangxing_wei = houseWei;

        String louceng = mEtFloor.getText().toString().trim();

        String jiage = mEtSellPrice.getText().toString().trim();

        String jiage_danwei = null;
        if (null != mTvSellPriceUnit.getTag() && !TextUtils.isEmpty(mTvSellPriceUnit.getTag().toString())) {
            jiage_danwei = mTvSellPriceUnit.getTag().toString();
        } else {
            showToast("请选择售价单位");
            return;
        }

        if (TextUtils.isEmpty(jiage)) {
            showToast("请输入售价");
            return;
        }

        String xiaoqu = mEtCellName.getText().toString().trim();
        if (TextUtils.isEmpty(xiaoqu)) {
            showToast("请输入小区名称");
            return;
        }

        String lianxiren = mEtContacts.getText().toString().trim();
        if (TextUtils.isEmpty(lianxiren)) {
            showToast("请输入联系人");
            return;
        }

        String tel = mEtTel.getText().toString().trim();
        if (TextUtils.isEmpty(tel)) {
            showToast("请输入电话号码");
            return;
        }
        // ToolUtils.mobileFormat decides which numbers are accepted; a number it rejects blocks
        // the submit.
        if (!ToolUtils.mobileFormat(tel)) {
            showToast("请输入正确的电话号码");
            return;
        }

        String desc = mEtDesc.getText().toString().trim();

        // The cover text is built by the adapter from the uploaded pictures, and an empty value
        // blocks the submit.
        String cover = mAddPicAdapter.getPictrueListData();
        if (TextUtils.isEmpty(cover)) {
            showToast("请选择图片");
            return;
        }

        // The keys are the server field names. Here money and money_danwei carry the sale price
        // and unit; hire uses the same keys for rent.
        Map<String, String> map = new HashMap<>();

        map.put("title", title);
        map.put("pid", pid);
        map.put("province", pro_id);
        map.put("area", area_id);
        map.put("xian", xian_id);
        map.put("address_name", address_name);
        map.put("sheshi", sheshi);
        map.put("zhuangxiu", zhuangxiu);
        map.put("mianji", mianji);
        map.put("fangxing_shi", fangxing_shi);
        map.put("fangxing_ting", fangxing_ting);
        map.put("fangxing_wei", fangxing_wei);
        map.put("louceng", louceng);
        map.put("money", jiage);
        map.put("money_danwei", jiage_danwei);
        map.put("xiaoqu", xiaoqu);
        map.put("lianxiren", lianxiren);
        map.put("tel", tel);
        map.put("cover", cover);
        map.put("content", desc);
        map.put("is_show", mRbShow.isChecked() ? "1" : "0");

        // The id is added only when editing.
        if (!TextUtils.isEmpty(mId)) {
            map.put("id", mId);
        }

        save("apiHouse/houseApi/doChushou.html", map);
    }

    /**
     * 出租房产
     */
    private void hire() {
        // Uses the same order and rules as sell, but requires the rent amount, its unit and a
        // deposit choice instead of a sale price and community name. Again the unit is checked
        // before the amount.
        String title = mEtTitle.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            showToast("请输入标题");
            return;
        }

        String pid = null;
        if (null != mTvHouseType.getTag() && !TextUtils.isEmpty(mTvHouseType.getTag().toString())) {
            pid = mTvHouseType.getTag().toString();
        } else {
            showToast("请选择房屋类型");
            return;
        }

        if (TextUtils.isEmpty(pro_id) || TextUtils.isEmpty(area_id)) {
            showToast("请选择地理位置");
            return;
        }

        String address_name = mEtAddress.getText().toString().trim();
        String sheshi = mTvFacilities.getText().toString().trim();

        String mianji = mEtHouseArea.getText().toString().trim();
        if (TextUtils.isEmpty(mianji)) {
            showToast("请输入面积");
            return;
        }

        String zhuangxiu = null;
        if (null != mTvDecorating.getTag() && !TextUtils.isEmpty(mTvDecorating.getTag().toString())) {
            zhuangxiu = mTvDecorating.getTag().toString();
        } else {
            showToast("请选择装修情况");
            return;
        }

        if (TextUtils.isEmpty(houseShi) || TextUtils.isEmpty(houseTing) || TextUtils.isEmpty(houseWei)) {
            showToast("请选择户型");
            return;
        }

        String fangxing_shi = houseShi;
        String fangxing_ting = houseTing;
        String fangxing_wei = houseWei;

        String louceng = mEtFloor.getText().toString().trim();

        String money = mEtRentMoney.getText().toString().trim();

        String money_danwei = null;
        if (null != mTvRentMoneyUnit.getTag() && !TextUtils.isEmpty(mTvRentMoneyUnit.getTag().toString())) {
            money_danwei = mTvRentMoneyUnit.getTag().toString();
        } else {
            showToast("请选择月租金单位");
            return;
        }

        if (TextUtils.isEmpty(money)) {
            showToast("请输入月租金");
            return;
        }

        String yajin_method = null;
        // The deposit id comes only from the tag, set by the deposit picker or by setShowData when
        // editing.
        if (null != mTvDeposit.getTag() && !TextUtils.isEmpty(mTvDeposit.getTag().toString())) {
            yajin_method = mTvDeposit.getTag().toString();
        } else {
            showToast("请选择押金");
            return;
        }

        String lianxiren = mEtContacts.getText().toString().trim();
        if (TextUtils.isEmpty(lianxiren)) {
            showToast("请输入联系人");
            return;
        }

        String tel = mEtTel.getText().toString().trim();
        if (TextUtils.isEmpty(tel)) {
            showToast("请输入电话号码");
            return;
        }
        if (!ToolUtils.mobileFormat(tel)) {
            showToast("请输入正确的电话号码");
            return;
        }

        String desc = mEtDesc.getText().toString().trim();

        String cover = mAddPicAdapter.getPictrueListData();
        if (TextUtils.isEmpty(cover)) {
            showToast("请选择图片");
            return;
        }

        Map<String, String> map = new HashMap<>();

        map.put("title", title);
        map.put("pid", pid);
        map.put("province", pro_id);
        map.put("area", area_id);
        map.put("xian", xian_id);
        map.put("address_name", address_name);
        map.put("sheshi", sheshi);
        map.put("zhuangxiu", zhuangxiu);
        map.put("fangxing_shi", fangxing_shi);
        map.put("mianji", mianji);
        map.put("fangxing_ting", fangxing_ting);
        map.put("fangxing_wei", fangxing_wei);
        map.put("louceng", louceng);
        map.put("money", money);
        map.put("money_danwei", money_danwei);
        map.put("yajin_method", yajin_method);
        map.put("lianxiren", lianxiren);
        map.put("tel", tel);
        map.put("cover", cover);
        map.put("content", desc);
        map.put("is_show", mRbShow.isChecked() ? "1" : "0");

        // The id is added only when editing, as in sell.
        if (!TextUtils.isEmpty(mId)) {
            map.put("id", mId);
        }

        save("apiHouse/houseApi/doChuzu.html", map);
    }

    /**
     * Posts the map to the given URL. On success it shows the server's message text and closes the
     * screen; otherwise the screen stays open with the form as entered.
     */
    private void save(String url, Map<String, String> map) {
        showLoadDialog();
        getController().saveHouseReleaseHireData(url, map)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<CommEntity<String>>() {
                    @Override
                    protected void onRequestComplete(CommEntity<String> entity) {
                        dismissLoadDialog();
                        if (null != entity) {
                            if (entity.isSuccess()) {
                                showToast(entity.data);
                                finish();
                            }
                        }
                    }
                });
    }

}
