/*
 * Robolectric tests of the after-sale flow: an order detail opens the application screen, a refund
 * screen chooses where the money goes, and the request is sent either as JSON or, with photos, as
 * a multipart upload. begin and end from OrderJobsTest save and put back the server state around
 * each test. apply and destination replay the result hand-offs between screens that the system
 * would make. The last test checks how the after-sale list renders its rows.
 */
package com.garrorio.www.goudiwapp;

import static com.garrorio.www.goudiwapp.JobTestSupport.*;
import static com.garrorio.www.goudiwapp.OrderJobsTest.last;
import static com.garrorio.www.goudiwapp.OrderJobsTest.no;
import static com.garrorio.www.goudiwapp.OrderJobsTest.order;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.garrorio.www.goudiwapp.activity.mine.ApplyAfterSaleActivity;
import com.garrorio.www.goudiwapp.activity.mine.ApplyAfterSaleListActivity;
import com.garrorio.www.goudiwapp.activity.mine.ReturnMoneyActivity;
import com.garrorio.www.goudiwapp.activity.orderactivity.OrderInfoActivity;
import com.garrorio.www.goudiwapp.util.PhotoUtil;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** J37 and J38: apply for after-sale from the order detail (JSON and multipart with photos), and the after-sale list. */
@RunWith(RobolectricTestRunner.class)
public class AfterSaleJobsTest {
    @Before
    public void saveState() {
        // Clears cached FileProvider state so the camera path of one test cannot carry into the
        // next.
        JobTestSupport.clearFileProviderCache();
        OrderJobsTest.begin();
    }

    @After
    public void restoreState() {
        OrderJobsTest.end();
    }

    /** The after-sale screen as the order detail's button opens it, and that request. */
    private static ShadowActivity.IntentForResult apply(OrderInfoActivity d) {
        click(d, R.id.tv_apply_service);
        return shadowOf(d).getNextStartedActivityForResult();
    }

    /** Picks a refund destination on the after-sale screen and fills the refund screen it opens. */
    private static void destination(ApplyAfterSaleActivity a, int row, String... idText) {
        a.findViewById(row).performClick();
        ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
        ReturnMoneyActivity r = open(ReturnMoneyActivity.class, req.intent);
        // The pairs are read two at a time, so an odd count would index past the end of the array.
        for (int k = 0; k < idText.length; k += 2) {
            ((EditText) r.findViewById(r.getResources().getIdentifier(idText[k], "id", r.getPackageName()))).setText(idText[k + 1]);
        }
        r.findViewById(R.id.rl_comment).performClick();
        shadowOf(a).receiveResult(req.intent, shadowOf(r).getResultCode(), shadowOf(r).getResultIntent());
    }

    @Test
    public void j37_afterSaleToCardWithoutPhotos() {
        OrderInfoActivity d = open(OrderInfoActivity.class, new Intent().putExtra("ORDER_ID", no(3)));
        ShadowActivity.IntentForResult req = apply(d);
        ApplyAfterSaleActivity a = open(ApplyAfterSaleActivity.class, req.intent);
        assertEquals("订单编号 " + no(3), text(a, R.id.tv_order_number));
        // Submitting before a refund destination is chosen is refused.
        click(a, R.id.rl_comment);
        assertEquals("请选择退款方式", toast());

        a.findViewById(R.id.rl_return_card).performClick();
        // A refund screen submitted empty is refused and left open; destination then opens a fresh
        // one.
        ReturnMoneyActivity r = open(ReturnMoneyActivity.class, shadowOf(a).getNextStartedActivityForResult().intent);
        r.findViewById(R.id.rl_comment).performClick();
        assertEquals("请填写金额,以及必须的资料", toast());
        destination(a, R.id.rl_return_card, "et_user_money", "100", "et_user_name", "张三", "et_user_card_number", "6222020000000009",
                "et_user_card_address", "工商银行北京分行");
        assertTrue(((CheckBox) a.findViewById(R.id.checkbox_card)).isChecked());
        type(a, R.id.et_problem_desc, "尺码不对");
        // The four characters of the problem text are counted against the limit of 300.
        assertEquals("4/300", text(a, R.id.tv_text_number));
        type(a, R.id.et_user_phone, "13800000000");
        click(a, R.id.rl_comment);
        assertTrue(toast().contains("提交成功！"));
        // 10000 is the result the after-sale screen gives back to the order detail.
        assertEquals(10000, shadowOf(a).getResultCode());
        JsonObject f = last("refunds");
        // Card refunds are stored with type 1; the order's tuikuan changes to 5.
        assertEquals("1 100.0 6222020000000009 尺码不对 0 5", f.get("type") + " " + f.get("amount") + " " + f.get("bank_account").getAsString() + " "
                + f.get("content").getAsString() + " " + f.get("pay_stasus") + " " + order(3).get("tuikuan"));

        // Returning 10000 to the order detail changes its button to the pending label.
        shadowOf(d).receiveResult(req.intent, 10000, null);
        idle();
        assertEquals("处理中", text(d, R.id.tv_apply_service));
    }

    @Test
    public void j37_afterSaleToAlipayWithCameraAndPickedPhotos() throws Exception {
        ApplyAfterSaleActivity a = open(ApplyAfterSaleActivity.class, apply(open(OrderInfoActivity.class,
                new Intent().putExtra("ORDER_ID", no(2)))).intent);
        click(a, R.id.iv_add_photo);
        // Without camera and storage permissions, the add-photo button only shows this message.
        assertEquals("请先允许应用访问相机相册的权限", toast());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        click(a, R.id.iv_add_photo);
        dialogClick("拍照");
        ShadowActivity.IntentForResult cam = shadowOf(a).getNextStartedActivityForResult();
        // The camera is started with request code 3.
        assertEquals(3, cam.requestCode);
        // Three bytes are written at the path the screen gave the camera, so the returned photo
        // has a file behind it.
        Files.write(new File(PhotoUtil.getImagePath(a)).toPath(), new byte[]{1, 2, 3});
        shadowOf(a).receiveResult(cam.intent, Activity.RESULT_OK, null);
        click(a, R.id.iv_add_photo);
        dialogClick("相册");
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        File picked = File.createTempFile("picked", ".jpg");
        Files.write(picked.toPath(), new byte[]{4, 5, 6, 7});
        ArrayList<String> paths = new ArrayList<>();
        paths.add(picked.getPath());
        // The gallery's picks come back as paths under "EXTRA_SELECTED_IMAGES".
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("EXTRA_SELECTED_IMAGES", paths));
        // Two added photos give ll_imgs three children.
        assertEquals(3, ((ViewGroup) a.findViewById(R.id.ll_imgs)).getChildCount());

        destination(a, R.id.rl_return_alipay, "et_user_money", "59.9", "et_user_alipay_number", "zhangsan@example.com",
                "et_user_alipay_account", "张三");
        a.findViewById(R.id.rl_comment).performClick();
        // With photos the submit runs in the background, so the test waits for the screen to
        // finish.
        JobTestSupport.waitFor(a::isFinishing);
        assertTrue(toast().contains("提交成功！"));
        JsonObject f = last("refunds");
        // Alipay refunds are stored with type 2, and both uploaded photos are listed in images.
        assertEquals("2 59.9 zhangsan@example.com 张三 2", f.get("type") + " " + f.get("amount") + " " + f.get("alipay").getAsString() + " "
                + f.get("account").getAsString() + " " + f.getAsJsonArray("images").size());
    }

    /** The Alipay refund needs its account and name; an amount that is not a number is refused. */
    @Test
    public void refundDetailsAreChecked() {
        // RETURN_TYPE 2 opens the Alipay form, whose account and name fields are the ones filled
        // below.
        ReturnMoneyActivity r = open(ReturnMoneyActivity.class, new Intent().putExtra(ReturnMoneyActivity.RETURN_TYPE, 2));
        type(r, R.id.et_user_money, "59");
        r.findViewById(R.id.rl_comment).performClick();
        assertEquals("请填写金额,以及必须的资料", toast());
        type(r, R.id.et_user_alipay_number, "zhangsan@example.com");
        type(r, R.id.et_user_alipay_account, "张三");
        // A lone dot gets past the empty check but is not a valid amount.
        type(r, R.id.et_user_money, ".");
        r.findViewById(R.id.rl_comment).performClick();
        assertEquals("请填写正确的金额", toast());
        assertFalse(r.isFinishing());
    }

    @Test
    public void offlineSubmitWithoutPhotosHidesItsLoading() {
        ApplyAfterSaleActivity a = open(ApplyAfterSaleActivity.class, apply(open(OrderInfoActivity.class,
                new Intent().putExtra("ORDER_ID", no(3)))).intent);
        // Going offline after the screen has opened makes only the submit fail.
        offline();
        click(a, R.id.rl_comment);
        assertFalse(loading());
    }

    @Test
    public void j38_afterSaleList() {
        ApplyAfterSaleListActivity l = open(ApplyAfterSaleListActivity.class, new Intent());
        ListView lv = l.findViewById(R.id.listview);
        assertEquals(3, lv.getCount());
        // Expected status per row; a null amount means that row's money view must be GONE.
        String[] desc = {"退款 处理中", "退款 退款成功", "拒绝退款"};
        String[] money = {null, "退款金额 ￥128", "退款金额 ￥59"};
        for (int k = 0; k < 3; k++) {
            View row = row(lv, k);
            assertEquals(desc[k], text(row, R.id.tv_deal_desc));
            assertEquals(money[k] == null, row.findViewById(R.id.tv_shop_money).getVisibility() == View.GONE);
            if (money[k] != null) assertEquals(money[k], text(row, R.id.tv_shop_money));
        }
        assertEquals("飞利浦吹风机", text(row(lv, 0), R.id.order_confirm_item_title_tv));
    }
}
