/*
 * Runs the form for publishing a second-hand listing, or editing one when an "id" extra is given.
 * On create it requests base data from the controller: areas, categories, trade methods, postage
 * methods and, when editing, the stored goods. The first successful response builds the area,
 * category and trade pickers and fills the form once. The price, location, category and trade rows
 * fetch again while their data is still missing, and otherwise open a picker or the price screen
 * (request 1000). Pictures chosen in the gallery (request 188) are uploaded one by one and
 * appended to the grid. Submit checks the fields in a fixed order and sends them with the ids held
 * in the activity's fields.
 */
package com.allelin.app.ui.home.used.release;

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
 * 发布二手
 */
public class ReleaseUsedActivity extends BaseActionBarActivity {

    /**
     * Opens the form without an "id" extra, so the activity treats it as a new listing.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, ReleaseUsedActivity.class);
        context.startActivity(starter);
    }

    /**
     * 编辑
     */
    public static void start(Context context, String id) {
        // The id is read into mId in onCreate. It goes with the base-data request so the response
        // can carry the goods to edit, and it goes again with submit.
        Intent intent = new Intent(context, ReleaseUsedActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    /**
     * Each picker stays null until a base-data response brings a non-empty list for it. The click
     * handlers treat null as a cue to fetch again instead of showing the picker.
     */
    private OptionsPickerView<ReleaseUsedEntity.CategoryEntity> mCategoryPickerView = null;
    private OptionsPickerView<ReleaseUsedEntity.LinkageAreaEntity> mAreaPickerView = null;
    private OptionsPickerView<String> mTransPickerView = null;

    private TextView mTvPrice;
    private TextView mTvUsedType;
    private TextView mTvTransMethod;
    private TextView mTvLocation;
    private EditText mEtTitle;
    private EditText mEtContent;
    private CheckBox mCbAllNew;
    private EditText mEtTel;
    private RadioButton mRbShow;
    private RadioButton mRbHide;

    private ReleaseUsedAddPicAdapter mAddPicAdapter;

    /**
     * These are filled by the price screen's result (request 1000) or by setGoodsData when
     * editing, and submit sends them as they are.
     */
    private String price;//售价
    private String buyPrice;//购买价格
    private String freightPrice;//运费
    /**
     * Province, city and county ids, set by the area picker or by the edit data.
     */
    private String pro_id;//发布者所在 省市
    private String xian_id;
    private String area_id;
    /**
     * Written by the category picker or by setGoodsData.
     */
    private String categoryId1;//发布者所填写 分类一级
    private String categoryId2;//发布者所填写 分类二级
    /**
     * Holds the list position of the chosen trade method as a string, not a server id.
     */
    private String trans_method_id;//发布者所在 交易方式
    private String postage_id;//发布者所在 邮费方式

    /**
     * Stays null until the first successful base-data response. The price row uses null as its cue
     * to fetch instead of opening the price screen.
     */
    private ArrayList<String> mPostageList;//邮费方式列表

    /**
     * Overwritten in onCreate with the "id" extra, then passed to both the base-data request and
     * submit.
     */
    private String mId = "";//编辑时传递该id

    /**
     * Set to true before setGoodsData runs, so a response without goods still uses up the one
     * fill.
     */
    private boolean mGoodsDataApplied = false;//编辑数据只填充一次

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_release_used);

        createActionBar().setTitleContent("发布二手").setLeftBack();
        if (getIntent() != null) {
            mId = getIntent().getStringExtra("id");
        }
        RecyclerView mRecyclerViewPic = (RecyclerView) findViewById(R.id.mRecyclerViewPic);
        // Shows the pictures in four columns, matching the gallery's imageSpanCount(4).
        mRecyclerViewPic.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4));
        mAddPicAdapter = new ReleaseUsedAddPicAdapter(this);
        mAddPicAdapter.bindToRecyclerView(mRecyclerViewPic);
        // The one item with an empty url is the add-picture tile. Clicking an item with an empty
        // url opens the gallery, and items that already have a url ignore the click here.
        mAddPicAdapter.addData(new UploadImageEntity(""));
        mAddPicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ToolUtils.hideKeyboard(ReleaseUsedActivity.this, view);
                UploadImageEntity entity = mAddPicAdapter.getItem(position);
                if (entity != null && TextUtils.isEmpty(entity.url)) {
                    selectPicture();
                }
            }
        });
        //价格
        findViewById(R.id.mLayoutPrice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToolUtils.hideKeyboard(ReleaseUsedActivity.this, v);
                // Base data is not loaded yet because the fetch is pending or has failed. This tap
                // only starts another fetch, and the user must tap again after it arrives.
                if (mPostageList == null) {
                    getReleaseUsedBaseData();
                    return;
                }
                // Passes the current values so the price screen can show them. Request code 1000
                // is matched in onActivityResult.
                ReleaseUsedPriceActivity.start(ReleaseUsedActivity.this, 1000, mPostageList,
                        price, buyPrice, postage_id, freightPrice);
            }
        });
        //地址
        mTvLocation = (TextView) findViewById(R.id.mTvLocation);
        mTvLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ToolUtils.hideKeyboard(ReleaseUsedActivity.this, view);
                // Same lazy check as the price row: a null picker means the area list has not been
                // built yet.
                if (mAreaPickerView == null) {
                    getReleaseUsedBaseData();
                    return;
                }
                mAreaPickerView.show();
            }
        });
        //分类
        findViewById(R.id.mLayoutUsedType).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToolUtils.hideKeyboard(ReleaseUsedActivity.this, v);
                if (mCategoryPickerView == null) {
                    getReleaseUsedBaseData();
                    return;
                }
                mCategoryPickerView.show();
            }
        });
        mTvUsedType = (TextView) findViewById(R.id.mTvUsedType);
        //交易方式
        mTvTransMethod = (TextView) findViewById(R.id.mTvTransMethod);
        findViewById(R.id.mLayoutTransMethod).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToolUtils.hideKeyboard(ReleaseUsedActivity.this, v);
                if (mTransPickerView == null) {
                    getReleaseUsedBaseData();
                    return;
                }
                mTransPickerView.show();
            }
        });

        mTvPrice = (TextView) findViewById(R.id.mTvPrice);
        //提交
        findViewById(R.id.mTvSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        mEtTitle = (EditText) findViewById(R.id.mEtTitle);
        mEtContent = (EditText) findViewById(R.id.mEtContent);
        mCbAllNew = (CheckBox) findViewById(R.id.mCbAllNew);
        mEtTel = (EditText) findViewById(R.id.mEtTel);
        mRbShow = (RadioButton) findViewById(R.id.mRbShow);
        mRbHide = (RadioButton) findViewById(R.id.mRbHide);

        // Runs after every view is found, because the response writes into them through the picker
        // setup and setGoodsData.
        getReleaseUsedBaseData();
    }

    private void selectPicture() {
        // Opens the gallery for images, with a camera button, and returns the result under request
        // code 188 to onActivityResult.
        PictureSelector.create(ReleaseUsedActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(2)
                .isCamera(true)//  是否显示拍照按钮 true or false
                .imageFormat(".JPEG")//  拍照保存图片格式后缀
                .compress(true)// 是否压缩 true or false
                .minimumCompressSize(100)// 小于100kb的图片不压缩
                .forResult(188);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each picked file gets its own upload request, so pictures are added to the grid as their
        // responses arrive.
        if (resultCode == RESULT_OK && requestCode == 188) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            if (selectList == null || selectList.isEmpty()) {
                return;
            }
            for (LocalMedia media : selectList) {
                // Uses the compressed file when the library made one. Images under the 100 KB
                // threshold are not compressed, so they keep their original path.
                if (media.isCompressed()) {
                    uploadPic(media.getCompressPath());
                } else {
                    uploadPic(media.getPath());
                }

            }
        } else if (resultCode == RESULT_OK && requestCode == 1000) {
            if (data == null) {
                return;
            }
            price = data.getStringExtra("price");
            buyPrice = data.getStringExtra("buyPrice");
            postage_id = data.getStringExtra("freight");
            freightPrice = data.getStringExtra("freightPrice");
            mTvPrice.setText(price);
        }
    }

    /**
     * 上传图片
     */
    private void uploadPic(String path) {
        File file = new File(path);
        // Builds two multipart parts: a plain-text value and the file itself under the same field
        // name, and both go to uploadImage.
        RequestBody requestType = RequestBody.create(MediaType.parse("text/plain"), "wenjian");
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part filePart = MultipartBody.Part.createFormData("wenjian", file.getName(), requestFile);
        // bindToLifecycle ties the request to the activity, so a result that arrives after the
        // activity ends is not delivered.
        getController().uploadImage(requestType, filePart)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<UploadImageEntity>bindToLifecycle())
                .subscribe(new BaseResultObserver<UploadImageEntity>() {
                    @Override
                    protected void onRequestComplete(UploadImageEntity response) {
                        // A failed upload adds nothing, and the user is not told.
                        if (response != null && response.isSuccess()) {
                            mAddPicAdapter.addNewData(response.data);
                        }
                    }
                });
    }

    /**
     * 获取基础数据
     */
    private void getReleaseUsedBaseData() {
        // Called from onCreate and from any row click whose data is still missing, so several
        // responses can arrive. Each init method returns early once its picker exists, so only the
        // first non-empty list builds each picker.
        getController().getReleaseUsedBaseData(mId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<ReleaseUsedEntity>bindToLifecycle())
                .subscribe(new BaseResultObserver<ReleaseUsedEntity>() {
                    @Override
                    protected void onRequestComplete(ReleaseUsedEntity response) {
                        if (response == null || !response.isSuccess()) {
                            return;
                        }
                        initAreaPickerView(response.data.diqu);
                        initCategoryPickerView(response.data.category);
                        initTransMethodPickerView(response.data.jiaoyi_method);
                        // Replaced on every successful response, unlike the pickers, which are
                        // built only once.
                        mPostageList = response.data.youfei_method;
                        // This runs only on the first successful fetch, so later refetches do
                        // not rewrite the form fields the user may have edited.
                        if (!mGoodsDataApplied) {
                            mGoodsDataApplied = true;
                            setGoodsData(response.data);
                        }
                    }
                });
    }

    /**
     * 设置编辑数据
     */
    private void setGoodsData(ReleaseUsedEntity entity) {
        // A new listing has no goods, so the form stays blank.
        if (entity.goods == null) {
            return;
        }
        //标题
        mEtTitle.setText(entity.goods.title);
        //描述
        mEtContent.setText(entity.goods.sumery);
        //图片信息
        if (entity.goods.covers_url != null && !entity.goods.covers_url.isEmpty()) {
            // covers is a "|"-separated string whose i-th piece pairs with the i-th entry of
            // covers_url. For example, "a|b" with two urls gives two items: (url0, "a") and (url1,
            // "b"). split takes a regex, so the pipe is escaped.
            String[] covers = entity.goods.covers.split("\\|");
            List<UploadImageEntity> picList = new ArrayList<>();
            for (int i = 0; i < entity.goods.covers_url.size(); i++) {
                picList.add(new UploadImageEntity(entity.goods.covers_url.get(i), covers[i]));
            }
            // Puts the add-picture tile back as the last grid item after the loaded pictures.
            picList.add(new UploadImageEntity(""));
            mAddPicAdapter.setNewData(picList);
        }
        //地址
        pro_id = entity.goods.province;
        area_id = entity.goods.area;
        xian_id = entity.goods.xian;
        String allAreaNames = "";
        // Builds the location label by matching ids at each level and joining the names with no
        // separator. For example, province P, city C and county X give "PCX". If a city id doesn't
        // match, only the province name is shown.
        for (ReleaseUsedEntity.AreaEntity areaEntity : entity.diqu) {
            if (TextUtils.equals(areaEntity.area_id, pro_id)) {
                allAreaNames += areaEntity.title;
                for (ReleaseUsedEntity.AreaEntity.CityEntity cityEntity : areaEntity.sons) {
                    if (TextUtils.equals(cityEntity.area_id, area_id)) {
                        allAreaNames += cityEntity.title;
                        // Only the county loop breaks early; the province and city loops check
                        // every entry.
                        for (ReleaseUsedEntity.AreaEntity.CityEntity.RegionEntity regionEntity : cityEntity.sons) {
                            if (TextUtils.equals(regionEntity.area_id, xian_id)) {
                                allAreaNames += regionEntity.title;
                                break;
                            }
                        }
                    }
                }
            }
        }
        mTvLocation.setText(allAreaNames);
        //是否全新
        mCbAllNew.setChecked(TextUtils.equals(entity.goods.is_new, "1"));
        //分类
        categoryId1 = entity.goods.pid;
        categoryId2 = entity.goods.pid2;
        String allCategoryNames = "";
        // Here the two category names are joined with no separator, while the picker joins them
        // with a space. For example, A and B show as "AB" after loading and as "A B" after
        // picking.
        for (ReleaseUsedEntity.CategoryEntity categoryEntity : entity.category) {
            if (TextUtils.equals(categoryEntity.id, categoryId1)) {
                allCategoryNames += categoryEntity.title;
                for (ReleaseUsedEntity.CategoryEntity cityEntity : categoryEntity.sons) {
                    if (TextUtils.equals(cityEntity.id, categoryId2)) {
                        allCategoryNames += cityEntity.title;
                    }
                }
            }
        }
        mTvUsedType.setText(allCategoryNames);
        //交易方式
        trans_method_id = entity.goods.jiaoyi_method;
        // The stored trade method is a list position, the same form the picker writes, so it is
        // parsed back to an index. For example, "2" shows the third entry. A non-numeric or
        // out-of-range value leaves the row empty and prints the exception.
        try {
            int index = Integer.parseInt(trans_method_id);
            mTvTransMethod.setText(entity.jiaoyi_method.get(index));
        } catch (Exception e) {
            e.printStackTrace();
        }
        //显示手机号
        boolean isPubPhone = TextUtils.equals(entity.goods.is_show, "1");
        mRbShow.setChecked(isPubPhone);
        mRbHide.setChecked(!isPubPhone);
        //二手价格
        mTvPrice.setText(entity.goods.money);
        // These mirror the fields the price screen returns, so reopening that screen prefills
        // them.
        price = entity.goods.money;
        buyPrice = entity.goods.money_pre;
        postage_id = entity.goods.youfei_method;
        freightPrice = entity.goods.youfei;
        //发布者电话
        mEtTel.setText(entity.goods.tel);
    }

    /**
     * 结构：省  市  县
     */
    private void initAreaPickerView(List<ReleaseUsedEntity.AreaEntity> mPro) {
        // The picker is built only once; later fetches do not rebuild it with new data.
        if (mAreaPickerView != null) {
            return;
        }
        if (mPro == null || mPro.isEmpty()) {
            return;
        }
        // Nested lists in the linked form the picker expects. mCity.get(p) holds the cities of
        // province p, and mArea.get(p).get(c) holds the counties of city c. For example, if the
        // first province has three cities, mCity.get(0).size() is 3.
        final List<ReleaseUsedEntity.LinkageAreaEntity> mProList = new ArrayList<>();
        final List<List<ReleaseUsedEntity.LinkageAreaEntity>> mCity = new ArrayList<>();
        final List<List<List<ReleaseUsedEntity.LinkageAreaEntity>>> mArea = new ArrayList<>();

        //遍历省
        for (ReleaseUsedEntity.AreaEntity proEntity : mPro) {
            mProList.add(new ReleaseUsedEntity.LinkageAreaEntity(proEntity.area_id, proEntity.title));
            List<ReleaseUsedEntity.LinkageAreaEntity> itemCityList = new ArrayList<>();
            List<List<ReleaseUsedEntity.LinkageAreaEntity>> itemAreaList = new ArrayList<>();

            //遍历市
            for (ReleaseUsedEntity.AreaEntity.CityEntity cityEntity : proEntity.sons) {
                itemCityList.add(new ReleaseUsedEntity.LinkageAreaEntity(cityEntity.area_id, cityEntity.title));
                List<ReleaseUsedEntity.LinkageAreaEntity> itemXianList = new ArrayList<>();

                //遍历县
                for (ReleaseUsedEntity.AreaEntity.CityEntity.RegionEntity regionEntity : cityEntity.sons) {
                    itemXianList.add(new ReleaseUsedEntity.LinkageAreaEntity(regionEntity.area_id, regionEntity.title));
                }
                itemAreaList.add(itemXianList);
            }

            mArea.add(itemAreaList);
            mCity.add(itemCityList);
        }

        mAreaPickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                if (mProList.get(options1) == null) {
                    return;
                }
                // The picker positions index the lists built above, so options1 selects both the
                // id and the name.
                pro_id = mProList.get(options1).area_id;
                String allAreaName = mProList.get(options1).title;

                // area_id is overwritten only when a matching child exists. Otherwise it keeps
                // whatever it held before; xian_id is cleared when the chosen city has no counties.
                if (mCity.get(options1) != null && !mCity.get(options1).isEmpty()
                        && mCity.get(options1).get(options2) != null) {
                    area_id = mCity.get(options1).get(options2).area_id;
                    allAreaName += mCity.get(options1).get(options2).title;
                }

                xian_id = "";
                if (mArea.get(options1) != null && !mArea.get(options1).isEmpty() &&
                        mArea.get(options1).get(options2) != null && !mArea.get(options1).get(options2).isEmpty()
                        && mArea.get(options1).get(options2).get(options3) != null) {
                    xian_id = mArea.get(options1).get(options2).get(options3).area_id;
                    allAreaName += mArea.get(options1).get(options2).get(options3).title;
                }

                mTvLocation.setText(allAreaName);
            }
        }).setTitleText("选择地区")
                .setDecorView((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content)).build();
        // Links the three levels, so choosing a province reloads the city and county columns.
        mAreaPickerView.setPicker(mProList, mCity, mArea);//点击省后加载对应的市
    }

    /**
     * 交易方式
     * */
    private void initTransMethodPickerView(final List<String> mList) {
        // Built once; the trade list from later responses is not used.
        if (mTransPickerView != null) {
            return;
        }
        if (mList == null || mList.isEmpty()) {
            return;
        }

        mTransPickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                trans_method_id = String.valueOf(options1);
                mTvTransMethod.setText(mList.get(options1));
            }
        }).setTitleText("选择交易方式")
                .setDecorView((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content)).build();
        mTransPickerView.setPicker(mList);
    }

    /**
     * 初始化分类
     */
    private void initCategoryPickerView(final List<ReleaseUsedEntity.CategoryEntity> mList) {
        if (mCategoryPickerView != null) {
            return;
        }
        if (mList == null || mList.isEmpty()) {
            return;
        }

        // Holds the second-level lists aligned by index with mList, for the linked two-column
        // picker.
        final List<List<ReleaseUsedEntity.CategoryEntity>> list = new ArrayList<>();
        for (ReleaseUsedEntity.CategoryEntity categoryEntity : mList) {
            list.add(categoryEntity.sons);
        }

        mCategoryPickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String allTitle = mList.get(options1).title;
                categoryId1 = mList.get(options1).id;
                // When the chosen category has no children, categoryId2 keeps its previous value.
                if (list.get(options1) != null && list.get(options1).size() > 0 && list.get(options1).get(options2) != null) {
                    allTitle += " " + list.get(options1).get(options2).title;
                    categoryId2 = list.get(options1).get(options2).id;
                }
                mTvUsedType.setText(allTitle);

            }
        }).setTitleText("选择分类")
                .setDecorView((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content)).build();
        mCategoryPickerView.setPicker(mList, list);//二级分类
    }

    /**
     * 提交
     */
    private void submit() {
        // Checks run in this order and stop at the first failure. The location, category and trade
        // checks read the labels rather than the ids, so a label filled by setGoodsData counts as
        // chosen.
        String title = mEtTitle.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            showToast("请输入标题");
            return;
        }
        String info = mEtContent.getText().toString().trim();
        if (TextUtils.isEmpty(info)) {
            showToast("请输入描述");
            return;
        }
        // An empty string from the adapter is taken to mean that no picture has been uploaded.
        String imgData = mAddPicAdapter.getPictrueListData();
        if (TextUtils.isEmpty(imgData)) {
            showToast("请上传宝贝图片");
            return;
        }
        if (TextUtils.isEmpty(mTvLocation.getText().toString().trim())) {
            showToast("请选择地址");
            return;
        }
        if (TextUtils.isEmpty(price)) {
            showToast("请输入价格");
            return;
        }
        if (TextUtils.isEmpty(mTvUsedType.getText().toString().trim())) {
            showToast("请选择分类");
            return;
        }
        if (TextUtils.isEmpty(mTvTransMethod.getText().toString().trim())) {
            showToast("请选择交易方式");
            return;
        }
        String tel = mEtTel.getText().toString().trim();
        if (TextUtils.isEmpty(tel)) {
            showToast("请输入电话号码");
            return;
        }
        // The format check runs only after the empty check, so an empty number gets its own
        // message.
        if (!ToolUtils.mobileFormat(tel)) {
            showToast("请输入正确的电话号码");
            return;
        }
        // The "1"/"0" flags match the is_new and is_show values that setGoodsData reads back.
        String isAllNew = mCbAllNew.isChecked() ? "1" : "0";
        showLoadDialog();
        // The same request covers new and edited listings; they differ only in mId, which is
        // passed last.
        getController().submitUsedData(title, info, imgData, pro_id, area_id, xian_id,
                isAllNew, price, buyPrice, postage_id, freightPrice, categoryId1, categoryId2,
                trans_method_id, tel, mRbShow.isChecked() ? "1" : "0", mId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<CommEntity<String>>bindToLifecycle())
                .subscribe(new BaseResultObserver<CommEntity<String>>() {
                    @Override
                    protected void onRequestComplete(CommEntity<String> response) {
                        dismissLoadDialog();
                        // On success the server's message is shown and the form closes; otherwise
                        // only the loading dialog is dismissed.
                        if (response.isSuccess()) {
                            showToast(response.data);
                            finish();
                        }
                    }
                });


    }

}
