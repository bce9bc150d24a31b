/*
 * Edits and submits the user's resume on one screen. onCreate binds the views and builds the
 * birth-date and public/private pickers, then getMyResumeData loads the stored record. Its reply
 * builds the remaining option pickers from server lists and fills the form through setInfoData.
 * Picker callbacks keep the chosen ids in fields such as sexId, educationId, moneyId, job_age and
 * resume_open, which submit checks in order and sends along with avatarPath and the adapters' work
 * history and photo names. Images come back from the gallery under request code 188 and go through
 * uploadPic, which routes each result to the avatar or the photo grid.
 */
package com.allelin.app.ui.home.recruitment.resume;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.allelin.app.R;
import com.allelin.app.adapter.MyResumeExpAdapter;
import com.allelin.app.adapter.ReleaseUsedAddPicAdapter;
import com.allelin.app.base.activity.BaseActionBarActivity;
import com.allelin.app.dialog.CommonDialog;
import com.allelin.app.net.BaseResultObserver;
import com.allelin.app.net.CommEntity;
import com.allelin.app.net.UploadImageEntity;
import com.allelin.app.popup.MyResumeExpPopup;
import com.allelin.app.utils.DpUtils;
import com.allelin.app.utils.ToolUtils;
import com.allelin.app.weight.NestedCanScrollView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 我的简历页面
 */
public class MyResumeActivity extends BaseActionBarActivity
		implements View.OnClickListener, TextWatcher {

	// 性别选择器
	private OptionsPickerView<String> mSexPickerView = null;
	// 性别id
	private String sexId = "";

	// 出生日期选择器
	private TimePickerView mPickerView = null;

	// 学历选择器
	private OptionsPickerView<MyResumeEntity.MoneyEntity> mEducationPickerView;
	// 学历id
	private String educationId;

	// 期望薪资选择器
	private OptionsPickerView<MyResumeEntity.MoneyEntity> mSalaryPickerView;
	// 期望薪资id
	private String moneyId;

	// 工作地区选择器
	private OptionsPickerView<MyResumeEntity.LinkageAreaEntity> mAreaPickerView;

	// 工作年限选择器
	private OptionsPickerView<String> mJobAgePickerView;
	// 工作年限id
	private String job_age = "";

	// 简历是否公开选择器
	private OptionsPickerView<String> mOpenResumePickerView = null;
	// 简历是否公开 0不公开 1公开
	private String resume_open = "";

	private ImageView mIvAvatar;
	private EditText mEtName, mEtMajor, mEtPhone, mEtEmail, mEtJob;
	private TextView mTvSex, mTvBirthday, mTvEducation, mTvSalary, mTvJobArea, mTvJobAge;
	private EditText mEtOneselfInfo, mEtSchool;

	// 工作经历
	private RecyclerView mRecyclerViewExp;
	private MyResumeExpAdapter mExpAdapter;
	// 添加编辑工作经历弹窗
	private MyResumeExpPopup mExpPopup;
	private NestedCanScrollView mScrollView;

	private EditText mEtStudyStatus;

	private RecyclerView mRecyclerViewPic;
	private ReleaseUsedAddPicAdapter mAddPicAdapter;

	/**
	 * mTvResumeName holds the resume title that submit sends; afterTextChanged rebuilds it from
	 * the name and job fields, and setInfoData overwrites it with the stored title.
	 */
	private TextView mTvResumeName, mTvResumeIsOpen;

	/**
	 * Chooses where an upload result goes: true puts it on the avatar, false appends it to the
	 * photo grid. It is set just before the gallery opens, because both paths share one request
	 * code, and each upload reads it when it starts.
	 */
	private boolean isSelectAvatar = true;
	// 头像路径 真实地址
	private String avatarPath = "";

	public static void start(Context context) {
		Intent intent = new Intent(context, MyResumeActivity.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_resume);
		createActionBar().setTitleContent("我的简历")
				.setLeftBack();

		mIvAvatar = (ImageView) this.findViewById(R.id.mIvAvatar);
		mEtName = (EditText) this.findViewById(R.id.mEtName);
		// The name and job fields are both watched so the title label stays current; see
		// afterTextChanged.
		mEtName.addTextChangedListener(this);
		mTvSex = (TextView) this.findViewById(R.id.mTvSex);
		mTvBirthday = (TextView) this.findViewById(R.id.mTvBirthday);
		mEtMajor = (EditText) this.findViewById(R.id.mEtMajor);
		mEtPhone = (EditText) this.findViewById(R.id.mEtPhone);
		mEtEmail = (EditText) this.findViewById(R.id.mEtEmail);
		mTvSalary = (TextView) this.findViewById(R.id.mTvSalary);
		mTvJobArea = (TextView) this.findViewById(R.id.mTvJobArea);
		mTvJobAge = (TextView) this.findViewById(R.id.mTvJobAge);

		mEtOneselfInfo = (EditText) this.findViewById(R.id.mEtOneselfInfo);
		mEtSchool = (EditText) this.findViewById(R.id.mEtSchool);
		mTvEducation = (TextView) this.findViewById(R.id.mTvEducation);
		mScrollView = (NestedCanScrollView) this.findViewById(R.id.mScrollView);
		mEtJob = (EditText) this.findViewById(R.id.mEtJob);
		mEtJob.addTextChangedListener(this);
		mRecyclerViewExp = (RecyclerView) this.findViewById(R.id.mRecyclerViewExp);
		mRecyclerViewExp.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
		mExpAdapter = new MyResumeExpAdapter();
		mExpAdapter.bindToRecyclerView(mRecyclerViewExp);
		// Tapping a row hands that entry and its position to the popup for editing; onSend below
		// treats any position other than -1 as a replacement of that row.
		mExpAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				// 设置编辑工作经历
				if(mExpPopup != null) {
					mExpPopup.updateExp(mExpAdapter.getItem(position), position);
				}
			}
		});
		// Only the child view mIvDelete reacts here, and deletion still goes through the confirm
		// dialog in deleteExp.
		mExpAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
			@Override
			public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
				if(view.getId() == R.id.mIvDelete) {
					// 删除工作经历
					deleteExp(position);
				}
			}
		});
		mEtStudyStatus = (EditText) this.findViewById(R.id.mEtStudyStatus);

		mRecyclerViewPic = (RecyclerView) this.findViewById(R.id.mRecyclerViewPic);
		// Four photos per row, each tile sized to 70 dp converted to pixels for the device
		// density.
		mRecyclerViewPic.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4));
		mAddPicAdapter = new ReleaseUsedAddPicAdapter(getApplicationContext());
		mAddPicAdapter.setWidth((int) DpUtils.dip2px(getApplicationContext(), 70));
		// Only an entry with an empty url, the add tile, opens the gallery; taps on uploaded
		// photos do nothing here. The flag is set to false first so the upload result lands in the
		// grid instead of the avatar.
		mAddPicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				UploadImageEntity entity = mAddPicAdapter.getItem(position);
				if(entity != null) {
					if(TextUtils.isEmpty(entity.url)) {
						// 添加照片
						isSelectAvatar = false;
						selectPicture(false);
					}
				}
			}
		});
		// The grid starts with one empty entry that acts as the add button; setInfoData replaces
		// the list but puts the same empty entry back at the end.
		mAddPicAdapter.addData(new UploadImageEntity(""));
		mAddPicAdapter.bindToRecyclerView(mRecyclerViewPic);
		mTvResumeName = (TextView) this.findViewById(R.id.mTvResumeName);
		mTvResumeIsOpen = (TextView) this.findViewById(R.id.mTvResumeIsOpen);

		// 选择头像
		mIvAvatar.setOnClickListener(this);
		// 性别选择
		this.findViewById(R.id.mLayoutSex).setOnClickListener(this);
		// 出生日期选择
		this.findViewById(R.id.mLayoutBirthday).setOnClickListener(this);
		// 学历选择
		this.findViewById(R.id.mLayoutEducation).setOnClickListener(this);
		// 期望薪资选择
		this.findViewById(R.id.mLayoutSalary).setOnClickListener(this);
		// 求职岗位EditText的父布局添加点击事件
		this.findViewById(R.id.mLayoutJob).setOnClickListener(this);
		// 工作地区选择
		this.findViewById(R.id.mLayoutJobArea).setOnClickListener(this);
		// 工作年限选择
		this.findViewById(R.id.mLayoutJobAge).setOnClickListener(this);
		// 添加工作经历
		this.findViewById(R.id.mTvAddExp).setOnClickListener(this);
		// 简历是否公开
		this.findViewById(R.id.mLayoutResumeIsOpen).setOnClickListener(this);
		// 提交基本信息
		this.findViewById(R.id.mTvSubmit).setOnClickListener(this);

		// These two pickers need no server data, so they are built now; the others wait for the
		// reply in getMyResumeData and stay null until then, which onClick checks before showing
		// them.
		initTimePicker();
		initOpenResumePickerView();
		// The popup reports added or edited text through onSend, where position -1 means a new
		// entry appended to the list. While it is shown, page scrolling is turned off, and it is
		// turned back on when the popup closes.
		mExpPopup = new MyResumeExpPopup(this,
				new MyResumeExpPopup.OnSendListener() {
					@Override
					public void onSend(String content, int position) {
						if(position != -1) {
							// 编辑工作经历
							mExpAdapter.setData(position, content);
						} else {
							// 添加工作经历
							mExpAdapter.addData(content);
						}
					}

					@Override
					public void onDismiss() {
						mScrollView.setScrollingEnabled(true);
					}

					@Override
					public void onShow() {
						mScrollView.setScrollingEnabled(false);
					}
				});

		// 获取简历数据
		getMyResumeData();
	}

	@Override
	public void onClick(View v) {
		// The keyboard is hidden first so it does not cover the picker or popup that opens next.
		// The mLayoutJob row has no case in the switch, so tapping it only hides the keyboard.
		ToolUtils.hideKeyboard(getApplicationContext(), v);
		switch (v.getId()) {
			// Avatar path: a single image cropped square, with the flag set so its upload goes to
			// mIvAvatar.
			case R.id.mIvAvatar:
				// 选择头像
				isSelectAvatar = true;
				selectPicture(true);
				break;
			case R.id.mLayoutSex:
				// 性别选择
				if(mSexPickerView != null) {
					mSexPickerView.show();
				}
				break;
			case R.id.mLayoutBirthday:
				// 选择出生日期
				if(mPickerView != null) {
					mPickerView.show();
				}
				break;
			case R.id.mLayoutEducation:
				// 学历选择
				if(mEducationPickerView != null) {
					mEducationPickerView.show();
				}
				break;
			case R.id.mLayoutSalary:
				// 期望薪资选择
				if(mSalaryPickerView != null) {
					mSalaryPickerView.show();
				}
				break;
			case R.id.mLayoutJobArea:
				// 工作地区选择
				if(mAreaPickerView != null) {
					mAreaPickerView.show();
				}
				break;
			case R.id.mLayoutJobAge:
				// 工作年限选择
				if(mJobAgePickerView != null) {
					mJobAgePickerView.show();
				}
				break;
			case R.id.mTvAddExp:
				// 添加工作经历弹窗
				if(mExpPopup != null) {
					mExpPopup.show();
				}
				break;
			case R.id.mLayoutResumeIsOpen:
				// 简历是否公开选择器
				if(mOpenResumePickerView != null) {
					mOpenResumePickerView.show();
				}
				break;
			case R.id.mTvSubmit:
				// 提交基本信息
				submit();
				break;
		}
	}

	/**
	 * 获取简历数据
	 */
	private void getMyResumeData() {
		// The loading dialog is closed in onRequestComplete. The request runs on the io scheduler
		// and its result is observed on the main thread because the callback touches views;
		// bindToLifecycle ties the subscription to this activity.
		showLoadDialog();
		getController().getMyResumeData()
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.compose(bindToLifecycle())
				.subscribe(new BaseResultObserver<MyResumeEntity>() {
					@Override
					protected void onRequestComplete(MyResumeEntity data) {
						dismissLoadDialog();
						// Nothing is filled unless the reply is marked successful and carries
						// data; in that case the sex, education, salary, area and work-year
						// pickers stay null and tapping their rows does nothing.
						if(data != null && data.isSuccess()) {
							MyResumeEntity entity = data.data;
							if(entity != null) {
								// 初始化性别选择器
								initSexPickerView(entity.sex_list);

								// 初始化学历选择器
								initEducationPickerView(entity.xueli_list);

								// 初始化期望薪资选择器
								initSalaryPickerView(entity.money);

								// 初始化工作地区选择器
								initAreaPickerView(entity.diqu);

								// 初始化工作年限选择器
								initJobAgePickerView(entity.jingyan_list);

								// 赋值
								setInfoData(entity);
							}
						}
					}
				});
	}

	/**
	 * 对页面数据进行赋值
	 *
	 * @param entity
	 */
	private void setInfoData(MyResumeEntity entity) {
		// A null ZpqzJianli leaves the form blank, though the pickers were already built by the
		// caller. Setting text on mEtName and mEtJob fires afterTextChanged, which is why the
		// stored jianli_title is written to the title label last, replacing the rebuilt one.
		MyResumeEntity.ZpqzJianliEntity resume = entity.ZpqzJianli;
		if(resume == null) {
			return;
		}
		// 有数据则说明之前提交过简历
		// 头像
		avatarPath = resume.cover;
		// An empty cover leaves the layout's default avatar; a set one is drawn circle-cropped,
		// the same way as after an upload.
		if(!TextUtils.isEmpty(avatarPath)) {
			Glide.with(this).load(avatarPath).apply(new RequestOptions().circleCrop()).into(mIvAvatar);
		}
		// 姓名
		mEtName.setText(resume.truename);
		// 性别
		sexId = resume.sex;
		// sexId is a position in sex_list held as text, the same form the sex picker writes: "1"
		// shows sex_list.get(1). A non-number or out-of-range value is caught, leaving the label
		// empty while sexId keeps the stored value.
		if(!TextUtils.isEmpty(sexId)) {
			try {
				mTvSex.setText(entity.sex_list.get(Integer.parseInt(sexId)));
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		// 出生日期
		mTvBirthday.setText(resume.birthday);

		// 学历
		educationId = resume.xueli;
		// educationId is a key of the xueli_list map, matching the ids that
		// initEducationPickerView builds from the same keys.
		if(!TextUtils.isEmpty(educationId)) {
			try {
				mTvEducation.setText(entity.xueli_list.get(educationId));
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		// 毕业院校
		mEtSchool.setText(resume.school);

		// 专业
		mEtMajor.setText(resume.zhuanye);

		// 手机号码
		mEtPhone.setText(resume.tel);

		// 邮箱
		mEtEmail.setText(resume.email);

		// 期望薪资
		moneyId = resume.money;
		// moneyId is matched against each salary entry's id; with no match the label stays unset,
		// but moneyId is still kept for submit.
		if(!TextUtils.isEmpty(moneyId)) {
			for(MyResumeEntity.MoneyEntity moneyEntity : entity.money) {
				if(TextUtils.equals(moneyEntity.id, moneyId)) {
					mTvSalary.setText(moneyEntity.title);
					break;
				}
			}
		}

		// 求职岗位
		mEtJob.setText(resume.qiuzhi_gangwei);

		// 工作地区
		mTvJobArea.setText(resume.gongzuo_area);

		// 工作年限
		job_age = resume.jingyan_year;
		// job_age, like sexId, is a position in jingyan_list held as text, so "3" shows
		// jingyan_list.get(3).
		if(!TextUtils.isEmpty(job_age)) {
			try {
				mTvJobAge.setText(entity.jingyan_list.get(Integer.parseInt(job_age)));
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		// 自我介绍
		mEtOneselfInfo.setText(resume.summery);

		// 工作经历
		if(resume.gongzuo_jingli != null && !resume.gongzuo_jingli.isEmpty()) {
			// A missing or empty history leaves the adapter's current rows in place.
			mExpAdapter.setNewData(resume.gongzuo_jingli);
		}

		// 校内学习情况
		mEtStudyStatus.setText(resume.school_summery);

		// 上传图片
		if(resume.covers_url != null && !resume.covers_url.isEmpty()) {
			// covers holds the stored photo names joined by '|'. split takes a regular expression,
			// so the pipe is escaped: "a.jpg|b.jpg" gives ["a.jpg", "b.jpg"]. Each name is paired
			// by index with the url at the same place in covers_url.
			String[] covers = resume.covers.split("\\|");
			List<UploadImageEntity> list = new ArrayList<>();
			for(int i = 0; i < resume.covers_url.size(); i++) {
				list.add(new UploadImageEntity(resume.covers_url.get(i), covers[i]));
			}

			// The empty entry at the end restores the add tile; without it the grid would offer no
			// way to add more photos.
			list.add(new UploadImageEntity(""));
			mAddPicAdapter.setNewData(list);
		}

		// 是否公开简历
		resume_open = resume.is_open;
		// "0" and "1" match the picker positions in initOpenResumePickerView, where position 0 is
		// the not-public label and 1 the public one; any other value leaves the label unset.
		if(TextUtils.equals(resume_open, "0")) {
			mTvResumeIsOpen.setText("不公开简历");
		} else if(TextUtils.equals(resume_open, "1")) {
			mTvResumeIsOpen.setText("公开简历");
		}

		// 简历名称
		mTvResumeName.setText(resume.jianli_title);
	}

	/**
	 * 初始化性别选择器
	 */
	private void initSexPickerView(List<String> mList) {
		// Returning when the picker already exists keeps a later reload from rebuilding it; a null
		// or empty list leaves it null, so its row does nothing when tapped.
		if(mSexPickerView != null) {
			return;
		}
		if(mList == null || mList.isEmpty()) {
			return;
		}
		mSexPickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int options2, int options3, View v) {
				// 返回的分别是三个级别的选中位置
				mTvSex.setText(mList.get(options1));
				// The chosen position is stored as text, the same form setInfoData reads back with
				// Integer.parseInt.
				sexId = String.valueOf(options1);
			}
		})
				.setTitleText("选择性别")
				.setDecorView((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content))
				.build();
		mSexPickerView.setPicker(mList);
	}

	/**
	 * 初始化出生日期选择器
	 */
	private void initTimePicker() {
		//系统当前时间
		Calendar startDate = Calendar.getInstance();
		//起始时间
		Calendar startDate0 = Calendar.getInstance();
		// The earliest selectable date is 1 January, 100 years back. This reads startDate before
		// it is shifted on the next step; with the two steps swapped, the range would begin 120
		// years back.
		startDate0.set(startDate.get(Calendar.YEAR) - 100, Calendar.JANUARY, 1);
		//结束时间
		final Calendar endDate = Calendar.getInstance();
		// startDate becomes the picker's initial selection, the same month and day 20 years ago:
		// for year Y the wheel opens at Y−20, inside a range from Y−100 to today.
		startDate.set(startDate.get(Calendar.YEAR) - 20, startDate.get(Calendar.MONTH), startDate.get(Calendar.DAY_OF_MONTH));

		//时间选择器
		mPickerView = new TimePickerBuilder(this, new OnTimeSelectListener() {
			@Override
			public void onTimeSelect(Date date, View v) {
				// The yyyy-MM-dd text written to mTvBirthday is what submit reads and sends as
				// birthday.
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
				mTvBirthday.setText(simpleDateFormat.format(date));
			}
		})
				.setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
				.setTitleText("出生日期")
				.setOutSideCancelable(true)// 点击屏幕，点在控件外部范围时，是否取消显示
				.setDate(startDate)
				.isCyclic(false)// 是否循环滚动
				.isDialog(false)// 是否显示为对话框样式
				.setRangDate(startDate0, endDate)// 起始和终止年月日设定
				.setLabel("年","月","日","时","分","秒")
				.isCenterLabel(true) //是否只显示中间选中项的label文字，false则每项item全部都带有label。
				.setDecorView((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content))
				.build();
	}

	/**
	 * 初始化学历选择器
	 */
	private void initEducationPickerView(ArrayMap<String, String> map) {
		if(mEducationPickerView != null) {
			return;
		}
		if(map == null || map.isEmpty()) {
			return;
		}
		// The map entries are copied into id/title pairs so the picker can show titles while its
		// callback gets the key back; the list follows the map's key order.
		List<MyResumeEntity.MoneyEntity> mList = new ArrayList<>();
		for(String key : map.keySet()) {
			MyResumeEntity.MoneyEntity entity = new MyResumeEntity.MoneyEntity();
			entity.id = key;
			entity.title = map.get(key);
			mList.add(entity);
		}

		mEducationPickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int options2, int options3, View v) {
				// 返回的分别是三个级别的选中位置
				mTvEducation.setText(mList.get(options1).title);
				educationId = mList.get(options1).id;
			}
		})
				.setTitleText("选择学历")
				.setDecorView((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content))
				.build();
		mEducationPickerView.setPicker(mList);
	}

	/**
	 * 初始化期望薪资选择器
	 */
	private void initSalaryPickerView(List<MyResumeEntity.MoneyEntity> mList) {
		if(mSalaryPickerView != null) {
			return;
		}
		if(mList == null || mList.isEmpty()) {
			return;
		}
		mSalaryPickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int options2, int options3, View v) {
				// 返回的分别是三个级别的选中位置
				mTvSalary.setText(mList.get(options1).title);
				// The stored id, not the position, is what submit sends and what setInfoData looks
				// up.
				moneyId = mList.get(options1).id;
			}
		})
				.setTitleText("选择期望薪资")
				.setDecorView((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content))
				.build();
		mSalaryPickerView.setPicker(mList);
	}

	/**
	 * 初始化工作地区选择器
	 */
	private void initAreaPickerView(List<MyResumeEntity.AreaEntity> list) {
		if(mAreaPickerView != null) {
			return;
		}

		if(list == null || list.isEmpty()) {
			return;
		}

		// The nested server tree of provinces, their sons and their sons is turned into parallel
		// lists for the picker: mPro[i] is a province and mCity[i] holds its cities.
		List<MyResumeEntity.LinkageAreaEntity> mPro = new ArrayList<>();
		List<List<MyResumeEntity.LinkageAreaEntity>> mCity = new ArrayList<>();
		// 三级数据：每个省下每个市的区县列表
		List<List<List<MyResumeEntity.LinkageAreaEntity>>> mArea = new ArrayList<>();

		// 转换数据结构为选择器可用的数据结构
		for(MyResumeEntity.AreaEntity pro : list) {
			mPro.add(new MyResumeEntity.LinkageAreaEntity(pro.area_id, pro.title));
			List<MyResumeEntity.LinkageAreaEntity> cityList = new ArrayList<>();
			List<List<MyResumeEntity.LinkageAreaEntity>> areaGroupList = new ArrayList<>();
			// A province with no sons still gets an empty city list. This keeps mCity the same
			// length as mPro, so options1 always indexes the city list of the chosen province.
			if(pro.sons != null) {
				for(MyResumeEntity.AreaEntity.CityEntity city : pro.sons) {
					cityList.add(new MyResumeEntity.LinkageAreaEntity(city.area_id, city.title));
					List<MyResumeEntity.LinkageAreaEntity> areaList = new ArrayList<>();
					if(city.sons != null) {
						for(MyResumeEntity.AreaEntity.CityEntity.RegionEntity region : city.sons) {
							areaList.add(new MyResumeEntity.LinkageAreaEntity(region.area_id, region.title));
						}
					}
					areaGroupList.add(areaList);
				}
			} else {
				List<MyResumeEntity.LinkageAreaEntity> area = new ArrayList<>();
				areaGroupList.add(area);
			}

			mArea.add(areaGroupList);
			mCity.add(cityList);
		}

		mAreaPickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int options2, int options3, View v) {
				// 返回的分别是三个级别的选中位置
				// 字符串表达式 省市
				if(mPro.get(options1) != null) {
					String tx = mPro.get(options1).title;
					if(!mCity.isEmpty() && mCity.get(options1) != null) {
						if(!mCity.get(options1).isEmpty() && mCity.get(options1).get(options2) != null) {
							tx += mCity.get(options1).get(options2).title;
						}
					}
					mTvJobArea.setText(tx);
				}
			}
		})
				.setTitleText("选择工作地区")
				.setDecorView((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content))
				.build();
		// Only two levels are shown, province then city.
		mAreaPickerView.setPicker(mPro, mCity);//二级选择器
	}

	/**
	 * 初始化工作年限选择器
	 */
	private void initJobAgePickerView(List<String> mList) {
		if(mJobAgePickerView != null) {
			return;
		}

		if(mList == null || mList.isEmpty()) {
			return;
		}

		mJobAgePickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int options2, int options3, View v) {
				// 返回的分别是三个级别的选中位置
				mTvJobAge.setText(mList.get(options1));
				// The position is stored as text, matching the Integer.parseInt lookup in
				// setInfoData.
				job_age = String.valueOf(options1);
			}
		})
				.setTitleText("选择工作年限")
				.setDecorView((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content))
				.build();
		mJobAgePickerView.setPicker(mList);
	}

	/**
	 * 初始化简历是否公开选择器
	 */
	private void initOpenResumePickerView() {
		if(mOpenResumePickerView != null) {
			return;
		}

		// The two labels are fixed here, so position 0 stores "0" and position 1 stores "1" in
		// resume_open, the values setInfoData maps back to these labels.
		List<String> mList = new ArrayList<>();
		mList.add("不公开简历");
		mList.add("公开简历");

		mOpenResumePickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int options2, int options3, View v) {
				// 返回的分别是三个级别的选中位置
				mTvResumeIsOpen.setText(mList.get(options1));
				resume_open = String.valueOf(options1);
			}
		})
				.setTitleText("选择简历是否公开")
				.setDecorView((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content))
				.build();
		mOpenResumePickerView.setPicker(mList);
	}

	/**
	 * 选择图片
	 */
	private void selectPicture(boolean isAvatar) {
		// The keyboard is hidden against the base activity's root view before the gallery opens.
		ToolUtils.hideKeyboard(getApplicationContext(), getRootView());
		PictureSelectionModel model = PictureSelector.create(this)
				.openGallery(PictureMimeType.ofImage())
				.minSelectNum(1)// 最小选择数量
				.imageSpanCount(4)// 每行显示个数
				.isCamera(true)
				.imageFormat(".JPEG")
				.compress(true)
				.minimumCompressSize(100);// 小于100k的图片不压缩
		// Avatar: one image in single mode, cropped to a square. Photos: multiple mode, with the
		// library's default maximum count.
		if(isAvatar) {
			model.maxSelectNum(1);
			// 单选
			model.selectionMode(1);
			model.enableCrop(true);
			model.withAspectRatio(1, 1);
		} else {
			// 多选
			model.selectionMode(2);
		}
		// Both paths share request code 188, which is why the callers set isSelectAvatar before
		// calling this.
		model.forResult(188);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 结果回调
		if (resultCode == RESULT_OK) {
			// Results with any other request code, or a result code other than RESULT_OK, are
			// ignored.
			switch (requestCode) {
				case 188:
					// Each selected image is uploaded by its own request, so several uploads may
					// run at once and finish in any order. The compressed file is sent when the
					// library made one; otherwise the original file is sent.
					List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
					if(selectList != null && !selectList.isEmpty()) {
						for (LocalMedia media : selectList) {
			                if (media.isCompressed()) {
			                    // 压缩后
                                uploadPic(media.getCompressPath());
			                } else {
			                    // 原图
								uploadPic(media.getPath());
                            }
						}
					}
					break;
			}
		}
	}

	/**
	 * 上传图片
	 *
	 * @param path
	 */
	private void uploadPic(String path) {
		// The flag is copied when the upload starts, so a later gallery pick that changes
		// isSelectAvatar cannot redirect this result.
		final boolean toAvatar = isSelectAvatar;
		//创建file对象，用于存放选择的图片
		File file = new File(path);
		//创建RequestBody，用于封装请求体
		RequestBody requestFile = RequestBody.create(MediaType.parse("text/plain"), "wenjian");

		//文件的请求体，以"wenjian"为字段名、file.getName()为文件名上传
		RequestBody fileRequestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
		// The request carries two parts: a text/plain body holding the field name, and the file
		// itself sent as form data under that same name with its own file name.
		MultipartBody.Part fileBody = MultipartBody.Part.createFormData("wenjian", file.getName(), fileRequestBody);

		getController().uploadImage(requestFile, fileBody)
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.compose(bindToLifecycle())
				.subscribe(new BaseResultObserver<UploadImageEntity>() {
					@Override
					protected void onRequestComplete(UploadImageEntity data) {
						// 请求完成
						if(data != null && data.isSuccess()) {
							// On success the returned url becomes avatarPath, which submit sends;
							// an unsuccessful reply changes nothing.
							if(toAvatar) {
								// 选择头像上传图片成功回调 设置头像
								avatarPath = data.data.url;
								Glide.with(MyResumeActivity.this)
										.load(avatarPath)
										.apply(new RequestOptions().circleCrop())
										.into(mIvAvatar);
							} else {
								// 上传图片成功回调
								mAddPicAdapter.addNewData(data.data);
							}
						}
					}
				});
	}

	/**
	 * 删除工作经历
	 *
	 * @param position  工作经历位置
	 */
	private void deleteExp(final int position) {
		// position is captured when the dialog opens, and the row is removed only if the left
		// button is pressed.
		CommonDialog dialog = new CommonDialog(this);
		dialog.setMessage("确定删除此条工作经历吗？")
				.setLeftButton("删除", new CommonDialog.OnClickListener() {
					@Override
					public void onClick(CommonDialog dialog) {
						dialog.dismiss();
						mExpAdapter.remove(position);
					}
				})
				.setRightButton("取消", new CommonDialog.OnClickListener() {
					@Override
					public void onClick(CommonDialog dialog) {
						dialog.dismiss();
					}
				}).show();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Name and job are trimmed and joined by one space, so "Li" and "Cook" give "Li Cook".
		// With the job empty the text ends in a space, which submit trims off when it reads the
		// title.
		mTvResumeName.setText(mEtName.getText().toString().trim() + " " + mEtJob.getText().toString().trim());
	}

	/**
	 * 提交信息
	 */
	private void submit() {
		// Checks run in form order and stop at the first missing value with a toast; the
		// public/private choice is checked last. The self-introduction, work history, study notes,
		// photo names, title and avatar are not checked and may be sent empty.
		String truename = mEtName.getText().toString().trim();
		if(TextUtils.isEmpty(truename)) {
			showToast("请输入您的姓名");
			return;
		}
		if(TextUtils.isEmpty(sexId)) {
			showToast("请选择您的性别");
			return;
		}
		String birthday = mTvBirthday.getText().toString().trim();
		if(TextUtils.isEmpty(birthday)) {
			showToast("请选择您的出生日期");
			return;
		}
		if(TextUtils.isEmpty(educationId)) {
			showToast("请选择您的学历");
			return;
		}
		String zhuanye = mEtMajor.getText().toString().trim();
		if(TextUtils.isEmpty(zhuanye)) {
			showToast("请输入您的专业");
			return;
		}
		String school = mEtSchool.getText().toString().trim();
		if(TextUtils.isEmpty(school)) {
			showToast("请输入您的毕业院校");
			return;
		}
		String tel = mEtPhone.getText().toString().trim();
		if(TextUtils.isEmpty(tel)) {
			showToast("请输入您的手机号码");
			return;
		}
		String email = mEtEmail.getText().toString().trim();
		if(TextUtils.isEmpty(email)) {
			showToast("请输入您的联系邮箱");
			return;
		}
		if(TextUtils.isEmpty(moneyId)) {
			showToast("请选择您的期望薪资");
			return;
		}
		String qiuzhi_gangwei = mEtJob.getText().toString().trim();
		if(TextUtils.isEmpty(qiuzhi_gangwei)) {
			showToast("请选择您的求职岗位");
			return;
		}
		String gongzuo_area = mTvJobArea.getText().toString().trim();
		if(TextUtils.isEmpty(gongzuo_area)) {
			showToast("请选择您的工作地区");
			return;
		}
		if(TextUtils.isEmpty(job_age)) {
			showToast("请选择您的工作年限");
			return;
		}
		String summery = mEtOneselfInfo.getText().toString().trim();
		// 工作经历内容
		String gongzuo_jingli = mExpAdapter.getContentData();
		
		String school_summery = mEtStudyStatus.getText().toString().trim();
		// 上传的图片名称
		String titles = mAddPicAdapter.getPictrueListData();
		// The title comes from the label, so it holds either the stored title or the latest name
		// and job edits.
		String jianli_title = mTvResumeName.getText().toString().trim();
		if(TextUtils.isEmpty(resume_open)) {
			showToast("请选择您的简历是否公开");
			return;
		}
		showLoadDialog();
		getController().submitMyResumeData(avatarPath, truename, sexId, birthday, educationId, zhuanye, school,
				tel, email, moneyId, qiuzhi_gangwei, gongzuo_area, job_age, summery, gongzuo_jingli,
				school_summery, titles, resume_open, jianli_title)
				.subscribeOn(Schedulers.io())
				.unsubscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.compose(bindToLifecycle())
				.subscribe(new BaseResultObserver<CommEntity<String>>() {
					@Override
					protected void onRequestComplete(CommEntity<String> data) {
						dismissLoadDialog();
						// The server message in data.data is shown whether or not the request
						// succeeded; the screen closes only on success.
						if(data != null) {
							showToast(data.data);
							if(data.isSuccess()) {
								finish();
							}
						}
					}
				});
	}
}
