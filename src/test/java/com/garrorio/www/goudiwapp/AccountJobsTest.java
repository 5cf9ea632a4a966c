/*
 * Robolectric tests drive the login, registration, password reset and phone change screens against
 * the stub ShopServer, then check the stored token, toasts, result codes and server records.
 * Before each test, init fetches the server and logs out. Every screen is opened through open,
 * which records its controller in OPENED so that closeAll can finish and destroy it after the
 * test. The tests type, click and wait through the static helpers of JobTestSupport. Server-side
 * checks, such as the SMS code that was issued or a user's saved password, go through UserApi.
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
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.sdk.android.man.MANAnalytics;
import com.alibaba.sdk.android.man.MANService;
import com.alibaba.sdk.android.man.MANServiceProvider;
import com.garrorio.www.goudiwapp.activity.LoginActivity;
import com.garrorio.www.goudiwapp.activity.RegActivity;
import com.garrorio.www.goudiwapp.activity.mine.AccountActivity;
import com.garrorio.www.goudiwapp.activity.mine.LoginPasswordActivity;
import com.garrorio.www.goudiwapp.activity.mine.PasswordChangeActivity;
import com.garrorio.www.goudiwapp.activity.mine.PhoneChangeActivity2;
import com.garrorio.www.goudiwapp.constants.APPIntent;
import com.garrorio.www.goudiwapp.util.PerferenceUtil;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import stubserver.ShopServer;
import stubserver.UserApi;

/** J40 log in, J41 register, J42 reset the password, J43 change the phone; the code, 401 and empty-field rules. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    /**
     * Static so the static helpers below can reach them; init assigns both again before every
     * test.
     */
    static ShopServer server;
    static Context ctx;
    /**
     * Controllers in the order they were opened; closeAll drains this list after each test.
     */
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    @Before
    public void setUp() {
        init();
    }

    @After
    public void tearDown() {
        closeAll();
    }

    /** Starts each test logged out. */
    static void init() {
        server = JobTestSupport.server();
        ctx = RuntimeEnvironment.getApplication();
        // Clears the stored token so no test starts with a login left over from an earlier one.
        PerferenceUtil.saveUserToken("", ctx);
    }

    /** A fresh user of the server (so the demo user's data stays as seeded), logged in when login is true. */
    static JsonObject newUser(boolean login) {
        JsonObject u = UserApi.addUser(server, freePhone("137"), "pass11");
        if (login) PerferenceUtil.saveUserToken(ShopServer.token(u), ctx);
        return u;
    }

    static String freePhone(String prefix) {
        // Appends the user count, zero-padded to eight digits, to the prefix: with 12 users and
        // prefix 137 the result is 13700000012, an eleven-digit number.
        return prefix + String.format("%08d", server.state.getAsJsonArray("users").size());
    }

    /** Ends the screens a test opened (their countdown timers stop in onDestroy). */
    static void closeAll() {
        // The list is copied and cleared before any screen is destroyed, so a destroy that throws
        // still leaves OPENED empty for the next test.
        List<ActivityController<?>> open = new ArrayList<>(OPENED);
        OPENED.clear();
        for (ActivityController<?> c : open) {
            // finish comes before the lifecycle calls so the activity reports isFinishing while it
            // is torn down, as on a real close.
            c.get().finish();
            c.pause().stop().destroy();
        }
    }

    static <T extends Activity> T open(Class<T> c, Intent i) {
        // setup takes the activity through create, start and resume, so its views and startup
        // requests exist before the test touches it.
        ActivityController<T> ac = Robolectric.buildActivity(c, i).setup();
        OPENED.add(ac);
        T a = ac.get();
        // idle runs before the activity is handed back so that main-thread work posted during
        // startup can run first.
        idle();
        return a;
    }

    /** Requests a code on screen a for the phone typed there and enters it; returns the code. */
    private static String code(Activity a, String phone) {
        typeKeys(a.findViewById(R.id.et_phone_number), phone);
        click(a, R.id.tv_code);
        // The code exists on the server only after the request is handled, so the helper waits
        // until codeFor stops returning null, then reads it again to type it into R.id.tev.
        waitFor(() -> UserApi.codeFor(server, phone) != null);
        String code = UserApi.codeFor(server, phone);
        type(a, R.id.tev, code);
        return code;
    }

    /**
     * Returns right after the click without waiting; callers wait on isFinishing or on a toast to
     * learn the outcome.
     */
    static LoginActivity login(String phone, String pwd) {
        LoginActivity a = open(LoginActivity.class, APPIntent.getLoginActivity(ctx));
        typeKeys(a.findViewById(R.id.login_number_et), phone);
        type(a, R.id.login_pwd_et, pwd);
        click(a, R.id.login_btn);
        return a;
    }

    /** Puts a MANAnalytics into the analytics stand-in that keeps the user id of each updateUserAccount call. */
    private static List<String> analyticsUserIds() throws ReflectiveOperationException {
        List<String> ids = new ArrayList<>();
        // Replaces the private analytics field of the service that MANServiceProvider returns, so
        // the app's calls reach the recording subclass instead.
        Field f = MANService.class.getDeclaredField("analytics");
        f.setAccessible(true);
        // Only updateUserAccount is overridden; each call appends its id argument to the returned
        // list, which the test then inspects.
        f.set(MANServiceProvider.getService(), new MANAnalytics() {
            @Override
            public void updateUserAccount(String nick, String id) {
                ids.add(id);
            }
        });
        return ids;
    }

    @Test
    public void j40LogInStoresTheTokenAndTagsPush() throws Exception {
        List<String> analyticsIds = analyticsUserIds();
        LoginActivity a = login(JobTestSupport.DEMO_PHONE, "123456");
        // On success the login screen finishes itself, so waiting on isFinishing is the signal
        // that the whole request has completed.
        waitFor(a::isFinishing);
        // The number field keeps the digits grouped 3-4-4 with spaces after typing.
        assertEquals("138 0000 0000", text(a, R.id.login_number_et));
        String token = server.tokenFor(JobTestSupport.DEMO_PHONE);
        assertEquals(token, PerferenceUtil.getUserToken(ctx));
        // 10004 is the result code the login screen hands back to whoever started it.
        assertEquals(10004, shadowOf(a).getResultCode());
        assertEquals("登陆成功", toast());
        assertEquals(1, analyticsIds.size());
        // Exactly one account update reaches analytics, and the id it carries is not the session
        // token.
        assertFalse(analyticsIds.contains(token));
    }

    @Test
    public void j41RegisterWithAnSmsCodeThenLogIn() {
        // Picked before registration, so the number is not yet a user on the server.
        String phone = freePhone("139");
        RegActivity a = open(RegActivity.class, APPIntent.getRegActivity(ctx));
        type(a, R.id.reg_number_et, phone);
        click(a, R.id.reg_getidentify_tv);
        waitToast("验证码发送成功，注意查收");
        TextView codeTv = a.findViewById(R.id.reg_getidentify_tv);
        // The label ends with this suffix only while the resend countdown is running, which shows
        // that the code request succeeded.
        waitFor(() -> codeTv.getText().toString().endsWith("s后重新..."));
        click(a, R.id.reg_agreement_tv);
        // The agreement opens a dialog, which is closed before the form is filled in.
        dialog();
        ShadowDialog.getLatestDialog().dismiss();
        // The code is read straight from the server's record for this phone.
        type(a, R.id.reg_identify_et, UserApi.codeFor(server, phone));
        type(a, R.id.reg_pwd_et, "abc123");
        type(a, R.id.reg_pwd_confirm_et, "abc123");
        click(a, R.id.reg_btn);
        next(a, LoginActivity.class);
        assertEquals("注册成功", toast());
        // login(...) runs once, when the method reference is built; waitFor then polls that same
        // activity until it finishes.
        waitFor(login(phone, "abc123")::isFinishing);
        assertEquals(ShopServer.token(UserApi.user(server, phone)), PerferenceUtil.getUserToken(ctx));
    }

    @Test
    public void j42ResetThePasswordBySmsThenLogIn() {
        String phone = newUser(false).get("mobile").getAsString();
        LoginActivity login = open(LoginActivity.class, APPIntent.getLoginActivity(ctx));
        click(login, R.id.forget_tv);
        // next returns the intent that the login screen started, and that intent is used to open
        // the verify screen as the app would.
        PasswordChangeActivity verify = open(PasswordChangeActivity.class, next(login, PasswordChangeActivity.class));
        code(verify, phone);
        click(verify, R.id.rl_next);
        Intent i = next(verify, LoginPasswordActivity.class);
        assertEquals(phone, i.getStringExtra("mobile"));
        LoginPasswordActivity set = open(LoginPasswordActivity.class, i);
        // Two different passwords are entered first so the mismatch message is checked before
        // anything is sent.
        type(set, R.id.tev2, "new222");
        type(set, R.id.tev3, "new223");
        click(set, R.id.rl_change);
        assertEquals("两次密码不一样，请重新输入", toast());
        type(set, R.id.tev2, "new222");
        type(set, R.id.tev3, "new222");
        click(set, R.id.rl_change);
        waitToast("更改成功！\n3秒后返回账户安全");
        // The server's record for the phone now holds the new password.
        assertEquals("new222", UserApi.user(server, phone).get("password").getAsString());
        next(set, AccountActivity.class);
        waitFor(login(phone, "new222")::isFinishing);
        assertEquals(ShopServer.token(UserApi.user(server, phone)), PerferenceUtil.getUserToken(ctx));
    }

    @Test
    public void j43ChangeTheBoundPhone() {
        JsonObject u = newUser(true);
        // The new number keeps the old one's last four digits, taken from index 7 on: old
        // 13700000012 gives 13676540012.
        String old = u.get("mobile").getAsString(), neu = "1367654" + old.substring(7);
        Activity first = open(com.garrorio.www.goudiwapp.activity.mine.PhoneChangeActivity.class, APPIntent.getPhoneChangeActivity(ctx));
        code(first, old);
        click(first, R.id.rl_next);
        Activity second = open(PhoneChangeActivity2.class, next(first, PhoneChangeActivity2.class));
        // Opening the second step has already finished the first screen.
        assertTrue(first.isFinishing());
        code(second, neu);
        click(second, R.id.rl_ok);
        waitFor(second::isFinishing);
        // u is read again after the change, so this assertion relies on addUser having returned
        // the same record that the server updates.
        assertEquals(neu, u.get("mobile").getAsString());
    }

    @Test
    public void aPastedPhoneNumberEnablesTheCodeButton() {
        // The same check runs on each of the three screens that have a phone field and a code
        // button.
        for (Class<? extends Activity> c : Arrays.<Class<? extends Activity>>asList(PasswordChangeActivity.class,
                com.garrorio.www.goudiwapp.activity.mine.PhoneChangeActivity.class, PhoneChangeActivity2.class)) {
            Activity a = open(c, new Intent(ctx, c));
            ((EditText) a.findViewById(R.id.et_phone_number)).setText("13800000000");
            // setText fills the field in one step, as a paste would, instead of key by key; the
            // code button must still get its click listener.
            assertTrue(c.getSimpleName(), a.findViewById(R.id.tv_code).hasOnClickListeners());
        }
    }

    @Test
    public void wrongCodeWrongPasswordAndMismatchAreRefused() {
        RegActivity a = open(RegActivity.class, APPIntent.getRegActivity(ctx));
        type(a, R.id.reg_number_et, "13911112222");
        type(a, R.id.reg_identify_et, "000000");
        type(a, R.id.reg_pwd_et, "abc123");
        // The confirmation differs from the password, so the screen refuses the form locally and
        // shows the message in reg_error.
        type(a, R.id.reg_pwd_confirm_et, "abc124");
        click(a, R.id.reg_btn);
        assertEquals("两次输入的密码不一致", text(a, R.id.reg_error));
        type(a, R.id.reg_pwd_confirm_et, "abc123");
        click(a, R.id.reg_btn);
        // With matching passwords the form is sent, and the wrong code 000000 is refused by the
        // server.
        waitToast("验证码错误");
        // No user was created for the refused number.
        assertEquals(null, UserApi.user(server, "13911112222"));

        LoginActivity l = login(JobTestSupport.DEMO_PHONE, "654321");
        waitToast("手机号或密码错误");
        // A wrong password leaves the login screen open and stores no token.
        assertTrue(!l.isFinishing() && PerferenceUtil.getUserToken(ctx).isEmpty());
    }

    @Test
    public void emptyFieldsAreNotSent() {
        LoginActivity l = open(LoginActivity.class, APPIntent.getLoginActivity(ctx));
        // Only the password is filled in; the empty number alone must block the request.
        type(l, R.id.login_pwd_et, "123456");
        click(l, R.id.login_btn);
        TextView err = l.findViewById(R.id.login_error);
        assertEquals(View.VISIBLE, err.getVisibility());
        assertEquals("用户名密码不能为空", err.getText().toString());
    }

    /** Offline: verifying the phone and setting a new password hide their loading again. */
    @Test
    public void offlineLoadingGoesAway() {
        PasswordChangeActivity a = open(PasswordChangeActivity.class, new Intent(ctx, PasswordChangeActivity.class));
        // The network goes away after the screen has opened, so only the click's request fails.
        offline();
        click(a, R.id.rl_next);
        assertFalse(loading());
        LoginPasswordActivity set = open(LoginPasswordActivity.class, new Intent(ctx, LoginPasswordActivity.class).putExtra("mobile", DEMO_PHONE));
        type(set, R.id.tev2, "new222");
        type(set, R.id.tev3, "new222");
        click(set, R.id.rl_change);
        assertFalse(loading());
    }

    @Test
    public void aScreenAnswered401OpensLogin() {
        // A logged-out visit to the user-info screen gets a 401 from the server, which must open
        // the login screen and close this one.
        Activity a = open(UserInfoActivity.class, APPIntent.getUserInfoActivity(ctx));
        next(a, LoginActivity.class);
        assertTrue(a.isFinishing());
    }
}
