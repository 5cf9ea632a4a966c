/*
 * Robolectric tests drive the app's profile screens against the stub shop server: the user's
 * figures on the main screen, editing profile fields through child screens, settings with cache
 * clearing and log out, and offline taps that must not leave the loading view showing. Every test
 * starts from AccountJobsTest.init() and ends with AccountJobsTest.closeAll(), and shares that
 * class's ctx, server and open() helpers. Robolectric only records started activities, so each
 * child screen is opened separately and its result is handed back to the parent with
 * shadowOf(...).receiveResult. Assertions compare screen text with the live JSON records returned
 * by UserApi and ShopServer, which change as the app's requests reach the server.
 */
package com.garrorio.www.goudiwapp;

import static com.garrorio.www.goudiwapp.AccountJobsTest.ctx;
import static com.garrorio.www.goudiwapp.AccountJobsTest.open;
import static com.garrorio.www.goudiwapp.AccountJobsTest.server;
import static com.garrorio.www.goudiwapp.JobTestSupport.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubserver.ShopServer.num;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.garrorio.www.goudiwapp.activity.LoginActivity;
import com.garrorio.www.goudiwapp.activity.message.SetupActivity;
import com.garrorio.www.goudiwapp.activity.mine.AccountActivity;
import com.garrorio.www.goudiwapp.activity.mine.CurrencyActivity;
import com.garrorio.www.goudiwapp.activity.mine.MyOrderActivity;
import com.garrorio.www.goudiwapp.activity.mine.NicknameChangeActivity;
import com.garrorio.www.goudiwapp.activity.mine.PasswordChangeActivity;
import com.garrorio.www.goudiwapp.activity.mine.SelectSexActivity;
import com.garrorio.www.goudiwapp.activity.mine.SettingActivity;
import com.garrorio.www.goudiwapp.activity.orderactivity.AddressActivity;
import com.garrorio.www.goudiwapp.constants.APPIntent;
import com.garrorio.www.goudiwapp.util.PerferenceUtil;
import com.garrorio.www.goudiwapp.util.PriceUtil;
import com.garrorio.www.goudiwapp.widget.IconTextView;
import com.google.gson.JsonObject;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ShopServer;
import stubserver.UserApi;

/** J45 the mine page, J46 profile edits, J47 settings, cache and log out. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {
    @Before
    public void setUp() {
        // The shared setup from AccountJobsTest; the ctx, server and open() imported above belong
        // to the same class.
        AccountJobsTest.init();
    }

    @After
    public void tearDown() {
        AccountJobsTest.closeAll();
    }

    /**
     * Reads the second title of an IconTextView row, which holds the current value on these
     * screens. A view of another type throws ClassCastException here.
     */
    private static String title2(Activity a, int id) {
        return ((IconTextView) a.findViewById(id)).getTitle2Text();
    }

    /**
     * Opens MainActivity on the fragment index passed as the currentFragment extra.
     */
    private static Activity main(int tab) {
        return open(MainActivity.class, new Intent(ctx, MainActivity.class).putExtra("currentFragment", tab));
    }

    @Test
    public void j45MinePageShowsTheUsersFigures() {
        // While logged out, the user id text shows the sign-in prompt and the settings button
        // leads to LoginActivity, not to settings.
        Activity out = main(3);
        assertEquals("请登录/注册", text(out, R.id.tv_user_id));
        click(out, R.id.tv_setting);
        next(out, LoginActivity.class);

        JobTestSupport.login(ctx);
        // u is the server's own record for the demo phone, so the expected values follow whatever
        // the stub seeds.
        JsonObject u = UserApi.user(server, JobTestSupport.DEMO_PHONE);
        Activity m = main(3);
        // The name arrives through a network reply, so the test polls for it before checking the
        // other fields, which come from the same reply.
        waitFor(() -> u.get("name").getAsString().equals(text(m, R.id.tv_user_id)));
        assertEquals("VIP会员", text(m, R.id.mine_vip_tv));
        // Both sides format the stored float with PriceUtil, so they round the same way.
        assertEquals("\uffe5" + PriceUtil.getPriceString(u.get("balance").getAsFloat()), title2(m, R.id.mine_money));
        // Counts user 1's orders with zt 2 that are not deleted. The badge must be GONE for a
        // count of 0. For a count of 2 it must be visible and read "2".
        long shipped = ShopServer.list(server.state.getAsJsonArray("orders")).stream()
                .filter(o -> num(o, "user") == 1 && num(o, "zt") == 2 && num(o, "deleted") == 0).count();
        TextView receive = m.findViewById(R.id.mine_receivenum_tv);
        assertEquals(shipped > 0 ? View.VISIBLE : View.GONE, receive.getVisibility());
        if (shipped > 0) assertEquals(String.valueOf(shipped), receive.getText().toString());
        click(m, R.id.tv_setting);
        next(m, SettingActivity.class);
        click(m, R.id.rl_pedding_receipt);
        // The default of 0 in the read makes a missing ORDER_INDEX extra fail the check.
        assertEquals(3, next(m, MyOrderActivity.class).getIntExtra("ORDER_INDEX", 0));
    }

    @Test
    public void j46EditNicknameSexBirthdayAndHeadPhoto() throws Exception {
        // u is the server-side record of a fresh user, so reading it after each edit shows what
        // the app sent.
        JsonObject u = AccountJobsTest.newUser(true);
        UserInfoActivity a = open(UserInfoActivity.class, APPIntent.getUserInfoActivity(ctx));
        assertEquals(u.get("name").getAsString(), title2(a, R.id.itv_nickname));
        assertEquals("保密", title2(a, R.id.itv_sex));

        click(a, R.id.itv_nickname);
        Intent i = next(a, NicknameChangeActivity.class);
        Activity n = open(NicknameChangeActivity.class, i);
        // Saving an empty nickname only shows a toast. The screen finishes only after a name has
        // been typed.
        click(n, R.id.tv_title2);
        assertEquals("昵称不能为空", toast());
        type(n, R.id.et_nickname, "小明");
        click(n, R.id.tv_title2);
        waitFor(n::isFinishing);
        // The result intent updates the profile row, and the server record already holds the new
        // name at this point.
        shadowOf(a).receiveResult(i, shadowOf(n).getResultCode(), shadowOf(n).getResultIntent());
        assertEquals("小明", title2(a, R.id.itv_nickname));
        assertEquals("小明", u.get("name").getAsString());

        click(a, R.id.itv_sex);
        i = next(a, SelectSexActivity.class);
        Activity s = open(SelectSexActivity.class, i);
        // Leaving with the back button and no choice still stores a value. After idle() runs the
        // queued work, the server's sex reads 2.
        click(s, R.id.back_imgBtn);
        idle();
        assertEquals(2, u.get("sex").getAsInt());
        // The same intent i is reused to reopen the screen for a real choice.
        s = open(SelectSexActivity.class, i);
        click(s, R.id.rl_man);
        waitFor(s::isFinishing);
        shadowOf(a).receiveResult(i, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        assertEquals("男", title2(a, R.id.itv_sex));
        assertEquals(1, u.get("sex").getAsInt());

        click(a, R.id.itv_birthday);
        // The NumberPickers are set in view order, so their order must be year, month, day. k is a
        // one-slot array so the lambda can advance the index. With 1991, 2, 3 the row reads
        // 1991年02月03日 and the server stores 1991-02-03.
        int[] ymd = {1991, 2, 3}, k = {0};
        views(dialog()).stream()
                .filter(v -> v instanceof NumberPicker).forEach(v -> ((NumberPicker) v).setValue(ymd[k[0]++]));
        click(inDialog("确定"));
        waitFor(() -> "1991年02月03日".equals(title2(a, R.id.itv_birthday)));
        assertEquals("1991-02-03", u.get("birthday").getAsString());

        // Camera and storage permissions are granted before the icon tap, because the pick flow
        // follows straight after it.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(a, R.id.rl_icon);
        click(inDialog("相册"));
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The picked image URI points at a temp file with known bytes, so the uploaded image can
        // be compared byte for byte.
        File photo = File.createTempFile("head", ".jpg");
        byte[] bytes = "a head photo".getBytes();
        Files.write(photo.toPath(), bytes);
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Waits until the server has head_pic and the icon view's last Glide request is that same
        // URL.
        waitFor(() -> u.has("head_pic") && u.get("head_pic").getAsString().equals(shownIn(a.findViewById(R.id.iv_user_icon))));
        String url = u.get("head_pic").getAsString();
        // The stored URL must lie under the stub server's img/ path, and fetching it must return
        // exactly the bytes that were written.
        assertTrue(url.startsWith(server.baseUrl() + "img/"));
        try (java.io.InputStream in = new URL(url).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }

    /** Offline, the login, birthday and message switch taps hide the loading view they show. */
    @Test
    public void offlineTapsHideTheLoadingView() {
        JobTestSupport.login(ctx);
        // offline() comes after login, so each action below fails its request. After every failure
        // the loading view must be hidden again.
        offline();
        UserInfoActivity info = open(UserInfoActivity.class, APPIntent.getUserInfoActivity(ctx));
        click(info, R.id.itv_birthday);
        click(inDialog("确定"));
        assertFalse(loading());
        Activity setup = open(SetupActivity.class, APPIntent.getSetupActivity(ctx));
        ((SwitchCompat) setup.findViewById(R.id.setup_log_switch)).toggle();
        assertFalse(loading());
        // A login attempt through the login screen while offline must also clear its loading view.
        AccountJobsTest.login(JobTestSupport.DEMO_PHONE, "123456");
        assertFalse(loading());
    }

    /** Rule: a head photo whose upload ends after the profile screen is gone is not shown on it (no crash). */
    @Test
    public void headPhotoUploadEndingAfterTheScreenClosed() throws Exception {
        JsonObject u = AccountJobsTest.newUser(true);
        // A controller is kept so the test can take the activity through pause, stop and destroy
        // by itself.
        ActivityController<UserInfoActivity> c = Robolectric.buildActivity(UserInfoActivity.class, APPIntent.getUserInfoActivity(ctx)).setup();
        UserInfoActivity a = c.get();
        idle();
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(a, R.id.rl_icon);
        click(inDialog("相册"));
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        File photo = File.createTempFile("head", ".jpg");
        Files.write(photo.toPath(), "a head photo".getBytes());
        // The server answers the upload only once the user has left the screen.
        synchronized (server) {
            // Handing back the result starts the upload. Finishing and destroying the activity
            // inside the same block means any reply can only reach a destroyed screen.
            shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
            a.finish();
            c.pause().stop().destroy();
        }
        // The upload still completes on the server. The main looper is then pumped for a second so
        // that any late callback runs, and a crash in it would fail the test.
        waitFor(() -> u.has("head_pic"));
        long end = System.currentTimeMillis() + 1000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The URL of the image Glide was last asked to show in view v. */
    private static Object shownIn(View v) {
        try {
            // Reflects on the tag's runtime class, so that class must declare a field named model.
            // A view with no tag throws NullPointerException here, not AssertionError.
            Field model = v.getTag().getClass().getDeclaredField("model");
            model.setAccessible(true);
            return model.get(v.getTag());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void j47SettingsCacheAndLogOut() throws Exception {
        JobTestSupport.login(ctx);
        SettingActivity a = open(SettingActivity.class, APPIntent.getSettingActivity(ctx));
        // The card line shows the server's hascard string exactly as stored.
        assertEquals(UserApi.user(server, JobTestSupport.DEMO_PHONE).get("hascard").getAsString(),
                text(a, R.id.setting_usercard_tv));
        click(a, R.id.tv_address);
        next(a, AddressActivity.class);
        click(a, R.id.tv_account);
        Activity acc = open(AccountActivity.class, next(a, AccountActivity.class));
        click(acc, R.id.item1);
        next(acc, PasswordChangeActivity.class);

        // A 4096-byte file in the cache dir makes the cache size non-zero before the currency
        // screen measures it.
        File junk = new File(ctx.getCacheDir(), "junk.bin");
        Files.write(junk.toPath(), new byte[4096]);
        click(a, R.id.tv_currency);
        Activity cur = open(CurrencyActivity.class, next(a, CurrencyActivity.class));
        TextView size = cur.findViewById(R.id.tv_cache);
        assertNotEquals("0.0KB", size.getText().toString());
        // After the dialog is confirmed, the file is gone and the same TextView reads 0.0KB, so
        // cleaning both deletes files and refreshes the size.
        click(cur, R.id.rl_clean_cache);
        click(inDialog("确定"));
        assertTrue(!junk.exists());
        assertEquals("0.0KB", size.getText().toString());

        // Log out empties the stored token and finishes settings. It then opens MainActivity with
        // currentFragment 0, and the -1 default makes a missing extra fail.
        click(a, R.id.logout_tv);
        assertEquals("", PerferenceUtil.getUserToken(ctx));
        assertTrue(a.isFinishing());
        assertEquals(0, next(a, MainActivity.class).getIntExtra("currentFragment", -1));
    }

    /** Offline: a sex or nickname change hides its loading again. */
    @Test
    public void offlineLoadingGoesAway() {
        // No login happens here. Each save attempt fails offline and must end with loading()
        // false.
        offline();
        Activity s = open(SelectSexActivity.class, new Intent(ctx, SelectSexActivity.class).putExtra("sex", "男"));
        click(s, R.id.rl_woman);
        assertFalse(loading());
        Activity n = open(NicknameChangeActivity.class, new Intent(ctx, NicknameChangeActivity.class));
        type(n, R.id.et_nickname, "小明");
        click(n, R.id.tv_title2);
        assertFalse(loading());
    }
}
