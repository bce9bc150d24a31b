/*
 * Captures a face photo through a circular camera preview, lets the user confirm or retake it,
 * then saves, compresses and uploads it before opening FaceInfoActivity with the result. Each
 * onResume resets the buttons and builds a fresh CameraPreview, whose capture callback hands the
 * bitmap to showBitmap, which swaps the take-photo button for the confirm/retake row. Confirming
 * runs saveImage, whose Luban success callback calls uploadImage. An optional faceEntity extra
 * from the list is carried through to the next screen, where its id selects which entry is
 * updated.
 */
package com.allelin.app.ui.mine.face;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.allelin.app.R;
import com.allelin.app.base.activity.BaseActionBarActivity;
import com.allelin.app.net.BaseResultObserver;
import com.allelin.app.net.UploadImageEntity;
import com.allelin.app.ui.account.login.LoginEntity;
import com.allelin.app.utils.BitmapUtils;
import com.allelin.app.utils.FileUtils;
import com.allelin.app.utils.SPUtils;
import com.allelin.app.weight.camera.CameraListener;
import com.allelin.app.weight.camera.CameraPreview;
import com.allelin.app.weight.camera.CircleCameraLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import timber.log.Timber;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * <pre>
 *     desc   : 拍照录入界面
 * </pre>
 */

public class AddFaceActivity extends BaseActionBarActivity implements View.OnClickListener {

    private CircleCameraLayout mCircleCameraLayout;
    private CameraPreview mCameraPreview;
    private TextView mTvTakePhoto;
    private LinearLayout mLayoutOk;

    /**
     * Still false during the first startCamera call from onResume, so startView is skipped then;
     * it becomes true afterwards, so every later resume calls startView on the rebuilt preview.
     */
    private boolean resume = false;
    /**
     * Holds the latest capture until it is confirmed or retaken. It is recycled on retake and
     * after the upload succeeds.
     */
    private Bitmap mBitmap = null;
    /**
     * Set only when the list screen passes a non-null entry; stays null when a new face is being
     * added.
     */
    private FaceListEntity.ListsEntity mFaceEntity = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_face);
        createActionBar()
                .setTitleContent("人脸开通")
                .setLeftBack();

        // FaceListActivity always puts this extra, even with a null value for the add button, so
        // the extra can exist while the cast result is null.
        if (getIntent().hasExtra("faceEntity")) {
            mFaceEntity = (FaceListEntity.ListsEntity) getIntent().getSerializableExtra("faceEntity");
        }

        mCircleCameraLayout = findViewById(R.id.mCircleCameraLayout);
        mTvTakePhoto = findViewById(R.id.mTvTakePhoto);
        mTvTakePhoto.setOnClickListener(this);
        mLayoutOk = findViewById(R.id.mLayoutOk);
        findViewById(R.id.mTvOk).setOnClickListener(this);
        findViewById(R.id.mTvRe).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mTvTakePhoto.setVisibility(View.VISIBLE);
        mLayoutOk.setVisibility(View.GONE);
        // Runs on every resume rather than once in onCreate, so the camera is rebuilt each time
        // the screen returns to the foreground, after the buttons are reset to the take-photo
        // state.
        startCamera();
        resume = true;
    }

    private void startCamera() {
        // Frees the camera held by the preview from an earlier resume before a new preview
        // replaces it, and the old preview view is removed from the layout before the new one is
        // attached.
        if (null != mCameraPreview) {
            mCameraPreview.releaseCamera();
        }
        mCameraPreview = new CameraPreview(this);
        mCircleCameraLayout.removeAllViews();
        mCircleCameraLayout.setCameraPreview(mCameraPreview);
        if (resume) mCircleCameraLayout.startView();
        mCameraPreview.setCameraListener(new CameraListener() {
            @Override
            public void onCaptured(Bitmap bitmap) {
                showBitmap(bitmap);
            }
        });
    }

    /**
     * Posts to the UI thread because the views are touched here, whatever thread the capture
     * callback runs on. A null bitmap means the capture failed: a toast is shown and the
     * take-photo button stays visible. Both branches close the loading dialog opened by the
     * take-photo tap.
     */
    private void showBitmap(final Bitmap bitmap) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (null != bitmap) {
                    mTvTakePhoto.setVisibility(View.GONE);
                    mLayoutOk.setVisibility(View.VISIBLE);
                    mBitmap = bitmap;
                    // Logs the captured size at error level through Timber.
                    Timber.e("width = " + bitmap.getWidth() + "    height = " + bitmap.getHeight());
                } else {
                    showToast("拍照失败");
                }
                dismissLoadDialog();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mCameraPreview) {
            mCameraPreview.releaseCamera();
        }
        // The layout is released even when no preview was ever created.
        mCircleCameraLayout.release();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mTvOk:
                showLoadDialog();
                saveImage();
                break;

            case R.id.mTvRe:
                // Retake restarts the preview and recycles the held frame, so confirm cannot be
                // reached again until a new capture arrives through showBitmap.
                mCameraPreview.startPreview();
                mTvTakePhoto.setVisibility(View.VISIBLE);
                mLayoutOk.setVisibility(View.GONE);
                if (null != mBitmap) {
                    mBitmap.recycle();
                    mBitmap = null;
                }
                break;

            case R.id.mTvTakePhoto:
                showLoadDialog();
                // The result comes back asynchronously through onCaptured and then showBitmap,
                // which dismisses this dialog.
                mCameraPreview.captureImage();
                break;

            default:
                break;
        }
    }

    /**
     * Writes the frame to a file, compresses it with Luban, then uploads it. If the write fails,
     * nothing is uploaded. The bitmap is kept so that confirm can be tapped again, and it is
     * recycled once the upload succeeds.
     */
    private void saveImage() {
        // mBitmap is set only after a successful capture, which is also the only moment the
        // confirm row becomes visible.
        File file = BitmapUtils.saveBitmap(getApplicationContext(), mBitmap);
        if (null == file) {
            showToast("保存图片失败");
            dismissLoadDialog();
            return;
        }

        // Files under 300 KB are left as they are, alpha is kept, and the output goes to the app
        // cache directory.
        Luban.with(this).load(file)
                .ignoreBy(300)
                .setFocusAlpha(true)
                .setTargetDir(FileUtils.getCachePath(getApplicationContext()).getAbsolutePath())
                .filter(new CompressionPredicate() {
                    @Override
                    public boolean apply(String path) {
                        // Empty paths and .gif files are excluded from compression.
                        return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                    }
                })
                .setCompressListener(new OnCompressListener() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(File file) {
                        // Compression output is uploaded directly; the loading dialog stays open
                        // across the hand-off.
                        uploadImage(file);
                    }

                    @Override
                    public void onError(Throwable e) {
                        showToast("保存图片失败");
                        dismissLoadDialog();
                    }
                }).launch();
    }

    private void uploadImage(final File file) {
        showLoadDialog();
        final LoginEntity loginEntity = SPUtils.getUserToken(mContext);
        // Builds four multipart parts: a text part holding the literal "wenjian", the image under
        // form field "wenjian" with its file name, and the uid and token of the stored login. A
        // stored login is required, since a null entity throws at the uid read.
        RequestBody requestFile = RequestBody.create(MediaType.parse("text/plain"), "wenjian");
        RequestBody wjImg = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part wjId = MultipartBody.Part.createFormData("wenjian", file.getName(), wjImg);
        RequestBody uid = RequestBody.create(MediaType.parse("text/plain"), loginEntity.uid);
        RequestBody token = RequestBody.create(MediaType.parse("text/plain"), loginEntity.token);

        getController().uploadFaceImage(requestFile, wjId, uid, token)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<UploadImageEntity>() {
                    @Override
                    protected void onRequestComplete(UploadImageEntity result) {
                        dismissLoadDialog();
                        // On a failed result only the dialog closes; the confirm row stays
                        // visible, so the user can tap confirm again and the whole save, compress
                        // and upload chain reruns.
                        if (result != null && result.isSuccess()) {
                            Intent intent = new Intent(AddFaceActivity.this, FaceInfoActivity.class);
                            intent.putExtra("face", file);
                            intent.putExtra("faceId", result.data.id);
                            if (null != mFaceEntity) {
                                intent.putExtra("faceEntity", mFaceEntity);
                            }
                            if (null != mBitmap) {
                                mBitmap.recycle();
                                mBitmap = null;
                            }
                            // The compressed file and the server id go to the info screen, and
                            // finish removes this screen so that going back returns to the list.
                            startActivity(intent);
                            finish();
                        }
                    }
                });
    }
}
