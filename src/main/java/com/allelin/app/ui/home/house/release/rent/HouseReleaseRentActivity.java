/*
 * Drives the rental post form. It fetches configuration (a three-level region tree and a list of
 * types), builds a linked region picker and a type picker from it, uploads chosen photos one by
 * one, and posts the form. The pickers write the shared fields pro_id, area_id, xian_id and type,
 * and submit reads them after validating. Configuration is requested in onCreate and again
 * whenever a picker is tapped before it exists, so a failed first fetch can be retried by tapping.
 * Photos flow from selectPicture to onActivityResult to uploadPic to mAddPicAdapter, and submit
 * sends mAddPicAdapter.getPictrueListData().
 */
package com.allelin.app.ui.home.house.release.rent;

import android.app.Activity;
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
 * 出租发帖
 */
public class HouseReleaseRentActivity extends BaseActionBarActivity {
    private EditText mEtDesc;
    private ReleaseUsedAddPicAdapter mAddPicAdapter;
    private TextView mTvLocation, mTvType;
    private EditText mEtPhone;

    /**
     * Both pickers stay null until the configuration arrives.
     */
    private OptionsPickerView<HouseReleaseRentParamEntity.LinkageAreaEntity> mAreaPickerView = null;
    private OptionsPickerView<HouseReleaseRentParamEntity.NavEntity> mNavPickerView = null;

    public static void start(Context context) {
        context.startActivity(new Intent(context, HouseReleaseRentActivity.class));
    }

    /**
     * Selection state written by the region picker. area_id also serves as the check that a region
     * was chosen, because the listener sets xian_id and pro_id before it can set area_id.
     */
    private String area_id;
    private String pro_id;
    private String xian_id;
    /**
     * Starts empty, so submit rejects the form until the type picker sets a value.
     */
    private String type = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_release_rent);
        createActionBar().setTitleContent("发帖").setLeftBack().setRightBtn("发布")
                .setRightBtn(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submit();
                    }
                });
        mEtDesc = findViewById(R.id.mEtDesc);
        RecyclerView pictureView = findViewById(R.id.mRecyclerViewPic);
        pictureView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
        mAddPicAdapter = new ReleaseUsedAddPicAdapter(this);
        mAddPicAdapter.bindToRecyclerView(pictureView);
        // A placeholder with an empty url acts as the add-photo cell. The click handler opens the
        // gallery only for an item whose url is empty, so taps on uploaded photos do nothing here.
        mAddPicAdapter.addData(new UploadImageEntity(""));
        mAddPicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The listeners use mEtPhone, which is assigned later in onCreate but before any
                // click can be delivered.
                ToolUtils.hideKeyboard(getApplicationContext(), mEtPhone);
                UploadImageEntity entity = mAddPicAdapter.getItem(position);
                if (entity != null) {
                    if (TextUtils.isEmpty(entity.url)) {
                        selectPicture();
                    }
                }
            }
        });

        mTvLocation = findViewById(R.id.mTvLocation);
        findViewById(R.id.mLayoutLocation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToolUtils.hideKeyboard(getApplicationContext(), mEtPhone);
                // A null picker means the configuration has not loaded, so the tap starts another
                // fetch instead of showing anything; the user must tap again after the fetch
                // completes to see the picker.
                if (mAreaPickerView == null) {
                    getConfigParams();
                } else {
                    mAreaPickerView.show();
                }
            }
        });

        findViewById(R.id.mLayoutType).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToolUtils.hideKeyboard(getApplicationContext(), mEtPhone);
                if (mNavPickerView == null) {
                    getConfigParams();
                } else {
                    mNavPickerView.show();
                }
            }
        });
        mTvType = findViewById(R.id.mTvType);
        mEtPhone = findViewById(R.id.mEtPhone);
        getConfigParams();
    }

    /**
     * Builds both pickers from one response. A failed or unsuccessful result leaves them null, so
     * the next tap retries the fetch.
     */
    private void getConfigParams() {
        getController()
                .getHouseReleaseRentParams()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<HouseReleaseRentParamEntity>() {
                    @Override
                    protected void onRequestComplete(HouseReleaseRentParamEntity result) {
                        if (result != null && result.isSuccess()) {
                            initAreaPickerView(result.data.diqu);
                            initNavPickerView(result.data.nav);
                        }
                    }
                });
    }

    /**
     * Converts the region tree into the three parallel lists that OptionsPickerView uses for
     * linked selection: mPro[i] is province i, mCity[i][j] is city j of that province, and
     * mArea[i][j][k] is region k of that city. It returns early if the picker already exists, so
     * repeated fetches do not rebuild it. It also returns early if the tree is empty, which leaves
     * the picker null for a later retry.
     */
    private void initAreaPickerView(List<HouseReleaseRentParamEntity.AreaEntity> diqu) {
        if (mAreaPickerView != null) {
            return;
        }
        if (diqu == null || diqu.isEmpty()) {
            return;
        }
        final List<HouseReleaseRentParamEntity.LinkageAreaEntity> mPro = new ArrayList<>();
        final List<List<HouseReleaseRentParamEntity.LinkageAreaEntity>> mCity = new ArrayList<>();
        final List<List<List<HouseReleaseRentParamEntity.LinkageAreaEntity>>> mArea = new ArrayList<>();


        for (HouseReleaseRentParamEntity.AreaEntity entity : diqu) {
            mPro.add(new HouseReleaseRentParamEntity.LinkageAreaEntity(entity.area_id, entity.title));

            List<HouseReleaseRentParamEntity.LinkageAreaEntity> entityList = new ArrayList<>();
            List<List<HouseReleaseRentParamEntity.LinkageAreaEntity>> regionLists = new ArrayList<>();
            // Assumes the sons list of every province and city is non-null. A city with no regions
            // still adds an empty list, so the indices stay aligned with mCity.
            for (HouseReleaseRentParamEntity.AreaEntity.CityEntity cityEntity : entity.sons) {
                entityList.add(new HouseReleaseRentParamEntity.LinkageAreaEntity(cityEntity.area_id, cityEntity.title));

                List<HouseReleaseRentParamEntity.LinkageAreaEntity> regionList = new ArrayList<>();
                for (HouseReleaseRentParamEntity.AreaEntity.CityEntity.RegionEntity regionEntity : cityEntity.sons) {
                    regionList.add(new HouseReleaseRentParamEntity.LinkageAreaEntity(regionEntity.area_id, regionEntity.title));
                }
                regionLists.add(regionList);
            }
            mCity.add(entityList);
            mArea.add(regionLists);
        }

        mAreaPickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Reset on every selection, so a city without regions submits "0" rather than a
                // region chosen earlier.
                xian_id = "0";
                if (mPro.get(options1) == null) {
                    return;
                }
                pro_id = mPro.get(options1).area_id;
                // The label joins titles without separators; for example province A, city B and
                // region C show as "ABC".
                String area = mPro.get(options1).title;
                // The city and region steps are each guarded, so a province without cities, or a
                // city without regions, still produces a label made of the levels that exist.
                if (mCity.get(options1) != null && !mCity.get(options1).isEmpty()
                        && mCity.get(options1).get(options2) != null) {
                    area_id = mCity.get(options1).get(options2).area_id;
                    area = area + mCity.get(options1).get(options2).title;
                }
                if (mArea.get(options1) != null && !mArea.get(options1).isEmpty()
                        && mArea.get(options1).get(options2) != null && !mArea.get(options1).get(options2).isEmpty()
                        && mArea.get(options1).get(options2).get(options3) != null) {
                    xian_id = mArea.get(options1).get(options2).get(options3).area_id;
                    area = area + mArea.get(options1).get(options2).get(options3).title;
                }
                mTvLocation.setText(area);
            }
        }).setTitleText("选择地区")
                .setDecorView((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content))
                .build();
        mAreaPickerView.setPicker(mPro, mCity, mArea);
    }


    /**
     * Opens the gallery with a camera entry and compression turned on; request code 188 links the
     * result to the check in onActivityResult.
     */
    private void selectPicture() {
        PictureSelector.create(HouseReleaseRentActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(2)
                .isCamera(true)
                .imageFormat(".JPEG")
                .compress(true)
                .minimumCompressSize(100)
                .forResult(188);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 188) {
            List<LocalMedia> pathList = PictureSelector.obtainMultipleResult(data);
            if (pathList == null || pathList.isEmpty()) {
                return;
            }
            for (LocalMedia localMedia : pathList) {
                // Uses the compressed file when compression ran and the original path otherwise;
                // each file is uploaded in its own request.
                if (localMedia.isCompressed()) {
                    uploadPic(localMedia.getCompressPath());
                } else {
                    uploadPic(localMedia.getPath());
                }
            }
        }
    }

    /**
     * Sends the file as a multipart part named wenjian, together with a text part holding the same
     * word, and on success adds the returned image to the adapter. Each call shows the loading
     * dialog and its callback dismisses it, so several files selected together each start their
     * own upload.
     */
    private void uploadPic(String path) {
        showLoadDialog(false);
        File file = new File(path);
        RequestBody wenjian = RequestBody.create(MediaType.parse("text/plain"), "wenjian");
        RequestBody sfz = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part sfzFile = MultipartBody.Part.createFormData("wenjian", file.getName(), sfz);
        getController().uploadImage(wenjian, sfzFile)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<UploadImageEntity>() {
                    @Override
                    protected void onRequestComplete(UploadImageEntity result) {
                        if (result != null && result.isSuccess()) {
                            mAddPicAdapter.addNewData(result.data);
                        }
                        dismissLoadDialog();
                    }
                });
    }

    /**
     * Builds the single-level type picker; a selection sets mTvType to the chosen title and type
     * to its id. Unlike the region picker it has no check for an existing instance, so each
     * successful configuration fetch replaces it.
     */
    private void initNavPickerView(final List<HouseReleaseRentParamEntity.NavEntity> navEntities) {
        mNavPickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                mTvType.setText(navEntities.get(options1).title);
                type = navEntities.get(options1).id;
            }
        }).setTitleText("选择类型")
                .setDecorView((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content))
                .build();
        mNavPickerView.setPicker(navEntities);
    }

    /**
     * Validates in a fixed order and stops at the first failure with a toast: type, region, phone
     * present, phone format, then description; photos are not checked. On success the server's
     * message string is shown as a toast and the activity finishes. On an unsuccessful result the
     * dialog closes and the form stays open for another try.
     */
    private void submit() {
        if (TextUtils.isEmpty(type)) {
            showToast("请选择类型");
            return;
        }
        if (TextUtils.isEmpty(area_id)) {
            showToast("请选择地区");
            return;
        }
        // Trimmed, so a phone entry of only spaces counts as empty.
        String phone = mEtPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showToast("请输入手机号码");
            return;
        }
        if (!ToolUtils.mobileFormat(phone)) {
            showToast("请输入正确的电话号码");
            return;
        }
        String content = mEtDesc.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToast("请输入发布的内容");
            return;
        }
        showLoadDialog();
        getController()
                .submitHouseReleaseRentData(content, mAddPicAdapter.getPictrueListData(), type, pro_id, area_id, xian_id, phone)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<CommEntity<String>>() {
                    @Override
                    protected void onRequestComplete(CommEntity<String> result) {
                        dismissLoadDialog();
                        if (result != null && result.isSuccess()) {
                            showToast(result.data);
                            finish();
                        }
                    }
                });

    }
}
