/*
 * Lists the user's registered faces and refreshes them from the server on every resume, so changes
 * made in the add and info screens appear on return. The add button, or the open button of an
 * entry whose is_can_caiji is 1, requests storage and camera permissions and then opens
 * AddFaceActivity with that entry or with null. Delete asks for confirmation, calls the server,
 * and removes the row on success without refetching.
 */
package com.allelin.app.ui.mine.face;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lwkandroid.rtpermission.RTPermission;
import com.lwkandroid.rtpermission.listener.OnPermissionResultListener;
import com.allelin.app.R;
import com.allelin.app.adapter.FaceListAdapter;
import com.allelin.app.base.activity.BaseActionBarActivity;
import com.allelin.app.dialog.CommonDialog;
import com.allelin.app.net.BaseResultObserver;
import com.allelin.app.net.CommEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * <pre>
 *     desc   : 人脸管理界面
 * </pre>
 */

public class FaceListActivity extends BaseActionBarActivity {

    private FaceListAdapter mAdapter;
    private TextView mTvTip;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_list);
        createActionBar()
                .setTitleContent("我的人脸")
                .setLeftBack();

        mTvTip = findViewById(R.id.mTvTip);
        RecyclerView mRecyclerView = findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mAdapter = new FaceListAdapter();
        mAdapter.bindToRecyclerView(mRecyclerView);

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // A null item is skipped, so a tap on a stale position does nothing.
                FaceListEntity.ListsEntity entity = mAdapter.getItem(position);
                if (null != entity) {
                    switch (view.getId()) {
                        case R.id.mTvOpen:
                            // Any value other than 1 leaves the open tap without effect.
                            if (entity.is_can_caiji == 1)
                                permissionCheck(entity);
                            break;

                        case R.id.mIvDelete:
                            deleteFaceDialog(entity.id, position);
                            break;

                        default:
                            break;
                    }
                }

            }
        });
        findViewById(R.id.mTvAddPhoto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing null starts a new face: AddFaceActivity gets a null extra, and
                // updateFaceId later stays "0".
                permissionCheck(null);
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching here also picks up entries created or edited by the screens this one opens.
        getFaceListData();
    }

    private void getFaceListData() {
        getController().getFaceListData()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<FaceListEntity>() {
                    @Override
                    protected void onRequestComplete(FaceListEntity result) {
                        if (result != null && result.isSuccess()) {
                            // The payload supplies the tip text and the rows; an unsuccessful
                            // response leaves the list shown before.
                            mTvTip.setText(result.data.tips);
                            mAdapter.setNewData(result.data.lists);
                        }
                    }
                });
    }

    private void permissionCheck(final FaceListEntity.ListsEntity entity) {
        RTPermission.Builder builder = new RTPermission.Builder();
        // AddFaceActivity opens only when all three are granted; a denial does nothing.
        builder.permissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        builder.start(this, new OnPermissionResultListener() {
            @Override
            public void onAllGranted(String[] allPermissions) {
                Intent intent = new Intent(FaceListActivity.this, AddFaceActivity.class);
                intent.putExtra("faceEntity", entity);
                startActivity(intent);
            }

            @Override
            public void onDeined(String[] deniedPermissions) {

            }
        });
    }

    private void deleteFaceDialog(final String id, final int position) {
        new CommonDialog(this)
                .setMessage("您是否确认删除此人脸？")
                .setLeftButton("删除", new CommonDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog) {
                        dialog.dismiss();
                        deleteFace(id, position);
                    }
                }).setRightButton("取消", new CommonDialog.OnClickListener() {
            @Override
            public void onClick(CommonDialog dialog) {
                dialog.dismiss();
            }
        }).show();
    }

    private void deleteFace(String id, final int position) {
        showLoadDialog();
        getController().deleteFace(id)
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
                            // Removes the row at the position captured when the delete icon was
                            // tapped.
                            mAdapter.remove(position);
                        }
                    }
                });
    }

}
