/*
 * Lets the user fill in and submit a posting with a category and uploaded images.
 * getConvenienceReleaseData prefills the contact name and phone and fills the category grid. Each
 * image picked in the gallery comes back through onActivityResult and is uploaded at once by
 * uploadPic, and each successful upload is appended to mDisplayAdapter. submit later reads the
 * uploaded list back from that adapter as a string. categoryId is set only by a category tap, so
 * the form cannot be submitted until the category list has loaded and one category is chosen.
 */
package com.allelin.app.ui.home.convenience.release;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.allelin.app.R;
import com.allelin.app.adapter.ConvenienceReleaseCategoryAdapter;
import com.allelin.app.adapter.ReleaseUsedAddPicAdapter;
import com.allelin.app.base.activity.BaseActionBarActivity;
import com.allelin.app.net.BaseResultObserver;
import com.allelin.app.net.CommEntity;
import com.allelin.app.net.UploadImageEntity;
import com.allelin.app.utils.ToolUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 便民 - 发布
 */
public class ConvenienceReleaseActivity extends BaseActionBarActivity {
    private RecyclerView mCategoryRecyclerView;
    private EditText mEtTitle;
    private EditText mEtContacts;
    private EditText mEtMobile;
    private EditText mEtDesc;
    private TextView mTvWordCount;
    private ConvenienceReleaseCategoryAdapter mCategoryAdapter;
    private ReleaseUsedAddPicAdapter mDisplayAdapter;
    /**
     * Id of the last tapped category; it stays null until a tap, and submit refuses to send while
     * it is empty.
     */
    private String categoryId;

    /**
     * Starts the screen with no extras; nothing is read from the intent.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ConvenienceReleaseActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_convenience_release);
        createActionBar().setTitleContent("发布").setLeftBack();
        RecyclerView recyclerView = findViewById(R.id.mRecyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4));
        mDisplayAdapter = new ReleaseUsedAddPicAdapter(this, 9);
        mDisplayAdapter.setDefaultPic(R.drawable.icon_add_pic_gray);
        mDisplayAdapter.bindToRecyclerView(recyclerView);
        mDisplayAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ToolUtils.hideKeyboard(ConvenienceReleaseActivity.this, view);
                UploadImageEntity data = (UploadImageEntity) mDisplayAdapter.getItem(position);
                // Only an item with an empty url, such as the placeholder added below, opens the
                // gallery; taps on already uploaded images do nothing here.
                if (data != null && TextUtils.isEmpty(data.url)) {
                    selectPicture();
                }
            }
        });
        mDisplayAdapter.addData(new UploadImageEntity(""));  //默认显示加号
        mEtTitle = findViewById(R.id.mEtTitle);
        mEtContacts = findViewById(R.id.mEtContacts);
        mEtMobile = findViewById(R.id.mEtMobile);
        mEtDesc = findViewById(R.id.mEtDesc);
        mTvWordCount = findViewById(R.id.mTvWordCount);
        mCategoryRecyclerView = findViewById(R.id.mCategoryRecyclerView);
        mCategoryRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4));
        mCategoryAdapter = new ConvenienceReleaseCategoryAdapter();
        mCategoryAdapter.bindToRecyclerView(mCategoryRecyclerView);
        mCategoryAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ConvenienceReleaseDataEntity.CategoryEntity entity = mCategoryAdapter.getItem(position);
                if (entity != null){
                    // Marks the tapped position as selected and keeps its id for submit; tapping
                    // another category replaces both.
                    mCategoryAdapter.changePosition(position);
                    categoryId = entity.id;
                }
            }
        });
        mEtDesc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the raw description length over a fixed 124, for example 37 characters
                // gives "37/124"; leading and trailing spaces count here even though submit trims
                // them.
                mTvWordCount.setText(s.length() + "/" + 124);
            }
        });
        findViewById(R.id.mTvSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        // Called last, after the views and adapters exist, because the response callback writes
        // into mEtContacts, mEtMobile and mCategoryAdapter.
        getConvenienceReleaseData();
    }

    /**
     * 相册选择
     */
    private void selectPicture() {
        // Opens the image gallery with the camera entry shown and library compression on; the
        // picked items return to onActivityResult under the same request code 188.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(2)
                .isCamera(true)
                .imageFormat(".JPEG")
                .compress(true)  // 是否压缩
                .minimumCompressSize(100)
                .forResult(188);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and any other request code are ignored; only results from selectPicture
        // are handled.
        if (resultCode == RESULT_OK && requestCode == 188) {
            List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
            if (result != null && !result.isEmpty()) {
                // Each picked image gets its own upload request, and the requests run on the io
                // scheduler independently of each other, so their responses, and the order of
                // images in the grid, need not follow the order of this list.
                for (LocalMedia media : result) {
                    String path = media.getPath();
                    // Uses the compressed file when the library produced one, else the original
                    // path.
                    if (media.isCompressed()) {
                        path = media.getCompressPath();
                    }
                    uploadPic(path);
                }
            }
        }
    }

    private void uploadPic(String path) {
        // The file is sent as a multipart part named "wenjian", with a plain-text "wenjian" field
        // sent alongside it.
        File file = new File(path);
        RequestBody key = RequestBody.create(MediaType.parse("text/plain"), "wenjian");
        RequestBody photo = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("wenjian", file.getName(), photo);
        // The request runs on the io scheduler and reports on the main thread; bindToLifecycle
        // ties the subscription to the activity lifecycle, so a late response is not delivered to
        // this screen after the activity is gone.
        getController().uploadImage(key, part)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<UploadImageEntity>() {
                    @Override
                    protected void onRequestComplete(UploadImageEntity data) {
                        // A null or unsuccessful response is dropped without a message; only a
                        // success appends the returned data to the image grid.
                        if (data == null) return;
                        if (data.isSuccess()) {
                            mDisplayAdapter.addNewData(data.data);
                        }
                    }
                });
    }

    /**
     * Fetches the prefill data; it is called once from onCreate.
     */
    private void getConvenienceReleaseData() {
        getController().getConvenienceReleaseData()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<ConvenienceReleaseDataEntity>() {
                    @Override
                    protected void onRequestComplete(ConvenienceReleaseDataEntity data) {
                        if (data == null) return;
                        if (data.isSuccess()) {
                            // On success the contact name and phone are prefilled but stay
                            // editable; on failure they stay empty and the category grid has
                            // nothing to pick.
                            mEtContacts.setText(data.data.truename);
                            mEtMobile.setText(data.data.tel);
                            mCategoryAdapter.setNewData(data.data.category);
                        }
                    }
                });
    }

    /**
     * 提交
     */
    private void submit() {
        // Fields are checked top to bottom and the first failure shows one toast and stops, so the
        // user sees only the earliest problem; trimming means input of only spaces counts as
        // empty.
        String title = mEtTitle.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            showToast("请输入标题");
            return;
        }
        String contacts = mEtContacts.getText().toString().trim();
        if (TextUtils.isEmpty(contacts)) {
            showToast("请输入联系人");
            return;
        }
        String mobile = mEtMobile.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            showToast("请输入联系电话");
            return;
        }
        // The phone must pass ToolUtils.mobileFormat after it has passed the emptiness check.
        if (!ToolUtils.mobileFormat(mobile)) {
            showToast("请输入正确的电话号码");
            return;
        }
        if (TextUtils.isEmpty(categoryId)) {
            showToast("请选择需求类型");
            return;
        }
        String desc = mEtDesc.getText().toString().trim();
        if (TextUtils.isEmpty(desc)) {
            showToast("请输入需求详情");
            return;
        }
        // The uploaded images come from the adapter as one string, and an empty string blocks
        // submission.
        String img = mDisplayAdapter.getPictrueListData();
        if (TextUtils.isEmpty(img)) {
            showToast("请上传图片");
            return;
        }
        // Arguments go in the order title, contacts, mobile, img, categoryId, desc, which differs
        // from the order the fields were checked in.
        getController().submitConvenienceReleaseData(title, contacts, mobile,img,categoryId,desc)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<CommEntity<String>>() {
                    @Override
                    protected void onRequestComplete(CommEntity<String> data) {
                        if (data == null) return;
                        // The server's message is shown whether or not the call succeeded; the
                        // screen closes only on success, so a failed submit keeps the typed form.
                        showToast(data.data);
                        if (data.isSuccess()){
                            finish();
                        }
                    }
                });
    }

}
