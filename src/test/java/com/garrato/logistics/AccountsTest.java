/*
 * Robolectric tests that drive account flows through the real screens against FreightService:
 * login checks, SMS registration, password reset and change, logout, update check, the about
 * screen, re-login at start, and refused requests. Each test uses a fresh phone number, so no test
 * depends on another's account. Checks that fail locally are asserted right after the click, while
 * replies from the service are awaited with waitUntil. Results are confirmed through toasts,
 * finishing activities, stored preferences and direct service calls.
 */
package com.garrato.logistics;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.garrato.logistics.my_services.loc_Service;
import com.garrato.logistics.ui.home.HomeActivity;
import com.garrato.logistics.ui.home.mine.AboutUsActivity;
import com.garrato.logistics.ui.home.mine.ChangePdActivity;
import com.garrato.logistics.ui.home.mine.SettingActivity;
import com.garrato.logistics.ui.login.ForgetPasswordActivity;
import com.garrato.logistics.ui.login.LoginActivity;
import com.garrato.logistics.ui.register.MobileVerifyActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import freightstub.FreightService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountsTest extends AppTestBase {

    /** HomeActivity signed out: the Mine tab says 请登录 and opens LoginActivity. */
    private static LoginActivity loginFromHome() {
        HomeActivity home = home(R.id.mine);
        assertEquals("请登录", toast());
        // The login screen is taken from the activity that Home started next.
        return next(home, LoginActivity.class);
    }

    private static SettingActivity settings() {
        return mine(SettingActivity.class, R.id.btn_entry_setting);
    }

    @Test
    public void job1_logIn() throws Exception {
        // A fresh number per run keeps the account free of earlier state.
        String phone = newPhone();
        register(phone, "123456", 1);
        LoginActivity login = loginFromHome();
        // Seven digits fail the phone check before any request, so the toast is read at once.
        login(login, "1391234", "123456");
        assertEquals("手机号码不合法", toast());
        login(login, phone, "123");
        assertEquals("密码必须6到20位", toast());
        // A wrong password passes the local checks and is refused by the service, so its toast is
        // awaited.
        login(login, phone, "654321");
        waitUntil(() -> "用户名或密码错误".equals(toast()));
        login(login, phone, "123456");
        waitUntil(login::isFinishing);
        next(login, HomeActivity.class);
        // A successful login leaves the phone and a non-empty token in the preferences.
        assertEquals(phone, prefs().getString("phone_number", ""));
        assertFalse(prefs().getString("token", "").isEmpty());
    }

    @Test
    public void job2_registerWithSmsCode() throws Exception {
        String phone = newPhone();
        LoginActivity login = loginFromHome();
        click(shown(login, "注册"));
        // Registration is started for a result, so it is fetched as a result request and opened
        // with that intent.
        ShadowActivity.IntentForResult req = shadowOf(login).getNextStartedActivityForResult();
        MobileVerifyActivity reg = open(MobileVerifyActivity.class, req.intent);
        type(reg, R.id.tel, phone);
        click(reg.findViewById(R.id.hqyzm));
        waitUntil(() -> "验证码已发送".equals(toast()));
        // FreightService gives back the SMS code it issued for the number, so the test can type
        // it.
        type(reg, R.id.yzm, FreightService.smsCode(phone));
        // Five characters, one short, to trigger the short-password check.
        type(reg, R.id.mm, "12345");
        ((Button) reg.findViewById(R.id.zx)).performClick();
        click(reg.findViewById(R.id.qd));
        assertEquals("密码小于6位", toast());
        type(reg, R.id.mm, "123456");
        click(reg.findViewById(R.id.qd));
        waitUntil(reg::isFinishing);
        assertEquals("注册成功", toast());
        back(login, reg);
        String regToken = prefs().getString("token", "");
        next(login, HomeActivity.class);
        // Home must store a different token from the one registration left; the wait ends when the
        // stored token changes.
        waitUntil(() -> !regToken.equals(prefs().getString("token", "")));
        String token = prefs().getString("token", "");
        // Asks the service directly which mobile belongs to the new token, proving it is the
        // registered account's token.
        assertEquals(phone, call("user_allinfo", "token", token).getJSONArray("array").getJSONObject(0).getString("Mobile"));
    }

    @Test
    public void job3_resetForgottenPassword() throws Exception {
        String phone = newPhone();
        register(phone, "123456", 1);
        LoginActivity login = loginFromHome();
        click(login.findViewById(R.id.forget_pass));
        ForgetPasswordActivity forget = next(login, ForgetPasswordActivity.class);
        // Three digits fail the local phone check, so the toast is checked immediately.
        type(forget, R.id.et_phone, "123");
        click(forget.findViewById(R.id.tv_get_verifycode));
        assertEquals("请输入合法的手机号码", toast());
        type(forget, R.id.et_phone, phone);
        click(forget.findViewById(R.id.tv_get_verifycode));
        waitUntil(() -> "验证码发送成功，收到后请填入".equals(toast()));
        type(forget, R.id.et_verifycode, FreightService.smsCode(phone));
        type(forget, R.id.et_psd, "abcdef");
        click(forget.findViewById(R.id.btn_submit));
        waitUntil(forget::isFinishing);
        assertEquals("密码已重置", toast());
        // The reset password must now sign in from the same login screen.
        login(login, phone, "abcdef");
        waitUntil(login::isFinishing);
        next(login, HomeActivity.class);
    }

    @Test
    public void job4_changePassword() throws Exception {
        String phone = newPhone();
        register(phone, "123456", 1);
        signIn(phone, "123456");
        SettingActivity setting = settings();
        click(setting.findViewById(R.id.rl_change_password));
        ChangePdActivity change = next(setting, ChangePdActivity.class);
        type(change, R.id.old_pass, "654321");
        click(change.findViewById(R.id.btn_logout));
        assertEquals("当前密码错误", toast());
        type(change, R.id.old_pass, "123456");
        type(change, R.id.new_pass, "abcdef");
        // The two new passwords differ only in the last letter, to hit the mismatch check.
        type(change, R.id.new_pass2, "abcdeg");
        click(change.findViewById(R.id.btn_logout));
        assertEquals("两次输入的新密码不同", toast());
        type(change, R.id.new_pass2, "abcdef");
        click(change.findViewById(R.id.btn_logout));
        waitUntil(change::isFinishing);
        assertEquals("密码已修改", toast());
        // The new password is confirmed both against the service and in the stored preference.
        assertTrue(loginOk(phone, "abcdef"));
        assertEquals("abcdef", prefs().getString("pass_word", ""));
    }

    @Test
    public void job5_logOut() throws Exception {
        newUser();
        HomeActivity home = home(R.id.mine);
        click(home.findViewById(R.id.btn_entry_setting));
        SettingActivity setting = next(home, SettingActivity.class);
        click(setting.findViewById(R.id.btn_logout));
        // The default "x" tells a missing key apart from a token cleared to an empty string, which
        // is what is expected.
        assertEquals("", prefs().getString("token", "x"));
        assertTrue(home.isFinishing());
        assertTrue(setting.isFinishing());
        next(setting, LoginActivity.class);
    }

    @Test
    public void job6_checkForUpdate() throws Exception {
        newUser();
        SettingActivity setting = settings();
        click(setting.findViewById(R.id.rl_update));
        // First check: the installed version is already current.
        waitUntil(() -> "已经是最新版".equals(toast()));
        // an older app installed: the service's version (1) is newer, so the update dialog shows its desc
        shadowOf(setting.getPackageManager()).getInternalMutablePackageInfo(setting.getPackageName()).versionCode = 0;
        click(setting.findViewById(R.id.rl_update));
        // Waits for a showing dialog that actually holds the description view, not just any
        // dialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_update_desc) != null);
        assertEquals("当前版本", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_update_desc)).getText().toString());
    }

    @Test
    public void job7_aboutUs() throws Exception {
        newUser();
        SettingActivity setting = settings();
        click(setting.findViewById(R.id.rl_about_us));
        AboutUsActivity about = next(setting, AboutUsActivity.class);
        // The about screen shows V followed by the package's versionName.
        assertEquals("V1.0", text(about, R.id.tv_version));
    }

    @Test
    public void job8_signedInAgainAtStart() throws Exception {
        // The value newUser returns is compared with the stored token, so Home must replace it
        // with a fresh login at start.
        String old = newUser();
        HomeActivity home = open(HomeActivity.class);
        waitUntil(() -> !old.equals(prefs().getString("token", "")));
        // Starting Home must also start loc_Service, found through the next started service
        // intent.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(loc_Service.class.getName(), service.getComponent().getClassName());
        assertFalse(home.isFinishing());
    }

    /** The service's refusals reach the user: a taken phone, a wrong SMS code (register and reset). */
    @Test
    public void refusals() throws Exception {
        String taken = newPhone(), phone = newPhone();
        register(taken, "123456", 1);
        MobileVerifyActivity reg = open(MobileVerifyActivity.class);
        type(reg, R.id.tel, taken);
        click(reg.findViewById(R.id.hqyzm));
        // Also waits for the code button to be enabled again before the next number is tried.
        waitUntil(() -> "该手机号已注册".equals(toast()) && reg.findViewById(R.id.hqyzm).isEnabled());
        type(reg, R.id.tel, phone);
        click(reg.findViewById(R.id.hqyzm));
        waitUntil(() -> "验证码已发送".equals(toast()));
        // A code one digit off from the one the service issued.
        type(reg, R.id.yzm, wrong(phone));
        type(reg, R.id.mm, "123456");
        ((Button) reg.findViewById(R.id.cd)).performClick();
        click(reg.findViewById(R.id.qd));
        waitUntil(() -> "验证码错误".equals(toast()) && reg.findViewById(R.id.qd).isEnabled());
        // The failed registration must not leave an account behind.
        assertFalse(loginOk(phone, "123456"));

        ForgetPasswordActivity forget = open(ForgetPasswordActivity.class);
        type(forget, R.id.et_phone, taken);
        click(forget.findViewById(R.id.tv_get_verifycode));
        waitUntil(() -> "验证码发送成功，收到后请填入".equals(toast()));
        type(forget, R.id.et_verifycode, wrong(taken));
        type(forget, R.id.et_psd, "abcdef");
        click(forget.findViewById(R.id.btn_submit));
        waitUntil(() -> "验证码错误".equals(toast()));
        // The most recent dialog must no longer be showing once the refusal arrives.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The refused reset leaves the old password valid.
        assertTrue(loginOk(taken, "123456"));
    }

    private static String wrong(String phone) {
        // Keeps the first five characters and bumps the sixth digit modulo 10, so the result
        // always differs: 123459 becomes 123450. The code needs at least six characters, and only
        // six are returned.
        String c = FreightService.smsCode(phone);
        return c.substring(0, 5) + (char) ('0' + (c.charAt(5) - '0' + 1) % 10);
    }
}
