/*
 * Door-opening screen: on each resume it fetches doors and xiaoqu entries for wuye_id and fills a
 * picker with the doors, and a tap on the picker sends an open request for the selected door. A
 * successful open returns a log_id, after which a Handler polls the open status about one second
 * after each reply. On success it shows the server message and switches MainActivity to its home
 * page. Repeated failure dismisses the loading dialog and offers a door password or a call to the
 * tel number. The fields wuye_id, mListDoor, door_id, log_id and openCount carry state between
 * these steps, and all callbacks run on the main thread.
 */
package com.allelin.app.ui.door;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.allelin.app.R;
import com.allelin.app.base.fragment.BaseFragment;
import com.allelin.app.dialog.CommonDialog;
import com.allelin.app.dialog.LoadDialog;
import com.allelin.app.dialog.OpenDoorFailDialog;
import com.allelin.app.net.BaseResultObserver;
import com.allelin.app.net.CommEntity;
import com.allelin.app.ui.account.login.LoginActivity;
import com.allelin.app.ui.door.DoorHomeEntity.DoorListEntity;
import com.allelin.app.ui.door.DoorHomeEntity.XiaoquListEntity;
import com.allelin.app.ui.door.house.change.ChangeHouseActivity;
import com.allelin.app.ui.door.house.myhouse.MyHouseActivity;
import com.allelin.app.ui.door.message.DoorOpenStatusEntity;
import com.allelin.app.ui.main.MainActivity;
import com.allelin.app.utils.SPUtils;
import com.allelin.app.weight.scrollPicker.BitmapScrollPicker;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class DoorHomeFragment extends BaseFragment {


    private TextView mTvCurrentHouse;
    private BitmapScrollPicker mBitmapScrollPicker;

    /**
     * Sent with each door-data request; it stays "0" until a change-house result or the first
     * xiaoqu_list entry replaces it.
     */
    private String wuye_id = "0";

    /**
     * Null until a response with a non-empty door_list arrives; the picker click indexes it by the
     * selected position.
     */
    private List<DoorListEntity> mListDoor = null;

    /**
     * door_id is set from the tapped door before openDoor, and log_id comes from the open
     * response; both are sent with every status poll.
     */
    private String door_id = "";
    private String log_id = "";

    /**
     * Shown at creation and again while polling; dismissed when door data arrives, when polling
     * ends, or on destroy.
     */
    private LoadDialog mDialog = null;

    /**
     * Counts status polls in the current attempt and is reset to 0 on success and when polling
     * gives up.
     */
    private int openCount = 0;

    @Override
    public int setLayoutId() {
        return R.layout.fragment_door_home;
    }

    @Override
    public void onFragmentCreated(View view, Bundle savedInstanceState) {

        findViewById(R.id.mLayoutChange).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), ChangeHouseActivity.class);
                // Request code 1000 is the only one onActivityResult acts on, taking the chosen
                // wuye_id.
                startActivityForResult(intent, 1000);
            }
        });

        findViewById(R.id.mTvMyHouse).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), MyHouseActivity.class);
                // Code 2000 has no branch in onActivityResult, so returning from this screen only
                // triggers the onResume reload.
                startActivityForResult(intent, 2000);
            }
        });
        mTvCurrentHouse = (TextView) findViewById(R.id.mTvCurrentHouse);
        mBitmapScrollPicker = (BitmapScrollPicker) findViewById(R.id.mBitmapScrollPicker);

        mBitmapScrollPicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Relies on mListDoor having been filled by getDoorData, which also makes the
                // picker visible.
                DoorListEntity door = mListDoor.get(mBitmapScrollPicker.getSelectedPosition());
                if (door != null) {
                    door_id = door.door_id;
                    DoorHomeFragment.this.openDoor();
                }
            }
        });

        // The dialog cannot be cancelled by back or outside touches, so it blocks the screen until
        // the first door-data reply completes.
        mDialog = new LoadDialog(getActivity());
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, including after returning from either house screen.
        getDoorData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A screen that returns no intent changes nothing here; onResume still reloads.
        if (data == null) {
            return;
        }

        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            // Refetches with the new wuye_id; onActivityResult runs before onResume, which calls
            // getDoorData again, so two requests are sent.
            wuye_id = data.getStringExtra("wuye_id");
            getDoorData();
        }

    }

    private void getDoorData() {

        // Sends wuye_id and the id stored in SPUtils; bindToLifecycle ends the subscription with
        // the fragment's lifecycle.
        getController()
                .getDoorHomeData(wuye_id, SPUtils.getGeTuiId(getContext()))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<DoorHomeEntity>bindToLifecycle())
                .subscribe(new BaseResultObserver<DoorHomeEntity>() {
                    @Override
                    protected void onRequestComplete(DoorHomeEntity result) {
                        if (result != null) {
                            if (result.isSuccess()) {
                                DoorHomeEntity data = result.data;
                                if (data != null) {
                                    // Only the first xiaoqu_list entry is used, and its wuye_id
                                    // replaces the current one for later requests.
                                    if (data.xiaoqu_list != null && data.xiaoqu_list.size() > 0) {
                                        XiaoquListEntity xiaoqu = data.xiaoqu_list.get(0);
                                        mTvCurrentHouse.setText(xiaoqu.title);
                                        wuye_id = xiaoqu.wuye_id;
                                    }

                                    // An empty or missing door_list hides the picker but leaves
                                    // mListDoor holding the previous list.
                                    if (data.door_list != null && data.door_list.size() > 0) {
                                        mBitmapScrollPicker.setData(data.door_list);
                                        mBitmapScrollPicker.setVisibility(View.VISIBLE);
                                        mListDoor = data.door_list;
                                    } else {
                                        mBitmapScrollPicker.setVisibility(View.GONE);
                                    }
                                }
                            } else if (TextUtils.equals(result.status, "2")) {
                                SPUtils.clearUserToken(getContext());
                                startActivity(new Intent(getContext(), LoginActivity.class));
                                getActivity().finish();
                            }
                        }

                        // Runs after every completed reply, successful or not, so the opening
                        // dialog is closed once any reply arrives.
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                    }
                });
    }


    private void openDoor() {
        getController()
                .openDoor(door_id, "")
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<CommEntity<String>>bindToLifecycle())
                .subscribe(new BaseResultObserver<CommEntity<String>>() {
                    @Override
                    protected void onRequestComplete(CommEntity<String> result) {
                        if (result != null && result.isSuccess()) {
                            // The returned log_id identifies this open attempt for the status
                            // polls.
                            log_id = result.data;

                            if (!TextUtils.isEmpty(log_id)) {
                                if (mDialog != null) {
                                    mDialog.show();
                                }

                                // Schedules the first status poll one second later; the handler
                                // does not check the message code.
                                mHandler.sendEmptyMessageDelayed(1000, 1000);
                            }
                        }
                    }
                });
    }


    // 轮询开门状态
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        // Each delivered message counts one poll and requests the status; if mContext is null the
        // chain stops and openCount is left unchanged.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mContext == null) {
                return;
            }

            openCount++;
            DoorHomeFragment.this.getOpenDoorStatus();
        }
    };


    private void getOpenDoorStatus() {

        getController()
                .getOpenDoorStatus(door_id, log_id)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<DoorOpenStatusEntity>bindToLifecycle())
                .subscribe(new BaseResultObserver<DoorOpenStatusEntity>(false, false) {
                    @Override
                    protected void onRequestComplete(DoorOpenStatusEntity result) {
                        if (result != null) {
                            if (result.isSuccess()) {
                                // Success ends the attempt, and resetting the counter makes the
                                // next tap start again from zero.
                                openCount = 0;
                                if (mDialog != null) {
                                    mDialog.dismiss();
                                }

                                showToast(result.info);
                                ((MainActivity) getActivity()).toHomePage();
                            } else {
                                // A failed status passes its data entity, which may carry mima and
                                // tel for the fallback dialogs.
                                openDoorWaitResult(result.data);
                            }
                        } else {
                            // A null reply still counts toward the retry limit, but no fallback
                            // dialog can follow.
                            openDoorWaitResult(null);
                        }
                    }
                });
    }

    private void openDoorWaitResult(final DoorOpenStatusEntity mEntity) {

        // openCount is raised before each poll, so there are four polls: after the fourth failed
        // reply openCount is 4, and 4 <= 3 is false, so the else branch runs. Each poll comes
        // about one second after the previous reply.
        if (openCount <= 3) {
            mHandler.sendEmptyMessageDelayed(1000, 1000);
        } else {

            openCount = 0;

            if (mDialog != null) {
                mDialog.dismiss();
            }

            // Giving up without an entity only closes the dialog, with no message to the user.
            if (mEntity == null) {
                return;
            }

            // A password takes priority: the failure dialog shows it and adds a call button only
            // when tel is also present.
            if (!TextUtils.isEmpty(mEntity.mima)) {
                OpenDoorFailDialog dialog = new OpenDoorFailDialog(getActivity())
                        .setMessage("开门失败\n可在门禁上输入密码开门")
                        .setPwd(mEntity.mima)
                        .setLeftButton("取消", new OpenDoorFailDialog.OnClickListener() {
                            @Override
                            public void onClick(OpenDoorFailDialog dialog) {
                                dialog.dismiss();
                            }
                        });

                if (!TextUtils.isEmpty(mEntity.tel)) {
                    dialog.setRightButton("联系物业", new OpenDoorFailDialog.OnClickListener() {
                        @Override
                        public void onClick(OpenDoorFailDialog dialog) {
                            dialog.dismiss();
                            callWuye(mEntity.tel);
                        }
                    });
                }

                dialog.show();

            } else if (!TextUtils.isEmpty(mEntity.tel)) {
                new CommonDialog(getActivity())
                        .setMessage("门禁异常，请联系物业")
                        .setLeftButton("取消", new CommonDialog.OnClickListener() {
                            @Override
                            public void onClick(CommonDialog dialog) {
                                dialog.dismiss();
                            }
                        })
                        .setRightButton("联系物业", new CommonDialog.OnClickListener() {
                            @Override
                            public void onClick(CommonDialog dialog) {
                                dialog.dismiss();
                                callWuye(mEntity.tel);
                            }
                        })
                        .show();
            }
        }
    }


    /**
     * Asks for confirmation first; ACTION_DIAL with a tel: URI opens the dialer with the number
     * filled in but does not place the call.
     */
    private void callWuye(final String tel) {
        new CommonDialog(getActivity())
                .setMessage("拨打物业电话：" + tel)
                .setLeftButton("取消", new CommonDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .setRightButton("拨打", new CommonDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog) {
                        dialog.dismiss();
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
                        startActivity(intent);
                    }
                })
                .show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes a dialog still showing so it does not outlive the fragment's window.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
