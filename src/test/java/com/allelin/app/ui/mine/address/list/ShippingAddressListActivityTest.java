/*
 * Robolectric tests of the shipping address list as opened from the fresh-food order confirm
 * screen. They cover adding, editing, deleting and setting the default address, and picking one
 * back into the confirm screen. openList sets the three shared fields: the confirm screen, the
 * list's controller and the list window's decor view. The helpers and tests read those fields, so
 * openList must run first in every test. held() reads the server's address list to check that each
 * change was stored, not just shown.
 */
package com.allelin.app.ui.mine.address.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.allelin.app.App;
import com.allelin.app.R;
import com.allelin.app.Screens;
import com.allelin.app.ui.fresh.confirm.FreshConfirmActivity;
import com.allelin.app.ui.mine.address.edit.ShippingAddressEditActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShippingAddressListActivityTest {

    private FreshConfirmActivity confirm;
    /**
     * This is kept as a controller rather than an activity so save() can pause and resume the
     * list.
     */
    private ActivityController<ShippingAddressListActivity> list;
    private View screen;

    /** A new resident with these addresses (the first is the default) opens the list from the confirm screen. */
    private void openList(String... names) throws InterruptedException {
        Screens.newUser();
        for (String name : names) {
            // Every address is added with the same province, city and district codes.
            Screens.addAddress(name, "370000", "370100", "370102");
        }
        confirm = Screens.openConfirm("83").get();
        // With no address the tap goes to the select-address prompt, and with some it goes to the
        // address block. The target therefore depends on whether names is empty.
        confirm.findViewById(names.length == 0 ? R.id.mTvSelectAddress : R.id.mLayoutShippingAddress).performClick();
        // The list is the activity that tap started.
        list = Screens.started(ShippingAddressListActivity.class);
        screen = list.get().getWindow().getDecorView();
        for (String name : names) {
            // Each added name must be listed before the test goes on.
            assertTrue(Screens.waitFor(() -> Screens.findText(screen, "收货人：" + name) != null));
        }
    }

    /** Types the name, a phone and a street, picks the first area in the picker and taps 保存; then back on the list. */
    private void save(ShippingAddressEditActivity edit, String name) throws InterruptedException {
        ((EditText) edit.findViewById(R.id.mEtName)).setText(name);
        ((EditText) edit.findViewById(R.id.mEtTel)).setText("13912345678");
        ((EditText) edit.findViewById(R.id.mEtAddress)).setText("幸福路9号");
        // The area row is tapped again on each poll until the 选择地区 picker is showing, because an
        // early tap may not open it.
        assertTrue(Screens.waitFor(() -> {
            edit.findViewById(R.id.mTvArea).performClick();
            Dialog picker = ShadowDialog.getLatestDialog();
            return picker != null && picker.isShowing() && Screens.findText(picker.getWindow().getDecorView(), "选择地区") != null;
        }));
        Screens.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        // Confirming the picker without changing it must put 山东省济南市历下区 in the area row.
        assertEquals("山东省济南市历下区", ((TextView) edit.findViewById(R.id.mTvArea)).getText().toString());
        edit.findViewById(R.id.mTvSubmit).performClick();
        assertTrue(Screens.waitFor(edit::isFinishing));
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        // Pausing and resuming the list is the step this helper relies on to show the saved name
        // in the list.
        list.pause().resume();
        assertTrue(Screens.waitFor(() -> Screens.findText(screen, "收货人：" + name) != null));
    }

    /**
     * Reads the address list straight from the server. Tests index it from 0.
     */
    private List<ShippingAddressListEntity> held() {
        return App.getInstance().getController().getApiServer().getShippingAddressListData().blockingFirst().data;
    }

    @Test
    public void addsAnAddressButNotWithoutAName() throws InterruptedException {
        openList();
        ShippingAddressEditActivity edit = Screens.clickTo(list.get(), "添加收货地址", ShippingAddressEditActivity.class).get();
        // Submitting with no name must be refused with the name prompt, and the edit screen must
        // stay open.
        edit.findViewById(R.id.mTvSubmit).performClick();
        assertEquals("请输入收货人姓名", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        save(edit, "李四");
        // This user's only address is the new one, so it is at index 0.
        assertEquals("李四", held().get(0).truename);
    }

    @Test
    public void setsTheDefault() throws InterruptedException {
        openList("张一", "张二");
        // Tapping the default control in 张二's row must switch that row to 已设置为默认 and give 张一's row
        // the 设置默认 label back.
        Screens.row(screen, "收货人：张二").findViewById(R.id.mLayoutDefault).performClick();
        assertTrue(Screens.waitFor(() -> Screens.visibleTexts(Screens.row(screen, "收货人：张二")).contains("已设置为默认")));
        assertTrue(Screens.visibleTexts(Screens.row(screen, "收货人：张一")).contains("设置默认"));
    }

    @Test
    public void editsAnAddress() throws InterruptedException {
        openList("张一");
        ShippingAddressEditActivity edit = Screens.clickTo(list.get(), "编辑", ShippingAddressEditActivity.class).get();
        assertEquals("张一", ((EditText) edit.findViewById(R.id.mEtName)).getText().toString());
        save(edit, "张一一");
        // Editing must keep a single address and change its name, not add a second one.
        assertEquals(1, held().size());
        assertEquals("张一一", held().get(0).truename);
    }

    @Test
    public void deletesAnAddress() throws InterruptedException {
        openList("张一", "张二");
        Screens.row(screen, "收货人：张一").findViewById(R.id.mTvDelete).performClick();
        // The row must leave the list, and the server must then hold only 张二.
        assertTrue(Screens.waitFor(() -> Screens.findText(screen, "收货人：张一") == null));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("张二", held().get(0).truename);
        assertEquals(1, held().size());
    }

    @Test
    public void picksAnAddressOnTheConfirmScreen() throws InterruptedException {
        openList("张一", "张二");
        // Tapping a row picks it, and the list must finish with a result.
        Screens.click(screen, "收货人：张二");
        assertTrue(list.get().isFinishing());
        // The result is handed to the confirm screen by hand, with the list's own intent passed as
        // the request intent.
        shadowOf(confirm).receiveResult(list.get().getIntent(), shadowOf(list.get()).getResultCode(),
                shadowOf(list.get()).getResultIntent());
        // The confirm screen's consignee line must then start with the picked name.
        assertTrue(((TextView) confirm.findViewById(R.id.mTvConsignee)).getText().toString().startsWith("收件人：张二"));
    }
}
