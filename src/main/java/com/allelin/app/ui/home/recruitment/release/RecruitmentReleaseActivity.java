/*
 * Shows a form for publishing or editing a job posting, fills its choice pickers from server data,
 * uploads images, and submits the form. onCreate wires every row and then requests the option
 * lists, passing the optional posting id. When that response succeeds, setInitData builds each
 * picker once and setBaseInfoData pre-fills the form if the response holds an existing posting.
 * Picker callbacks and the pre-fill write shared id fields (job1, job2, pro_id, area_id, xian_id
 * and the index strings), and submit reads them. Until the response arrives every picker is null,
 * so tapping a row does nothing.
 */
package com.allelin.app.ui.home.recruitment.release;

import android.app.Activity;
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
import com.allelin.app.popup.RecruitmentReleaseWelfarePopup;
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
 * Most chosen values are kept as the position of the entry in the server-supplied list, as a
 * string: picking the third education entry stores "2". Area and job choices instead keep the id
 * strings of the chosen entries.
 */
public class RecruitmentReleaseActivity extends BaseActionBarActivity {

    private TextView mTvJobSelection, mTvEducation, mTvSex, mTvNature, mTvSalary, mTvJobCity, mTvSalaryUnit, mTvExp,
            mTvSubmit,mTvFuli;
    private EditText mEtTitle, mEtPeopleNum, mEtContact, mEtMobile, mEtAddress, mEtDesc,mEtCompany;
    private RecyclerView mRecyclerViewPic;
    /**
     * Picker fields stay null until the option response arrives. Each init method returns early
     * when its picker already exists, so a picker is built at most once per activity.
     */
    private OptionsPickerView<RecruitmentReleaseSelectEntity.GangweiEntity> mJobPickerView = null;
    private OptionsPickerView<String> mEducationPickerView = null, mSexPickerView = null,
            mSalaryPickerView = null;
    private OptionsPickerView<RecruitmentReleaseSelectEntity.LinkageAreaEntity> mAreaPickerView = null;
    private OptionsPickerView<String> mExpPickerView = null, mNaturePickerView = null,
            mSalaryUnitPickerView = null;
    private ReleaseUsedAddPicAdapter mAddPicAdapter;
    private RecruitmentReleaseWelfarePopup mWelfarePopup;

    /**
     * job1 and job2 start as null and are set by the job picker or the pre-fill; job2 becomes "0"
     * when the chosen first-level job has no second level. The three area ids start empty and hold
     * the province, city and county ids of the chosen location.
     */
    private String job1, job2, pro_id = "", area_id = "", xian_id = "", moneyUnit = "";
    /**
     * These hold list positions as strings, such as "0" for the first entry. They stay empty until
     * a picker callback or the pre-fill sets them.
     */
    private String sexId = "", educationId = "",moneyId="",moneyUnitId="",natureId="",expId="";
    /**
     * mId holds the posting id when editing; for a new posting it is empty or null, and
     * TextUtils.isEmpty treats both the same. fuli holds the chosen welfare names joined by
     * commas, and submit rejects the form while it is empty.
     */
    private String mId = "",fuli="";

    /**
     * Opens the form for a new posting; no id extra is added, so mId ends up null.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, RecruitmentReleaseActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Opens the form for an existing posting; the id is sent with both the option request and the
     * final submit.
     */
    public static void start(Activity activity, String id) {
        Intent intent = new Intent(activity, RecruitmentReleaseActivity.class);
        intent.putExtra("id", id);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recruitment_release);
        createActionBar().setTitleContent("发布招聘")
                .setLeftBack();
        if (getIntent() != null) {
            // getStringExtra returns null when the extra is absent, replacing the "" default; the
            // later empty-id checks still work because they use TextUtils.isEmpty.
            mId = getIntent()
                    .getStringExtra("id");
        }
        mTvJobSelection = (TextView) findViewById(R.id.mTvJobSelection);
        mTvEducation = (TextView) findViewById(R.id.mTvEducation);
        mTvSex = (TextView) findViewById(R.id.mTvSex);
        mTvNature = (TextView) findViewById(R.id.mTvNature);
        mTvSalary = (TextView) findViewById(R.id.mTvSalary);
        mRecyclerViewPic = (RecyclerView) findViewById(R.id.mRecyclerViewPic);
        mEtTitle = (EditText) findViewById(R.id.mEtTitle);
        mTvJobCity = (TextView) findViewById(R.id.mTvJobCity);
        mTvSalaryUnit = (TextView) findViewById(R.id.mTvSalaryUnit);
        mEtPeopleNum = (EditText) findViewById(R.id.mEtPeopleNum);
        mTvExp = (TextView) findViewById(R.id.mTvExp);
        mEtContact = (EditText) findViewById(R.id.mEtContact);
        mEtMobile = (EditText) findViewById(R.id.mEtMobile);
        mEtAddress = (EditText) findViewById(R.id.mEtAddress);
        mEtDesc = (EditText) findViewById(R.id.mEtDesc);
        mTvSubmit = (TextView) findViewById(R.id.mTvSubmit);
        mTvFuli = (TextView) findViewById(R.id.mTvFuli);
        mEtCompany = (EditText) findViewById(R.id.mEtCompany);
        // Image thumbnails, including the add slot, are laid out three per row.
        mRecyclerViewPic.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
        // The null check skips taps that arrive before the option lists load, or when the lists
        // were missing from the response. The keyboard is hidden first so it does not cover the
        // picker.
        findViewById(R.id.mLayoutJobSelection).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //选择职业
                if (mJobPickerView != null) {
                    ToolUtils.hideKeyboard(getApplicationContext(), getRootView());
                    mJobPickerView.show();
                }
            }
        });
        findViewById(R.id.mLayoutEducation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //学历要求
                if (mEducationPickerView != null) {
                    ToolUtils.hideKeyboard(getApplicationContext(), getRootView());
                    mEducationPickerView.show();
                }
            }
        });
        findViewById(R.id.mLayoutSex).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //性别要求
                if (mSexPickerView != null) {
                    ToolUtils.hideKeyboard(getApplicationContext(), getRootView());
                    mSexPickerView.show();
                }
            }
        });
        findViewById(R.id.mLayoutNature).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //工作性质
                if (mNaturePickerView != null) {
                    ToolUtils.hideKeyboard(getApplicationContext(), getRootView());
                    mNaturePickerView.show();
                }
            }
        });
        findViewById(R.id.mLayoutExp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //经验要求
                if (mExpPickerView != null) {
                    ToolUtils.hideKeyboard(getApplicationContext(), getRootView());
                    mExpPickerView.show();
                }
            }
        });
        findViewById(R.id.mLayoutSalary).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //工资待遇
                if (mSalaryPickerView != null) {
                    ToolUtils.hideKeyboard(getApplicationContext(), getRootView());
                    mSalaryPickerView.show();
                }
            }
        });
        findViewById(R.id.mLayoutJobCity).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //工作地点
                if (mAreaPickerView != null) {
                    ToolUtils.hideKeyboard(getApplicationContext(), getRootView());
                    mAreaPickerView.show();
                }
            }
        });
        // The salary unit picker opens from the label itself rather than from an enclosing row.
        mTvSalaryUnit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //薪资单位
                if (mSalaryUnitPickerView != null) {
                    ToolUtils.hideKeyboard(getApplicationContext(), getRootView());
                    mSalaryUnitPickerView.show();
                }
            }
        });
        findViewById(R.id.mLayoutFuli).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The welfare popup exists only after setBaseInfoData receives a non-empty welfare
                // list; otherwise this tap does nothing.
                if (mWelfarePopup!=null){
                    ToolUtils.hideKeyboard(getApplicationContext(), getRootView());
                    mWelfarePopup.show(getRootView());
                }
            }
        });

        mAddPicAdapter = new ReleaseUsedAddPicAdapter(this);
        mAddPicAdapter.bindToRecyclerView(mRecyclerViewPic);
        // The adapter always ends with one entry that has an empty url, which acts as the
        // add-picture tile.
        mAddPicAdapter.addData(new UploadImageEntity(""));
        mAddPicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //选择图片
                UploadImageEntity entity = mAddPicAdapter.getItem(position);
                // Only the tile with an empty url opens the gallery; taps on uploaded images are
                // ignored here.
                if (entity != null && TextUtils.isEmpty(entity.url)) {
                    selectPicture();
                }
            }
        });
        mTvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //提交信息
                submit();
            }
        });

        // A non-empty id means the posting is being edited, so the button text becomes save; the
        // same submit path runs either way.
        if (!TextUtils.isEmpty(mId)) {
            mTvSubmit.setText("保  存");
        }
        // The request is made last so that every listener is in place before the pickers are built
        // from its response.
        getRecruitmentReleaseSelectData();
    }


    //获取招聘信息 筛选 基础数据
    private void getRecruitmentReleaseSelectData() {
        // Work runs on the io scheduler and results come back on the main thread, because the
        // callback touches views. bindToLifecycle ties the subscription to the activity lifecycle
        // so the callback does not reach views after the activity is torn down.
        getController().getRecruitmentReleaseSelectData(mId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<RecruitmentReleaseSelectEntity>() {
                    @Override
                    protected void onRequestComplete(RecruitmentReleaseSelectEntity recruitmentReleaseSelectEntity) {
                        // A null or unsuccessful response builds nothing, so the pickers stay null
                        // and every selector row stays inert.
                        if (recruitmentReleaseSelectEntity != null && recruitmentReleaseSelectEntity.isSuccess()) {
                            // The response wrapper carries the option lists and any existing
                            // posting in its data field.
                            setInitData(recruitmentReleaseSelectEntity.data);
                        }
                    }
                });
    }

    //设置初始数据
    private void setInitData(RecruitmentReleaseSelectEntity entity) {
        //职业初始化
        iniJobSelectionPickerView(entity.cate);

        //学历要求初始化
        initEducationPickerView(entity.xueli);
        //性别要求初始化
        initSexPickerView(entity.sex);
        //工资待遇初始化
        initSalaryPickerView(entity.xinzi_money);

        //工作地点  地区初始化
        initAreaPickerView(entity.diqu);

        //薪资单位初始化
        setMoneyUnitSpinner(entity.xinzi_money_danwei);

        //经验要求初始化
        initExpPickerView(entity.yaoqiu_jingyan);

        //工作性质初始化
        initNaturePickerView(entity.zhiwei_xingzhi);

        // The pre-fill runs after the pickers are built. It also creates the welfare popup on both
        // of its paths, which no earlier step does.
        setBaseInfoData(entity);
    }

    /**
     * Copies an existing posting into the form and the id fields, turning each stored list
     * position back into its label. Each position is parsed, then looked up in the matching option
     * list, inside its own try. A bad or out-of-range value therefore leaves only that label
     * unchanged and does not stop the other fields.
     */
    private void setBaseInfoData(RecruitmentReleaseSelectEntity entity) {

        // No posting in the response means a new posting: only the welfare popup is built, with
        // nothing preselected, and the form stays blank.
        if (entity.zpqzZhiwei==null){
            initFuliPickerView(entity.fuli,null);
            return;
        }
        //岗位名称
        mEtTitle.setText(entity.zpqzZhiwei.title);

        //职业
        this.job1 = entity.zpqzZhiwei.category_id1;
        this.job2 = entity.zpqzZhiwei.category_id2;

        // Builds the job label by finding the stored first-level id and then its child with the
        // stored second-level id. The two titles are joined with no space, unlike the picker
        // callback, which puts a space between them.
        StringBuilder sb = new StringBuilder();
        for (RecruitmentReleaseSelectEntity.GangweiEntity item1 : entity.cate) {
            if (TextUtils.equals(job1, item1.id)) {
                sb.append(item1.title);
                // A first-level entry with no child list contributes only its own title.
                if (item1.son == null) {
                    continue;
                }
                for (RecruitmentReleaseSelectEntity.GangweiEntity item2 : item1.son) {
                    if (TextUtils.equals(job2, item2.id)) {
                        sb.append(item2.title);
                        break;
                    }
                }
            }
        }
        mTvJobSelection.setText(sb.toString());

        //工资待遇  薪资单位
        moneyUnitId = entity.zpqzZhiwei.money_danwei;
        // The stored unit is a position in xinzi_money_danwei; a stored "1" shows the second
        // entry. moneyUnitId is assigned before parsing, but moneyUnit is set only when the lookup
        // succeeds. Because submit requires moneyUnit, a bad stored unit forces the user to pick
        // again.
        try {
            int index = Integer.parseInt(moneyUnitId);
            String str = entity.xinzi_money_danwei.get(index);
            mTvSalaryUnit.setText(str);
            moneyUnit = str;
        } catch (Exception e) {
            e.printStackTrace();
        }

        //工资待遇  工资待遇
        moneyId = entity.zpqzZhiwei.money;
        // Same position lookup, in the salary list; moneyId keeps the raw stored value even when
        // parsing fails.
        try {
            int index = Integer.parseInt(entity.zpqzZhiwei.money);
            String str = entity.xinzi_money.get(index);
            mTvSalary.setText(str);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //招聘人数
        mEtPeopleNum.setText(entity.zpqzZhiwei.zhaopin_num);

        //学历要求
        educationId = entity.zpqzZhiwei.yaoqiu_xueli;
        // The education position indexes entity.xueli; a failed parse or lookup leaves the label
        // as it is.
        try {
            int index = Integer.parseInt(entity.zpqzZhiwei.yaoqiu_xueli);
            String str = entity.xueli.get(index);
            mTvEducation.setText(str);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //经验要求
        expId = entity.zpqzZhiwei.yaoqiu_jingyan;
        // The experience position indexes the yaoqiu_jingyan option list, not the posting field of
        // the same name.
        try {
            int index = Integer.parseInt(entity.zpqzZhiwei.yaoqiu_jingyan);
            String str = entity.yaoqiu_jingyan.get(index);
            mTvExp.setText(str);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //性别要求
        sexId = entity.zpqzZhiwei.yaoqiu_sex;
        // The sex position indexes entity.sex; the label keeps its layout text when the lookup
        // fails.
        try {
            int index = Integer.parseInt(entity.zpqzZhiwei.yaoqiu_sex);
            String str = entity.sex.get(index);
            mTvSex.setText(str);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //岗位性质
        natureId = entity.zpqzZhiwei.zhiwei_xingzhi;
        // The job nature position indexes the zhiwei_xingzhi option list in the same way.
        try {
            int index = Integer.parseInt(entity.zpqzZhiwei.zhiwei_xingzhi);
            String str = entity.zhiwei_xingzhi.get(index);
            mTvNature.setText(str);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //联系人
        mEtContact.setText(entity.zpqzZhiwei.lianxiren);

        //联系电话
        mEtMobile.setText(entity.zpqzZhiwei.tel);

        //工作地点
        this.pro_id = entity.zpqzZhiwei.province;
        this.area_id = entity.zpqzZhiwei.area;
        this.xian_id = entity.zpqzZhiwei.xian;
        // Walks province, then city, then county by id and joins the matching titles with no
        // separator. The inner loops run only inside a matching parent, so a city id that is not
        // under the stored province adds nothing.
        StringBuilder sb2 = new StringBuilder();
        for (RecruitmentReleaseSelectEntity.AreaEntity item1 : entity.diqu) {
            if (TextUtils.equals(item1.area_id, pro_id)) {
                sb2.append(item1.title);
                for (RecruitmentReleaseSelectEntity.AreaEntity.CityEntity item2 : item1.sons) {
                    if (TextUtils.equals(item2.area_id, area_id)){
                        sb2.append(item2.title);
                        for (RecruitmentReleaseSelectEntity.AreaEntity.CityEntity.RegionEntity item3 : item2.sons) {
                            if (TextUtils.equals(item3.area_id,xian_id)){
                                sb2.append(item3.title);
                                break;
                            }
                        }
                    }
                }
            }
        }
        mTvJobCity.setText(sb2.toString());

        //详细地址
        mEtAddress.setText(entity.zpqzZhiwei.address_name);

        //岗位简介
        mEtDesc.setText(entity.zpqzZhiwei.summery);

        // Existing images come as a url list plus a '|'-separated name string, paired by index.
        // With covers "a.jpg|b.jpg" and two urls, the first url gets "a.jpg" and the second gets
        // "b.jpg".
        if (entity.zpqzZhiwei.covers_url != null && !entity.zpqzZhiwei.covers_url.isEmpty()) {
            List<UploadImageEntity> list = new ArrayList<>();
            String namesStr[] = entity.zpqzZhiwei.covers.split("\\|");
            for (int i = 0; i < entity.zpqzZhiwei.covers_url.size(); i++) {
                list.add(new UploadImageEntity(entity.zpqzZhiwei.covers_url.get(i), namesStr[i]));
            }
            // The empty entry is appended last so the add tile stays after the restored images.
            list.add(new UploadImageEntity(""));
            mAddPicAdapter.setNewData(list);
        }

        // Joins the saved welfare names with commas: ["A", "B"] becomes "A,B". A null or empty
        // list leaves this.fuli at its earlier value.
        StringBuilder fuli = null;
        if (entity.zpqzZhiwei.fuli!=null){
            for (String name : entity.zpqzZhiwei.fuli) {
                if (fuli==null){
                    fuli = new StringBuilder(name);
                }else {
                    fuli.append(",").append(name);
                }
            }

            if (fuli!=null){
                this.fuli = fuli.toString();
            }
        }
        mTvFuli.setText(this.fuli);

        // The popup receives the full welfare list and the current selection, so it can open with
        // those entries marked.
        initFuliPickerView(entity.fuli,entity.zpqzZhiwei.fuli);

        mEtCompany.setText(entity.zpqzZhiwei.company_name);
    }

    /**
     * Builds the salary unit picker, which stores both the position and the label. The label is
     * needed because submit checks moneyUnit, not moneyUnitId.
     */
    private void setMoneyUnitSpinner(final List<String> mList) {
        if (mSalaryUnitPickerView != null) {
            return;
        }
        if (mList == null || mList.isEmpty()) {
            return;
        }
        mSalaryUnitPickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int i, int i1, int i2, View view) {
                mTvSalaryUnit.setText(mList.get(i));
                moneyUnitId = String.valueOf(i);
                moneyUnit = mList.get(i);
            }
        }).setTitleText("选择工资待遇")
                .setDecorView((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content))
                .build();
        // A single-level picker: only the first index of the callback is used.
        mSalaryUnitPickerView.setPicker(mList);
    }

    //福利
    private void initFuliPickerView(List<String> datas,List<String> selectDatas){
        if (mWelfarePopup != null) {
            return;
        }
        if (datas == null || datas.isEmpty()) {
            return;
        }

        mWelfarePopup = new RecruitmentReleaseWelfarePopup(this, datas, selectDatas, new RecruitmentReleaseWelfarePopup.OnWelfareClickListener() {
            @Override
            public void onWelfareData(String name) {
                // The popup hands back one string, which replaces both the shown label and the
                // value that submit sends.
                mTvFuli.setText(name);
                fuli = String.valueOf(name);
            }
        });
    }

    //职业筛选初始化1级 2级
    private void iniJobSelectionPickerView(final List<RecruitmentReleaseSelectEntity.GangweiEntity> mList) {
        if (mJobPickerView != null) {
            return;
        }
        if (mList == null || mList.isEmpty()) {
            return;
        }
        // sonList.get(i) is the child list of mList.get(i), and it can be null when a parent has
        // no children. The picker needs the two lists to line up by index.
        final List<List<RecruitmentReleaseSelectEntity.GangweiEntity>> sonList = new ArrayList<>();
        for (RecruitmentReleaseSelectEntity.GangweiEntity item : mList) {
            sonList.add(item.son);
        }

        mJobPickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int i, int i1, int i2, View view) {
                String value = mList.get(i).title;
                job1 = mList.get(i).id;

                //越界问题，捕获
                try {

                    // When the chosen parent has no children, job2 is set to "0" and the label is
                    // only the parent title. Otherwise the label becomes "parent child", with a
                    // space, and job2 becomes the child id.
                    if (!sonList.isEmpty() && sonList.get(i) != null) {
                        if (!sonList.get(i).isEmpty() && sonList.get(i).get(i1) != null) {
                            value = value + " " + sonList.get(i).get(i1).title;
                            job2 = sonList.get(i).get(i1).id;
                        }else {
                            job2= "0";
                        }
                    }else {
                        job2= "0";
                    }
                } catch (IndexOutOfBoundsException e) {
                    e.printStackTrace();
                    job2 = "0";
                }
                mTvJobSelection.setText(value);
            }
        }).setTitleText("选择职业")
                .setDecorView((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content))
                .build();
        // The picker is given both levels; a null child list shows that parent with no second
        // column.
        mJobPickerView.setPicker(mList, sonList);
    }

    // 学历选择
    private void initEducationPickerView(final List<String> mList) {
        if (mEducationPickerView != null) {
            return;
        }

        mEducationPickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int i, int i1, int i2, View view) {
                mTvEducation.setText(mList.get(i));
                educationId = String.valueOf(i);
            }
        }).setTitleText("选择学历")
                .setDecorView((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content))
                .build();
        mEducationPickerView.setPicker(mList);
    }

    //性别选择
    private void initSexPickerView(final List<String> mList) {
        if (mSexPickerView != null) {
            return;
        }
        mSexPickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int i, int i1, int i2, View view) {
                mTvSex.setText(mList.get(i));
                sexId = String.valueOf(i);
            }
        }).setTitleText("选择性别")
                .setDecorView((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content))
                .build();
        mSexPickerView.setPicker(mList);
    }

    //薪资待遇 单选
    private void initSalaryPickerView(final List<String> mList) {
        if (mSalaryPickerView != null) {
            return;
        }
        if (mList == null || mList.isEmpty()) {
            return;
        }

        mSalaryPickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int i, int i1, int i2, View view) {
                mTvSalary.setText(mList.get(i));
                moneyId = String.valueOf(i);
            }
        }).setTitleText("选择工资待遇")
                .setDecorView((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content))
                .build();
        mSalaryPickerView.setPicker(mList);
    }

    //经验要求选择
    private void initExpPickerView(final List<String> mList) {
        if (mExpPickerView != null) {
            return;
        }
        if (mList == null || mList.isEmpty()) {
            return;
        }
        mExpPickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int i, int i1, int i2, View view) {
                mTvExp.setText(mList.get(i));
                expId = String.valueOf(i);
            }
        }).setTitleText("选择经验要求")
                .setDecorView((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content))
                .build();
        mExpPickerView.setPicker(mList);
    }

    //工作性质选择
    private void initNaturePickerView(final List<String> mList) {
        if (mNaturePickerView != null) {
            return;
        }
        if (mList == null || mList.isEmpty()) {
            return;
        }
        mNaturePickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int i, int i1, int i2, View view) {
                mTvNature.setText(mList.get(i));
                natureId = String.valueOf(i);
            }
        }).setTitleText("请选择工作性质")
                .setDecorView((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content))
                .build();
        mNaturePickerView.setPicker(mList);
    }

    //地区选择初始化
    private void initAreaPickerView(final List<RecruitmentReleaseSelectEntity.AreaEntity> list) {
        if (mAreaPickerView != null) {
            return;
        }
        if (list == null || list.isEmpty()) {
            return;
        }
        final List<RecruitmentReleaseSelectEntity.LinkageAreaEntity> mPro = new ArrayList<>();
        final List<List<RecruitmentReleaseSelectEntity.LinkageAreaEntity>> mCity = new ArrayList<>();
        final List<List<List<RecruitmentReleaseSelectEntity.LinkageAreaEntity>>> mArea = new ArrayList<>();
        // Each province adds exactly one entry to mPro, mCity and mArea, and each city adds one
        // county list. This keeps the indices the picker reports valid for all three lists.
        for (RecruitmentReleaseSelectEntity.AreaEntity item : list) {
            mPro.add(new RecruitmentReleaseSelectEntity.LinkageAreaEntity(item.area_id, item.title));
            List<RecruitmentReleaseSelectEntity.LinkageAreaEntity> pcdList = new ArrayList<>();
            List<List<RecruitmentReleaseSelectEntity.LinkageAreaEntity>> cdList = new ArrayList<>();
            for (RecruitmentReleaseSelectEntity.AreaEntity.CityEntity item1 : item.sons) {
                pcdList.add(new RecruitmentReleaseSelectEntity.LinkageAreaEntity(item1.area_id, item1.title));
                List<RecruitmentReleaseSelectEntity.LinkageAreaEntity> cd = new ArrayList<>();
                for (RecruitmentReleaseSelectEntity.AreaEntity.CityEntity.RegionEntity item2 : item1.sons) {
                    cd.add(new RecruitmentReleaseSelectEntity.LinkageAreaEntity(item2.area_id, item2.title));
                }
                cdList.add(cd);
            }
            mArea.add(cdList);
            mCity.add(pcdList);
        }
        mAreaPickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int i, int i1, int i2, View view) {
                // The province id is always updated; city and county ids and titles are added only
                // when those levels exist for the chosen indices. The label joins the titles with
                // no separator.
                if (mPro.get(i) != null) {
                    pro_id = mPro.get(i).area_id;
                    String value = mPro.get(i).title;
                    if (mCity.get(i) != null && !mCity.get(i).isEmpty() && mCity.get(i).get(i1) != null) {
                        area_id = mCity.get(i).get(i1).area_id;
                        value = value + mCity.get(i).get(i1).title;
                    }
                    // When the chosen city has no counties, xian_id is cleared to "", while the
                    // label ends at the city.
                    xian_id = "";
                    if (mArea.get(i) != null && !mArea.get(i).isEmpty()) {
                        if (mArea.get(i).get(i1)!=null && !mArea.get(i).get(i1).isEmpty()
                                && mArea.get(i).get(i1).get(i2)!=null) {
                            xian_id = mArea.get(i).get(i1).get(i2).area_id;
                            value = value + mArea.get(i).get(i1).get(i2).title;
                        }
                    }
                    mTvJobCity.setText(value);
                }
            }
        }).setTitleText("选择地区")
                .setDecorView((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content))
                .build();
        // The three levels are passed together, so picking a province changes the city and county
        // columns the picker shows.
        mAreaPickerView.setPicker(mPro, mCity, mArea);
    }

    /**
     * Opens the gallery with camera capture and compression turned on. The result arrives in
     * onActivityResult under request code 188, the same constant as there.
     */
    private void selectPicture() {
        ToolUtils.hideKeyboard(getApplicationContext(), getRootView());
        PictureSelector.create(this)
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
        // Cancelled results are ignored, and the only request code handled is the one used by
        // selectPicture.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 188:
                    List<LocalMedia> list = PictureSelector.obtainMultipleResult(data);
                    if (list != null && !list.isEmpty()) {
                        // Each chosen image is uploaded separately, using the compressed file when
                        // the selector produced one.
                        for (LocalMedia item : list) {
                            if (item.isCompressed()) {
                                uploadPic(item.getCompressPath());
                            } else {
                                uploadPic(item.getPath());
                            }
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Sends one file as a multipart request. The text part and the file part both use the field
     * name "wenjian". Each call is an independent request, so thumbnails are added in the order
     * the uploads finish, which can differ from the order they were chosen.
     */
    private void uploadPic(String path) {
        File file = new File(path);
        RequestBody requestId = RequestBody.create(
                MediaType.parse("text/plain"),
                "wenjian");
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("wenjian", file.getName(), requestFile);
        getController().uploadImage(requestId, body)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<UploadImageEntity>() {
                    @Override
                    protected void onRequestComplete(UploadImageEntity entity) {
                        if (entity != null && entity.isSuccess()) {
                            // Only a successful upload adds its returned image to the adapter; a
                            // failed upload adds nothing.
                            mAddPicAdapter.addNewData(entity.data);
                        }
                    }
                });
    }

    /**
     * Checks the fields in screen order and stops at the first missing one with a toast, then
     * sends everything in one request. The picker-based fields are checked by their label text, or
     * by moneyUnit, fuli and job1. The request itself sends the stored ids.
     */
    private void submit() {
        String title = mEtTitle.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            showToast("请输入岗位名称");
            return;
        }

        String company = mEtCompany.getText().toString().trim();
        if (TextUtils.isEmpty(company)) {
            showToast("请输入公司名称");
            return;
        }
        if (TextUtils.isEmpty(job1)) {
            showToast("请选择职业");
            return;
        }
        String salary = mTvSalary.getText().toString().trim();
        // The label text 请选择 is treated the same as an empty salary.
        if (TextUtils.isEmpty(salary) || TextUtils.equals(salary,"请选择")) {
            showToast("请选择工资待遇");
            return;
        }
        if (TextUtils.isEmpty(moneyUnit) || TextUtils.equals(salary,"请选择")) {
            showToast("请选择工资待遇单位");
            return;
        }
        String peopleNum = mEtPeopleNum.getText().toString().trim();
        if (TextUtils.isEmpty(peopleNum)) {
            showToast("请输入招聘人数");
            return;
        }
        String education = mTvEducation.getText().toString().trim();
        if (TextUtils.isEmpty(education)) {
            showToast("请输入学历要求");
            return;
        }
        String exp = mTvExp.getText().toString().trim();
        if (TextUtils.isEmpty(exp)) {
            showToast("请输入经验要求");
            return;
        }
        String sex = mTvSex.getText().toString().trim();
        if (TextUtils.isEmpty(sex)) {
            showToast("请输入性别要求");
            return;
        }
        String nature = mTvNature.getText().toString().trim();
        if (TextUtils.isEmpty(nature)) {
            showToast("请选择工作性质");
            return;
        }
        if (TextUtils.isEmpty(fuli)){
            showToast("请选择福利");
            return;
        }
        String contact = mEtContact.getText().toString().trim();
        if (TextUtils.isEmpty(contact)) {
            showToast("请输入联系人");
            return;
        }
        String mobile = mEtMobile.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            showToast("请输入联系电话");
            return;
        }
        // The number must pass ToolUtils.mobileFormat as well as being non-empty.
        if (!ToolUtils.mobileFormat(mobile)){
            showToast("请输入正确的电话号码");
            return;
        }
        String area = mTvJobCity.getText().toString().trim();
        if (TextUtils.isEmpty(area)) {
            showToast("请选择地区");
            return;
        }
        String address  = mEtAddress.getText().toString().trim();
        if (TextUtils.isEmpty(address)) {
            showToast("请输入工作地址");
            return;
        }
        String desc = mEtDesc.getText().toString().trim();
        if (TextUtils.isEmpty(desc)) {
            showToast("请书岗位介绍");
            return;
        }

        // The adapter turns its uploaded images into the single covers string sent to the server.
        String covers = mAddPicAdapter.getPicListData();

        // mId is empty or null for a new posting and holds the id when editing. The other argument
        // values come from the id fields, not from the labels.
        getController().submitRecruitmentData(title,pro_id,area_id,xian_id,job1,job2,moneyId,
                moneyUnitId,peopleNum,educationId,expId,sexId,natureId,contact,mobile,address,
                desc,covers,fuli,mId,company)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<CommEntity<String>>() {
                    @Override
                    protected void onRequestComplete(CommEntity<String> stringCommEntity) {
                        // On success the server's data string is shown as a toast and the form
                        // closes. Otherwise this callback does nothing, so the form stays open
                        // with its input.
                        if (stringCommEntity.isSuccess()){
                            showToast(stringCommEntity.data);
                            finish();
                        }
                    }
                });
    }
}
