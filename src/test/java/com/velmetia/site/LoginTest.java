/*
 * Robolectric tests cover password login, SMS-code login, stored login with logout, token expiry,
 * and the update download, each checked both on screen and in the StandInRule's server state.
 * typeLogin builds a fresh LoginActivity, types the credentials and taps login. tiles and tile
 * read the home grid's HomePageItem keys. The assertions read toasts, whether a screen is
 * finishing, and server fields such as sessions, sentCodes, pushRegistrations and releases.
 */
package com.velmetia.site;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.velmetia.site.activity.LoginActivity;
import com.velmetia.site.activity.MainActivityV2;
import com.velmetia.site.activity.UserCenterActivity;
import com.velmetia.site.config.AppSetting;
import com.velmetia.site.entity.HomePageItem;
import com.velmetia.site.service.DownloadService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.State;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in (password, SMS code, stored login, logout, token expiry) and the home screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule
    public StandInRule standIn = new StandInRule();
    private final AppDriver app = new AppDriver(standIn);

    /**
     * Each call builds and sets up its own LoginActivity, so successive attempts never share a
     * screen. It returns the screen so callers can check isFinishing.
     */
    private LoginActivity typeLogin(String account, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login_loginname)).setText(account);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_loginBtn).performClick();
        return login;
    }

    private static List<String> tiles(MainActivityV2 home) {
        GridView grid = (GridView) home.findViewById(R.id.main_gv);
        List<String> keys = new ArrayList<String>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            keys.add(((HomePageItem) grid.getAdapter().getItem(i)).getuRL());
        }
        return keys;
    }

    private static HomePageItem tile(MainActivityV2 home, String uRL) {
        GridView grid = (GridView) home.findViewById(R.id.main_gv);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            HomePageItem item = (HomePageItem) grid.getAdapter().getItem(i);
            if (uRL.equals(item.getuRL())) {
                return item;
            }
        }
        // A missing tile fails the test with its key, rather than returning null.
        throw new AssertionError("no tile " + uRL);
    }

    @Test
    public void rightPasswordReachesTheHomeScreenWithTheAccountsMenuAndBadges() {
        final MainActivityV2 home = app.logIn("13800000001", "abc12345");
        List<String> keys = tiles(home);
        keys.removeAll(Collections.singleton("NETWORK_TRAFFIC")); // the site's service tiles
        assertEquals(standIn.state().roles.get(0).menu, keys); // the manager's menu
        // Badge counts load after login, so the myOrder tile's red point is awaited rather than
        // read at once.
        standIn.await(() -> tile(home, "myOrder").getRed_point() == 4);
        final TextView messages = (TextView) home.findViewById(R.id.tv_red_point);
        standIn.await(() -> messages.getVisibility() == View.VISIBLE);
        assertEquals("3", messages.getText().toString());
        assertEquals("13800000001", AppSetting.getInstance().getLoginUser().operatorPhone);
        // Push registration happens in the background after login, so the test waits for the
        // server to record it.
        standIn.await(() -> standIn.state().pushRegistrations.containsKey("R1001"));
    }

    @Test
    public void wrongOrIncompleteCredentialsStayOnTheLoginScreen() {
        LoginActivity login = typeLogin("13800000001", "wrong123");
        standIn.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());

        // refused before any request: the client's own messages, no session opened
        ShadowToast.reset();
        typeLogin("", "abc12345");
        // The wait gives any request a chance to answer. The toasts must still be the client's
        // own, and sessions must stay empty.
        standIn.idleFor(300);
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        // Five characters, below the six the message asks for.
        typeLogin("13800000001", "abc12");
        standIn.idleFor(300);
        assertEquals("密码不能少于6位数", ShadowToast.getTextOfLatestToast());
        assertTrue(standIn.state().sessions.isEmpty());

        // a disabled account's "fail" status is shown and the screen stays
        LoginActivity disabled = typeLogin("13800000003", "zq112233");
        standIn.await(() -> "该账号已停用，请联系管理员".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(disabled.isFinishing());
    }

    @Test
    public void smsAccountLogsInWithTheCodeTheStandInSent() {
        // For this account the first tap does not finish the screen; it reveals the code-entry
        // group.
        final LoginActivity login = typeLogin("13800000002", "lm654321");
        final View codeGroup = login.findViewById(R.id.ll_sms_group1);
        standIn.await(codeGroup::isShown);
        assertFalse(login.isFinishing());

        login.findViewById(R.id.get_code_tv).performClick();
        // The code is read from what the server recorded as sent and typed back in.
        standIn.await(() -> standIn.state().sentCodes.containsKey("13800000002"));
        ((EditText) login.findViewById(R.id.validate_et)).setText(standIn.state().sentCodes.get("13800000002"));
        login.findViewById(R.id.login_loginBtn).performClick();
        standIn.await(login::isFinishing);
        AppDriver.assertStarted(login, MainActivityV2.class);
    }

    @Test
    public void storedLoginSkipsTheLoginScreenAndLogoutClearsIt() {
        app.logIn("13800000001", "abc12345");
        String token = AppSetting.getInstance().getLoginToken();
        assertTrue(standIn.state().sessions.containsKey(token));

        // the next start skips the login screen
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(again.isFinishing());
        MainActivityV2 home = (MainActivityV2) app.next(again);

        // The title-bar button on home opens the user centre, where logout lives.
        home.findViewById(R.id.right_tv).performClick();
        final UserCenterActivity centre = (UserCenterActivity) app.next(home);
        centre.findViewById(R.id.user_center_logoutBtn).performClick();
        standIn.await(() -> shadowOf(centre).peekNextStartedActivity() != null);
        AppDriver.assertStarted(centre, LoginActivity.class);
        assertFalse(AppSetting.getInstance().isLogin());
        assertNull(AppSetting.getInstance().getLoginUser());
        // Logout also ends the session on the server, not just in AppSetting.
        assertFalse(standIn.state().sessions.containsKey(token));
    }

    @Test
    public void newerVersionOnTheStandInIsOfferedAndDownloaded() {
        // A release is added to the server's list before login, so the version check at login
        // offers it.
        State.Release newer = new State.Release();
        newer.versionCode = 29;
        newer.versionName = "3.7.2";
        newer.updatePlan = "PROMPT_UPDATE";
        newer.fileName = "site-3.7.2.apk";
        standIn.state().releases.add(newer);
        final MainActivityV2 home = app.logIn("13800000001", "abc12345");
        standIn.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        standIn.await(() -> shadowOf(home).peekNextStartedService() != null);
        Intent download = shadowOf(home).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        assertTrue(download.getStringExtra("downloadUrl").endsWith("site-3.7.2.apk"));

        // Robolectric does not run a started service, so it is built with the recorded intent and
        // started by hand.
        Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
        File apk = new File(AppSetting.STORE_ROOT, "VelmeTiaSite.apk");
        // The download is finished once the apk exists under STORE_ROOT.
        standIn.await(apk::isFile);
    }

    @Test
    public void expiredTokenSendsTheUserBackToTheLogin() {
        MainActivityV2 home = app.logIn("13800000001", "abc12345");
        // The token is ended on the server only; the app still holds it.
        standIn.state().expire(AppSetting.getInstance().getLoginToken());
        app.openTile(home, "myOrder"); // its list request meets the expired token
        // The first request that meets the expired token finishes home and returns to login.
        standIn.await(home::isFinishing);
        AppDriver.assertStarted(home, LoginActivity.class);
        assertFalse(AppSetting.getInstance().isLogin());
    }
}
