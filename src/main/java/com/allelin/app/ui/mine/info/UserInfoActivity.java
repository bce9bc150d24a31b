/*
 * Edits the user's profile: avatar, nickname, sex and address, with the login phone shown
 * read-only. Initial values come from the UserDataEntity that start puts under the extra "entity",
 * and setUserData copies them into the views and into the cover and sex fields. Tapping the avatar
 * opens a single-image picker that crops to a 1:1 square, and the chosen image is uploaded at
 * once; its returned url replaces cover and redraws the avatar. saveUserData validates the fields,
 * reads sex from the radio buttons and sends everything in one request, closing the screen on
 * success.
 */
package com.allelin.app.ui.mine.info;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.allelin.app.R;
import com.allelin.app.base.activity.BaseActionBarActivity;
import com.allelin.app.net.BaseResultObserver;
import com.allelin.app.net.CommEntity;
import com.allelin.app.net.UploadImageEntity;
import com.allelin.app.ui.mine.UserDataEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 个人信息
 */
public class UserInfoActivity extends BaseActionBarActivity {

    /**
     * Stores the entity under "entity", the same key setUserData reads back with
     * getSerializableExtra.
     */
    public static void start(Context context, UserDataEntity entity) {
        Intent starter = new Intent(context, UserInfoActivity.class);
        starter.putExtra("entity", entity);
        context.startActivity(starter);
    }

    private RadioButton mRbMan;
    private RadioButton mRbFemale;
    private ImageView mIvAvatar;
    private EditText mEtNickname;
    private TextView mTvLoginAccount;
    private EditText mEtAddress;
    /**
     * URL of the avatar to save. It starts from the incoming entity and is replaced by each
     * successful upload, and while it is empty or null saving is refused.
     */
    private String cover;
    /**
     * Copied from the entity, but saveUserData overwrites it from the radio buttons, so the
     * buttons decide what is actually sent.
     */
    private String sex;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        createActionBar().setTitleContent("个人信息").setLeftBack();
        mRbMan = findViewById(R.id.mRbMan);
        // Man is checked by default, so one sex is selected even when no entity arrives.
        mRbMan.setChecked(true);
        mRbFemale = findViewById(R.id.mRbFemale);
        mIvAvatar = findViewById(R.id.mIvAvatar);
        mEtNickname = findViewById(R.id.mEtNickname);
        mTvLoginAccount = findViewById(R.id.mTvLoginAccount);
        mEtAddress = findViewById(R.id.mEtAddress);

        findViewById(R.id.mIvAvatar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectPicture();
            }
        });

        findViewById(R.id.mTvSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveUserData();
            }
        });

        setUserData();
    }

    /**
     * 设置用户数据
     */
    private void setUserData() {
        Intent intent = getIntent();
        UserDataEntity entity = (UserDataEntity) intent.getSerializableExtra("entity");
        // Without an entity, every field stays blank and cover stays null, so saving stops at the
        // avatar check until an upload succeeds.
        if (null != entity) {
            RequestOptions requestOptions = new RequestOptions()
                    .transform(new CircleCrop());
            Glide.with(this)
                    .load(entity.cover)
                    .apply(requestOptions)
                    .into(mIvAvatar);

            if (!TextUtils.isEmpty(entity.nickname)) {
                mEtNickname.setText(entity.nickname);
                // Places the cursor at the end of the prefilled nickname.
                mEtNickname.setSelection(entity.nickname.length());
            }

            // Any value other than "男" checks the female button; for example, a null or empty sex
            // shows as female.
            if (TextUtils.equals("男", entity.sex)) {
                mRbMan.setChecked(true);
            } else {
                mRbFemale.setChecked(true);
            }

            mTvLoginAccount.setText(entity.tel);
            mEtAddress.setText(entity.address);

            cover = entity.cover;
            sex = entity.sex;
        }
    }

    /**
     * 选择图片
     */
    private void selectPicture() {
        // Single selection limited to one image, cropped to a 1:1 square so it fits the circular
        // avatar.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                .maxSelectNum(1)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(PictureConfig.SINGLE)//单选多选PictureConfig.SINGLE多选PictureConfig.MULTIPLE
                .isCamera(true)// 是否显示拍照按钮
                .imageFormat(PictureMimeType.JPEG)// 拍照保存图片格式后缀,默认jpeg
                .enableCrop(true)// 是否裁剪
                .withAspectRatio(1, 1)// xy轴的像素比例16:9  1:1
                .compress(true)// 是否压缩
                .minimumCompressSize(100)//小于多少kb的图片不压缩
                .forResult(PictureConfig.CHOOSE_REQUEST);//结果回调onActivityResult code
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    if (null != selectList && !selectList.isEmpty()) {
                        // Only the first item is read, since the picker allows at most one.
                        LocalMedia localMedia = selectList.get(0);
                        // Prefers the compressed copy when one exists; otherwise it uses the
                        // original file.
                        if (localMedia.isCompressed()) {
                            uploadPic(localMedia.getCompressPath());
                        } else {
                            uploadPic(localMedia.getPath());
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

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
                        // data is checked for null before its url is read. On failure cover keeps
                        // its earlier value and the old avatar stays on screen.
                        if (null != entity && entity.isSuccess() && null != entity.data) {
                            cover = entity.data.url;
                            RequestOptions requestOptions = new RequestOptions()
                                    .transform(new CircleCrop());
                            // Redraws the avatar from the new URL with the same circle crop that
                            // setUserData uses.
                            Glide.with(UserInfoActivity.this)
                                    .load(cover)
                                    .apply(requestOptions)
                                    .into(mIvAvatar);
                        }

                        dismissLoadDialog();
                    }
                });


    }

    private void saveUserData() {

        // Checks run in order: avatar, then nickname, then address. The first one that fails shows
        // its toast and stops the save. The text fields are trimmed, so whitespace alone counts as
        // empty.
        if (TextUtils.isEmpty(cover)) {
            showToast("请选择头像");
            return;
        }

        String nickname = mEtNickname.getText().toString().trim();
        if (TextUtils.isEmpty(nickname)) {
            showToast("请输入昵称");
            return;
        }

        String address = mEtAddress.getText().toString().trim();
        if (TextUtils.isEmpty(address)) {
            showToast("请输入家庭住址");
            return;
        }

        showLoadDialog();

        // Recomputed from the radio buttons on every save.
        if (mRbMan.isChecked()) {
            this.sex = "男";
        } else {
            this.sex = "女";
        }

        getController().saveUserData(cover, nickname, sex, address)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<CommEntity<String>>() {

                    @Override
                    protected void onRequestComplete(CommEntity<String> entity) {
                        // The dialog is dismissed first and the server message is always shown;
                        // only a success response closes the screen.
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
