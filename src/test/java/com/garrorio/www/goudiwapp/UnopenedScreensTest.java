/*
 * Opens screens the app has no path to, each from its APPIntent factory or a direct intent. Each
 * test then exercises that screen's own actions and checks what it displays, returns or starts
 * next. Results are read through Robolectric shadows: started intents, results for a request,
 * result codes and toasts. Two tests also host a fragment on an opened FragmentActivity through
 * show(). Before every test JobTestSupport's file-provider cache is cleared, so no test sees an
 * earlier test's entries.
 */
package com.garrorio.www.goudiwapp;

import static com.garrorio.www.goudiwapp.JobTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;

import com.garrorio.www.goudiwapp.activity.GoodCommentActivity;
import com.garrorio.www.goudiwapp.activity.message.FavourMessageActivity;
import com.garrorio.www.goudiwapp.activity.mine.ApplyInvoiceActivity;
import com.garrorio.www.goudiwapp.activity.mine.CommentActivity;
import com.garrorio.www.goudiwapp.activity.mine.ForgetPasswordActivity;
import com.garrorio.www.goudiwapp.activity.mine.PhotoActivity;
import com.garrorio.www.goudiwapp.activity.mine.ResetPasswordActivity;
import com.garrorio.www.goudiwapp.activity.orderactivity.InvoiceActivity;
import com.garrorio.www.goudiwapp.bean.InvoiceBean;
import com.garrorio.www.goudiwapp.constants.APPIntent;
import com.garrorio.www.goudiwapp.fragment.GoodCommentFragment;
import com.garrorio.www.goudiwapp.fragment.base.TestFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;

/** Issue 13: the screens nothing opens, each from its intent, running its own action. */
@RunWith(RobolectricTestRunner.class)
public class UnopenedScreensTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void clearFileProviderCache() {
        JobTestSupport.clearFileProviderCache();
    }

    /**
     * Taps the add-image row, chooses the dialog item with the given text and returns the camera
     * or album request this starts.
     */
    private static ShadowActivity.IntentForResult pick(Activity a, String item) {
        click(a, R.id.rl_add_img);
        click(inDialog(item));
        return shadowOf(a).getNextStartedActivityForResult();
    }

    @Test
    public void commentRatesMarksAnonymousAndTakesUpToFivePhotos() {
        Activity a = open(CommentActivity.class, APPIntent.getCommentActivity(ctx));
        assertEquals("发表评价", text(a, R.id.tv_title));
        ((RatingBar) a.findViewById(R.id.ratingbar)).setRating(3.5f);
        // The rating label follows the bar's value, so 3.5 is shown as 3.5分.
        assertEquals("3.5分", text(a, R.id.tv_rating));
        click(a, R.id.cb_is_anonymity);
        assertTrue(((CheckBox) a.findViewById(R.id.cb_is_anonymity)).isChecked());
        ViewGroup imgs = a.findViewById(R.id.ll_imgs);

        ShadowActivity.IntentForResult camera = pick(a, "拍照");
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // The image row holds one child more than the number of photos, so one camera photo gives
        // 2 children.
        assertEquals(2, imgs.getChildCount());

        ShadowActivity.IntentForResult album = pick(a, "相册");
        assertEquals(BGAPhotoPickerActivity.class.getName(), album.intent.getComponent().getClassName());
        assertEquals(10001, album.requestCode);
        // The album limit is five minus the photos already held: 5 - 1 = 4 here.
        assertEquals(4, album.intent.getIntExtra("EXTRA_MAX_CHOOSE_COUNT", 0));
        ArrayList<String> four = new ArrayList<>(Arrays.asList("/a.jpg", "/b.jpg", "/c.jpg", "/d.jpg"));
        shadowOf(a).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra("EXTRA_SELECTED_IMAGES", four));
        // Four album paths bring the photos to five, so the row holds 6 children.
        assertEquals(6, imgs.getChildCount());

        click(a, R.id.rl_add_img);
        // With five photos the add-image tap only shows a toast and starts nothing.
        assertEquals("最多只能选择五张图片", toast());
        click(imgs.getChildAt(0).findViewById(R.id.iv_delete));
        assertEquals(5, imgs.getChildCount());
        // Deleting one photo leaves four, so the album limit becomes 5 - 4 = 1.
        assertEquals(1, pick(a, "相册").intent.getIntExtra("EXTRA_MAX_CHOOSE_COUNT", 0));
    }

    @Test
    public void forgetPasswordEnablesTheCodeAtTheEleventhDigitThenOpensReset() {
        ForgetPasswordActivity a = open(ForgetPasswordActivity.class, new Intent(ctx, ForgetPasswordActivity.class));
        EditText phone = a.findViewById(R.id.et_phone_number);
        phone.setText("13800000000");
        // Setting all eleven digits at once enables the code button.
        assertTrue(a.findViewById(R.id.tv_code).hasOnClickListeners());
        phone.setText("");
        typeKeys(phone, "1380000000");
        // Ten digits typed key by key leave the code button without a listener; appending the
        // eleventh digit enables it again.
        assertFalse(a.findViewById(R.id.tv_code).hasOnClickListeners());
        phone.append("0");
        click(a, R.id.tv_code);
        assertEquals("获取验证码", toast());
        click(a, R.id.rl_next);
        Intent reset = next(a, ResetPasswordActivity.class);

        ResetPasswordActivity r = open(ResetPasswordActivity.class, reset);
        assertEquals("新密码", text(r.findViewById(R.id.tev_new), R.id.title));
        assertEquals("请再次输入新密码", ((EditText) r.findViewById(R.id.tev_confirm).findViewById(R.id.edit)).getHint().toString());
        click(r, R.id.rl_ok);
        // Pressing OK with both password fields empty keeps the screen open.
        assertFalse(r.isFinishing());
    }

    @Test
    public void favourShowsItsTitleAndBackCloses() {
        FavourMessageActivity a = open(FavourMessageActivity.class, APPIntent.getFavourMessageActivity(ctx));
        assertEquals("优惠促销", text(a, R.id.tv_title));
        click(a, R.id.back_imgBtn);
        assertTrue(a.isFinishing());
    }

    @Test
    public void goodCommentScreenAndFragmentOpenTheCartTab() {
        GoodCommentActivity a = open(GoodCommentActivity.class, APPIntent.getGoodCommentActivity(ctx, server().img("x")));
        click(a, R.id.fragment_comment_cart_imgBtn);
        // The cart button starts MainActivity with currentFragment 2, the value this test treats
        // as the cart tab.
        assertEquals(2, next(a, MainActivity.class).getIntExtra("currentFragment", -1));
        click(a, R.id.back_imgBtn);
        assertTrue(a.isFinishing());

        // This activity only serves as a FragmentActivity host for the fragment.
        FavourMessageActivity host = open(FavourMessageActivity.class, new Intent(ctx, FavourMessageActivity.class));
        GoodCommentFragment f = new GoodCommentFragment();
        // A one-element array lets the lambda set a flag, since lambdas may only capture
        // effectively final locals.
        boolean[] back = {false};
        f.setListener(() -> back[0] = true);
        View v = show(host, f);
        click(v, R.id.fragment_comment_cart_imgBtn);
        assertEquals(2, shadowOf(host).getNextStartedActivity().getIntExtra("currentFragment", -1));
        click(v, R.id.back_imgBtn);
        assertTrue(back[0]);
    }

    private static View show(FragmentActivity host, Fragment f) {
        // commitNow creates the fragment's view at once, so getView() is not null on return.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return f.getView();
    }

    @Test
    public void photoConfirmSetsOkAndTestFragmentShowsItsTitle() {
        Activity a = open(PhotoActivity.class, APPIntent.getPhotoActivity(ctx));
        assertEquals("选择图片", text(a, R.id.tv_title));
        click(a, R.id.tv_title2);
        // Confirming sets RESULT_OK and finishes, and the same activity is then still used below
        // as a fragment host.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());

        Bundle b = new Bundle();
        b.putInt("tag", 3);
        View v = show((FragmentActivity) a, TestFragment.getInstance(b));
        // With tag 3 in its arguments the fragment shows this title.
        assertEquals("运动", text(v, R.id.tv_title));
    }

    @Test
    public void applyInvoiceTogglesItsSectionsAndSavesOnlyWithHeaderAndTaxNumber() {
        Activity a = open(ApplyInvoiceActivity.class, APPIntent.getApplyInvoiceActivity(ctx));
        View header = a.findViewById(R.id.ll_invoice_header);
        assertEquals(View.VISIBLE, header.getVisibility());
        click(a, R.id.cb_noinvoice);
        // Checking no-invoice hides the header section and unchecks the info box.
        assertEquals(View.GONE, header.getVisibility());
        assertFalse(((CheckBox) a.findViewById(R.id.cb_info)).isChecked());
        click(a, R.id.rl_add_address);
        assertEquals(APPIntent.getAddressActivity(ctx).getComponent(),
                shadowOf(a).getNextStartedActivity().getComponent());
        click(a, R.id.rl_save_invo);
        // Saving without invoice info keeps the screen open.
        assertFalse(a.isFinishing());
        click(a, R.id.cb_info);
        assertEquals(View.VISIBLE, header.getVisibility());
        click(a, R.id.rb_company);
        assertEquals(View.VISIBLE, a.findViewById(R.id.et_invoice_code).getVisibility());
        click(a, R.id.rl_save_invo);
        // The tax number is checked before the header name, so each missing field is reported in
        // that order.
        assertEquals("请填写正确的纳税人识别号", toast());
        type(a, R.id.et_invoice_code, "91110000X");
        click(a, R.id.rl_save_invo);
        assertEquals("请填写正确的发票抬头", toast());
        type(a, R.id.et_invoice_name, "某某公司");
        click(a, R.id.rl_save_invo);
        assertTrue(a.isFinishing());
        InvoiceBean b = (InvoiceBean) shadowOf(a).getResultIntent().getSerializableExtra(InvoiceActivity.INVOICE_BEAN);
        // The result code, type, number and name are joined into one string so a single assertion
        // covers them all.
        assertEquals("10007 1 91110000X 某某公司", shadowOf(a).getResultCode() + " " + b.getInvoice_type() + " " + b.getNumber() + " " + b.getName());
    }
}
