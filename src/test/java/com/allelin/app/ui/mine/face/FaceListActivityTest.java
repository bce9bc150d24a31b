/*
 * Drives the face screens end to end: a camera shadow feeds a real JPEG into AddFaceActivity, the
 * shot is confirmed and uploaded, FaceInfoActivity takes the person's details, and the list then
 * shows the result. addFace walks one face through the chain of activities. Robolectric does not
 * launch started activities, so each screen is built from the intent the one before it recorded.
 * The chain needs a set-up list activity, granted storage and camera permissions and registered
 * camera info before it runs. The first test adds two faces and deletes one, checking both the
 * screen and the API's face list. The second shows that a failed upload keeps the camera screen
 * open, so the same shot can be confirmed again.
 */
package com.allelin.app.ui.mine.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Camera;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.allelin.app.App;
import com.allelin.app.R;
import com.allelin.app.Screens;
import com.allelin.app.ui.account.login.LoginEntity;
import com.allelin.app.utils.SPUtils;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The shadows entry swaps JpegCamera in for every Camera these tests touch, so the face screens
 * get a decodable picture.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = FaceListActivityTest.JpegCamera.class)
public class FaceListActivityTest {

    /** The camera device: Robolectric's hands an empty picture, this one a real JPEG. */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // Only the jpeg callback is invoked, with a null Camera; the shutter and raw callbacks
            // are never called.
            jpeg.onPictureTaken(Screens.jpeg(), null);
        }
    }

    /** Adds a face from the list: camera, shot, upload, then name, phone and relation. */
    private void addFace(FaceListActivity list, String name) throws InterruptedException {
        list.findViewById(R.id.mTvAddPhoto).performClick();
        // The click only records an intent; the camera screen is built and set up from it here.
        AddFaceActivity camera = Robolectric.buildActivity(AddFaceActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
        camera.findViewById(R.id.mTvTakePhoto).performClick();
        // OK is pressed only once the confirm layout is visible, which the test expects after the
        // shot.
        assertTrue(Screens.waitFor(() -> camera.findViewById(R.id.mLayoutOk).getVisibility() == View.VISIBLE));
        camera.findViewById(R.id.mTvOk).performClick();
        // Finishing is the sign the upload went through; the second test relies on a failed upload
        // leaving it open.
        assertTrue(Screens.waitFor(camera::isFinishing));

        FaceInfoActivity info = Robolectric.buildActivity(FaceInfoActivity.class, shadowOf(camera).getNextStartedActivity()).setup().get();
        // The fields are filled only after the latest dialog has closed.
        assertTrue(Screens.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
        ((EditText) info.findViewById(R.id.mEtName)).setText(name);
        ((EditText) info.findViewById(R.id.mEtMobile)).setText("13912345678");
        // Choosing a relation goes through a dialog, confirmed with its 确定 button.
        info.findViewById(R.id.mEtRelations).performClick();
        Screens.clickInDialog("确定");
        // On this screen mTvAddPhoto is the submit control; finishing plus the 提交成功 toast mark
        // success.
        info.findViewById(R.id.mTvAddPhoto).performClick();
        assertTrue(Screens.waitFor(info::isFinishing));
        assertTrue(ShadowToast.showedToast("提交成功"));
    }

    @Test
    public void addsTwoFacesListsThemAndDeletesOne() throws InterruptedException {
        Screens.newUser();
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        // A front-facing camera with orientation 270 is registered as id 0 before any camera
        // screen is built.
        ShadowCamera.addCameraInfo(0, front);

        ActivityController<FaceListActivity> list = Robolectric.buildActivity(FaceListActivity.class).setup();
        addFace(list.get(), "王小明");
        addFace(list.get(), "王小红");
        // The list gets a pause and resume before its rows are expected to show both names.
        list.pause().resume();
        View decor = list.get().getWindow().getDecorView();
        assertTrue(Screens.waitFor(() -> Screens.visibleTexts(decor).containsAll(List.of("王小明", "王小红"))));

        RecyclerView rows = list.get().findViewById(R.id.mRecyclerView);
        // Position 0 is expected to hold the first face added, since afterwards only the second
        // name may remain.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.mIvDelete).performClick();
        Screens.clickInDialog("删除");
        assertTrue(Screens.waitFor(() -> ShadowToast.showedToast("删除成功")));
        assertTrue(Screens.waitFor(() -> !Screens.visibleTexts(decor).contains("王小明")));
        // Reading the list through the API with blockingFirst checks the delete on the server
        // side, not just the screen: one entry, the second name.
        List<FaceListEntity.ListsEntity> held = App.getInstance().getController().getApiServer()
                .getFaceListData().blockingFirst().data.lists;
        assertEquals(1, held.size());
        assertEquals("王小红", held.get(0).nickname);
    }

    @Test
    public void confirmsTheSameShotAgainAfterAFailedUpload() throws InterruptedException {
        // The returned phone number is reused below to log in again from outside the app.
        String phone = Screens.newUser();
        shadowOf(App.getInstance()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        AddFaceActivity camera = Robolectric.buildActivity(AddFaceActivity.class).setup().get();
        camera.findViewById(R.id.mTvTakePhoto).performClick();
        assertTrue(Screens.waitFor(() -> camera.findViewById(R.id.mLayoutOk).getVisibility() == View.VISIBLE));

        // A login on another phone replaces the token this one holds, so the upload fails.
        LoginEntity again = App.getInstance().getController().getApiServer()
                .login(phone, "123456", "robolectric", "", "1").blockingFirst();
        // This first OK uses the token that the new login replaced, so after the dialog closes the
        // screen must still be open.
        camera.findViewById(R.id.mTvOk).performClick();
        assertTrue(Screens.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
        assertFalse(camera.isFinishing());

        // The fresh token is stored, and OK is pressed again on the same activity without taking a
        // new shot.
        SPUtils.setUserToken(App.getInstance(), again.data);
        camera.findViewById(R.id.mTvOk).performClick();
        assertTrue(Screens.waitFor(camera::isFinishing));
    }
}
