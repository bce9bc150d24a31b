/*
 * Collects a written opinion plus optional pictures and submits them together. The picture grid
 * starts with one entry whose url is empty, and tapping that entry opens PictureSelector. Each
 * image chosen there is uploaded on its own as a multipart request, and the server's returned
 * entity is handed to the adapter with addNewData. On submit, the trimmed text and the adapter's
 * getPictrueListData string are sent in one request, and a success response closes the screen.
 * Every request runs on the io scheduler, delivers on the main thread and is bound to the activity
 * lifecycle.
 */
package com.allelin.app.ui.mine.feedback;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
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
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActionBarActivity {

    /**
     * Starts the screen with no extras, because everything it shows is built locally or entered by
     * the user.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, FeedbackActivity.class);
        context.startActivity(starter);
    }

    private EditText mEtContent;
    private ReleaseUsedAddPicAdapter mPicAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        createActionBar().setTitleContent("意见反馈").setLeftBack();
        mEtContent = findViewById(R.id.mEtContent);

        RecyclerView mRecyclerViewPic = findViewById(R.id.mRecyclerViewPic);
        // Lays out the picture grid four items per row.
        mRecyclerViewPic.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4));
        mPicAdapter = new ReleaseUsedAddPicAdapter(getApplicationContext());
        mPicAdapter.bindToRecyclerView(mRecyclerViewPic);
        mPicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The keyboard is hidden on every tap in the grid, whether or not the tap goes on
                // to open the picker.
                ToolUtils.hideKeyboard(getApplicationContext(), mEtContent);
                UploadImageEntity item = mPicAdapter.getItem(position);
                // Only an item whose url is empty opens the picker. For example, tapping the seed
                // entry added below opens the picker, while tapping an entry filled from an upload
                // result with a url does nothing.
                if (null != item && TextUtils.isEmpty(item.url)) {
                    selectPicture();
                }
            }
        });
        // Seeds the grid with an entry whose url is empty; it serves as the add slot, and without
        // it the grid would be empty and the picker could not be reached.
        mPicAdapter.addData(new UploadImageEntity(""));

        findViewById(R.id.mTvSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitFeedback();
            }
        });
    }

    /**
     * 选择图片
     */
    private void selectPicture() {
        // Multiple selection with no maximum set here. Images under 100 KB are not compressed. The
        // result comes back to onActivityResult under PictureConfig.CHOOSE_REQUEST.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(PictureConfig.MULTIPLE)//单选多选PictureConfig.SINGLE多选PictureConfig.MULTIPLE
                .isCamera(true)// 是否显示拍照按钮
                .imageFormat(PictureMimeType.JPEG)// 拍照保存图片格式后缀,默认jpeg
                .compress(true)// 是否压缩
                .minimumCompressSize(100)//小于多少kb的图片不压缩
                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results from any other request code are ignored.
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    if (null != selectList && !selectList.isEmpty()) {
                        LocalMedia localMedia;
                        // Each chosen image starts its own upload, so picking three images sends
                        // three separate requests, and each one shows and then dismisses the
                        // loading dialog.
                        for (int i = 0, len = selectList.size(); i < len; i++) {
                            localMedia = selectList.get(i);
                            // Uses the compressed copy when the picker produced one; otherwise it
                            // uses the original file path.
                            if (localMedia.isCompressed()) {
                                uploadPic(localMedia.getCompressPath());
                            } else {
                                uploadPic(localMedia.getPath());
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * 上传图片
     *
     * @param path 图片路径
     */
    private void uploadPic(String path) {
        showLoadDialog(false);

        File file = new File(path);
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("text/plain"), "wenjian");
        RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part fileImg = MultipartBody.Part.createFormData("wenjian", file.getName(), body);
        getController().uploadImage(requestFile, fileImg)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<UploadImageEntity>() {

                    @Override
                    protected void onRequestComplete(UploadImageEntity entity) {
                        // Only a successful response adds a picture to the grid, but the dialog is
                        // dismissed whenever a response arrives.
                        if (null != entity && entity.isSuccess()) {
                            mPicAdapter.addNewData(entity.data);
                        }
                        dismissLoadDialog();
                    }
                });
    }

    /**
     * 提交反馈
     */
    private void submitFeedback() {

        // The text is trimmed, so input made only of whitespace counts as empty and no request is
        // sent.
        String content = mEtContent.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToast("请输入您的宝贵意见");
            return;
        }

        showLoadDialog();

        // Pictures are optional; the number uploaded is not checked before sending.
        String imageData = mPicAdapter.getPictrueListData();

        getController().submitFeedback(content, imageData)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<CommEntity<String>>() {

                    @Override
                    protected void onRequestComplete(CommEntity<String> entity) {
                        // The dialog is dismissed first. The server's message in data is shown as
                        // a toast whether or not the request succeeded, and only success closes
                        // the screen.
                        dismissLoadDialog();
                        if (null != entity) {
                            showToast(entity.data);
                            if (entity.isSuccess()) {
                                finish();
                            }
                        }
                    }
                });
    }
}
