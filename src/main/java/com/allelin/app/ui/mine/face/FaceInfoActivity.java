/*
 * Collects a name, a mobile number and a relationship for an uploaded face, then submits them. It
 * shows the uploaded file with Glide and reads faceId from the upload result. When an existing
 * entry was passed in, its id replaces the default "0" in updateFaceId, which is sent both when
 * fetching relationship options and on submit. The options picker is built from the first
 * successful fetch and reused after that. A successful submit deletes the local image and closes
 * the screen.
 */
package com.allelin.app.ui.mine.face;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.allelin.app.R;
import com.allelin.app.base.activity.BaseActionBarActivity;
import com.allelin.app.net.BaseResultObserver;
import com.allelin.app.net.CommEntity;
import com.allelin.app.utils.FileUtils;
import com.allelin.app.utils.ToolUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.List;

/**
 * <pre>
 *     desc   : 完善人脸信息界面
 * </pre>
 */

public class FaceInfoActivity extends BaseActionBarActivity {

    private EditText mEtName;
    private EditText mEtMobile;
    private TextView mTvRelations;
    private File mFaceFile;
    private String faceId;
    private String relationshipId;
    private OptionsPickerView<FaceRelationshipEntity.GuanxiEntity> mPickerView = null;

    /**
     * Sent as "0" for a new face, otherwise as the id of the entry being updated.
     */
    private String updateFaceId = "0";
    private FaceListEntity.ListsEntity mFaceEntity = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_info);
        createActionBar()
                .setTitleContent("完善信息")
                .setLeftBack();

        // The compressed image file passed by AddFaceActivity; it is deleted only after a
        // successful submit.
        mFaceFile = (File) getIntent().getSerializableExtra("face");
        faceId = getIntent().getStringExtra("faceId");
        if (getIntent().hasExtra("faceEntity")) {
            mFaceEntity = (FaceListEntity.ListsEntity) getIntent().getSerializableExtra("faceEntity");
            if (null != mFaceEntity) {
                updateFaceId = mFaceEntity.id;
            }
        }

        ImageView ivFace = findViewById(R.id.mIvFace);
        Glide.with(this).load(mFaceFile).apply(new RequestOptions().circleCrop()).into(ivFace);

        mEtName = findViewById(R.id.mEtName);
        mEtMobile = findViewById(R.id.mEtMobile);
        mTvRelations = findViewById(R.id.mEtRelations);
        if (null != mFaceEntity) {
            mEtName.setText(mFaceEntity.nickname);
        }
        mTvRelations.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToolUtils.hideKeyboard(getApplicationContext(), v);
                // A null picker means no fetch has succeeded yet, so the tap fetches again without
                // a loading dialog. On success the picker is only built, not shown, so a further
                // tap is needed to open it.
                if (null == mPickerView) {
                    getRelationshipData();
                } else {
                    mPickerView.show();
                }
            }
        });
        findViewById(R.id.mTvAddPhoto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        // The dialog opened for the first fetch is dismissed whether or not the response succeeds.
        showLoadDialog();
        getRelationshipData();
    }

    private void getRelationshipData() {
        getController().getRelationshipData(updateFaceId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<FaceRelationshipEntity>() {
                    @Override
                    protected void onRequestComplete(FaceRelationshipEntity result) {
                        if (result != null && result.isSuccess()) {
                            setRelationshipData(result.data.guanxi);
                        }
                        dismissLoadDialog();
                    }
                });
    }

    private void setRelationshipData(final List<FaceRelationshipEntity.GuanxiEntity> mList) {
        // Once a picker exists, later responses are ignored, for example a refetch that finishes
        // after the initial one, so the first successful option list stays in use.
        if (null != mPickerView) return;

        mPickerView = new OptionsPickerBuilder(FaceInfoActivity.this, new OnOptionsSelectListener() {

            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 indexes mList, the same list handed to setPicker. relationshipId stays
                // null until a selection is made, which blocks submit.
                FaceRelationshipEntity.GuanxiEntity entity = mList.get(options1);
                if (entity != null) {
                    mTvRelations.setText(entity.title);
                    relationshipId = entity.id;
                }
            }
        }).setTitleText("请选择关系")
                .setDecorView((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content))
                .build();

        mPickerView.setPicker(mList);
    }

    /**
     * Checks run in order and stop at the first failure with a toast: an empty trimmed name, an
     * empty mobile, a mobile rejected by ToolUtils.mobileFormat, then a missing relationship. For
     * example, a name of "  " trims to empty and only the name toast appears.
     */
    private void submit() {
        String name = mEtName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToast("请输入姓名");
            return;
        }

        String mobile = mEtMobile.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            showToast("请输入电话号码");
            return;
        } else {
            if (!ToolUtils.mobileFormat(mobile)) {
                showToast("请输入正确的电话号码");
                return;
            }
        }

        if (TextUtils.isEmpty(relationshipId)) {
            showToast("请选择关系");
            return;
        }

        showLoadDialog();
        getController().uploadFaceRelationship(faceId, name, mobile, relationshipId, updateFaceId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<CommEntity<String>>() {
                    @Override
                    protected void onRequestComplete(CommEntity<String> commEntity) {
                        dismissLoadDialog();
                        if (commEntity != null && commEntity.isSuccess()) {
                            // The local file is removed only on success, so a failed submit can be
                            // retried with the same image and faceId.
                            FileUtils.deleteSingleFile(mFaceFile);
                            // Shows the message the server returns in data.
                            showToast(commEntity.data);
                            finish();
                        }
                    }
                });
    }

}
