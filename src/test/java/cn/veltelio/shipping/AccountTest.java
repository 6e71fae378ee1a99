/*
 * Drives the app's account screens under Robolectric against the server started on port 8086. Each
 * test builds an activity, fills its fields through type, clicks, and follows the Intent that the
 * screen starts into the next activity through nextStarted. Server replies arrive off the main
 * thread, so their results are polled with waitFor. The main looper is idled after text changes
 * and tab clicks so that posted work runs. The User.currentUser() session and AppPrefs are shared
 * by all tests; loggedOut resets the session before each one, and newUser and mineTab set up a
 * fresh account or an open Mine tab.
 */
package cn.veltelio.shipping;

import static cn.veltelio.shipping.AppTestSupport.nextStarted;
import static cn.veltelio.shipping.AppTestSupport.tap;
import static cn.veltelio.shipping.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.veltelio.shipping.Service.ChatService;
import cn.veltelio.shipping.activity.ChangeServiceLineActivity;
import cn.veltelio.shipping.activity.InformationActivity;
import cn.veltelio.shipping.activity.LanguageSetActivity;
import cn.veltelio.shipping.activity.LoginActivity;
import cn.veltelio.shipping.activity.MainActivity;
import cn.veltelio.shipping.activity.ModifyPasswordActivity;
import cn.veltelio.shipping.activity.MyMallOrderActivity;
import cn.veltelio.shipping.activity.PersonalActivity;
import cn.veltelio.shipping.activity.PhoneCodeActivity;
import cn.veltelio.shipping.activity.PreviewActivity;
import cn.veltelio.shipping.activity.RegisterActivity;
import cn.veltelio.shipping.activity.ResetPasswordActivity;
import cn.veltelio.shipping.activity.ResidualIntegralActivity;
import cn.veltelio.shipping.activity.UpdatePasswordActivity;
import cn.veltelio.shipping.activity.UploadActivity;
import cn.veltelio.shipping.domain.User;
import cn.veltelio.shipping.prefs.AppPrefs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** J03-J14: the account, from the login screen and the Mine tab. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Started once, when the class loads, and shared by every test. The tests read back the SMS
     * codes it recorded through lastSmsCode, keyed by the number the app sent.
     */
    private static final StandInServer SERVER = StandInServer.start(8086);

    /**
     * Runs before each test, so each one starts on the login path whatever the previous test left
     * in the User singleton.
     */
    @Before
    public void loggedOut() {
        // Logging out clears the in-memory session. The chat login kept in AppPrefs is checked
        // separately in logOutFromTheMineTabAndThePersonalPage.
        User.currentUser().logout();
        // as a user allows them once on the device
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    @Test
    public void loginByPhoneOpensTheTabsWithTheChatLogin() {
        // setup() takes the activity through create, start and resume, so its views exist and the
        // listeners set in onCreate are attached.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.txt_mobile, "13800000000");
        type(login, R.id.txt_pwd, "123456");
        login.findViewById(R.id.btn_login).performClick();
        // The component of the next started Intent shows where the successful login navigated,
        // here to the tabbed MainActivity.
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertEquals("demo", User.currentUser().UserName);
        assertEquals("123456", User.currentUser().pwd); // the Home tab's login record sends it
        // The chat login is stored only after the account login returns, so it is polled. Its
        // UserId must then equal the logged-in user's id.
        waitFor(() -> AppPrefs.get(login).getChatLogn() != null);
        assertEquals(User.currentUser().UserId, AppPrefs.get(login).getChatLogn().UserId);
        assertEquals(ChatService.class.getName(), shadowOf(login.getApplication()).getNextStartedService().getComponent().getClassName());
        // logged in, the login screen passes straight on
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A second login screen, built while the session is still logged in, starts MainActivity
        // at once.
        assertEquals(MainActivity.class.getName(), nextStarted(again).getComponent().getClassName());
    }

    @Test
    public void loginRefusesAnEmptyPasswordAndAWrongOne() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Only the mobile is filled in, so the empty password is refused before any request is
        // made, with the password toast.
        type(login, R.id.txt_mobile, "demo");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(login.getString(R.string.please_enter_your_pwd), ShadowToast.getTextOfLatestToast());
        Thread.sleep(1100); // the login button takes one tap a second
        type(login, R.id.txt_pwd, "654321");
        login.findViewById(R.id.btn_login).performClick();
        // The wrong password is refused by the server, so the error toast appears asynchronously
        // and is polled. The session must stay logged out afterwards.
        waitFor(() -> login.getString(R.string.login_password_error).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(User.currentUser().isLoggedIn());
    }

    @Test
    public void registerWithSmsCodeReferrerAndDiallingCode() {
        // nanoTime modulo 100000000 keeps at most eight digits. For example, 1234567890123 gives
        // 67890123 and the name u67890123, so repeated runs against the same server are unlikely
        // to reuse a name or mobile.
        String name = "u" + System.nanoTime() % 100000000;
        String mobile = "55" + System.nanoTime() % 100000000;
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_register).performClick();
        RegisterActivity first = Robolectric.buildActivity(RegisterActivity.class, nextStarted(login)).setup().get();
        first.findViewById(R.id.toAreaCode).performClick();
        // The area code button on the register screen opens the dialling code picker, which is
        // built from the intent it started.
        PhoneCodeActivity codes = Robolectric.buildActivity(PhoneCodeActivity.class, nextStarted(first)).setup().get();
        type(codes, R.id.phone_code, "Hong");
        ListView countries = codes.findViewById(R.id.phoneCodeListView);
        // Typing "Hong" filters the picker down to a single row once its adapter is set.
        waitFor(() -> countries.getAdapter() != null && countries.getAdapter().getCount() == 1);
        // A text that finds nothing leaves the rows shown, and they still pick.
        type(codes, R.id.phone_code, "Hongx");
        // Waits until the latest dialog is no longer showing, so the work behind the second filter
        // text has settled before the remaining row is clicked.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        countries.performItemClick(null, 0, 0);
        // Picking the row starts a new RegisterActivity that carries the chosen code. The label
        // +852 shows that the row kept from the "Hong" filter was the one picked.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, nextStarted(codes)).setup().get();
        assertEquals("+852", ((TextView) register.findViewById(R.id.txt_Area_code)).getText().toString());

        register.findViewById(R.id.tui).performClick();
        // The referrer list is shown in a PopupWindow rather than a new activity, so it is read
        // back from the application shadow.
        PopupWindow referrers = shadowOf(register.getApplication()).getLatestPopupWindow();
        ListView people = referrers.getContentView().findViewById(R.id.tuiListView);
        waitFor(() -> people.getAdapter() != null && people.getAdapter().getCount() == 2);
        // Clicking the second of the two referrer rows both picks it and must dismiss the popup.
        people.performItemClick(null, 1, 1);
        assertFalse(referrers.isShowing());
        type(register, R.id.txt_mobile, mobile);
        type(register, R.id.txt_userName, name);
        type(register, R.id.txt_pwd, "abc123");
        register.findViewById(R.id.btn_send_code).performClick();
        // The SMS code is recorded under the dialling code digits, without the plus, followed by
        // the mobile. For mobile 5512345678 the key is 8525512345678.
        waitFor(() -> SERVER.lastSmsCode("852" + mobile) != null);
        type(register, R.id.txt_code, SERVER.lastSmsCode("852" + mobile));
        register.findViewById(R.id.btn_register).performClick();
        // A successful register returns to the login screen.
        assertEquals(LoginActivity.class.getName(), nextStarted(register).getComponent().getClassName());
        // Logging in with the new name and password proves that the account was created with them.
        AppTestSupport.login(name, "abc123");
        assertEquals(name, User.currentUser().UserName);
    }

    @Test
    public void registerRefusesAWrongSmsCode() {
        // Built without an intent, so no dialling code has been picked.
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.txt_mobile, "157" + System.nanoTime() % 100000000);
        type(register, R.id.txt_userName, "u" + System.nanoTime() % 100000000);
        type(register, R.id.txt_pwd, "abc123");
        // No code was sent to this mobile, so the server refuses 000000.
        type(register, R.id.txt_code, "000000");
        register.findViewById(R.id.btn_register).performClick();
        waitFor(() -> register.getString(R.string.register_verification_error).equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the register screen stays open.
        assertFalse(register.isFinishing());
    }

    @Test
    public void resetAForgottenPasswordBySmsCode() {
        // newUser returns {name, mobile}, and the new account's password is abc123.
        String[] user = newUser();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_forgot_pwd).performClick();
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, nextStarted(login)).setup().get();
        type(reset, R.id.txt_mobile, user[1]);
        reset.findViewById(R.id.btn_send_code).performClick();
        // newUser registers without picking a dialling code, and the reset code here is keyed by
        // the bare mobile.
        waitFor(() -> SERVER.lastSmsCode(user[1]) != null);
        type(reset, R.id.txt_code, SERVER.lastSmsCode(user[1]));
        type(reset, R.id.new_pwd, "reset99");
        type(reset, R.id.new_pwd_again, "reset99");
        reset.findViewById(R.id.btn_reset_password).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(reset).getComponent().getClassName());
        // Logging in with reset99 proves that the server stored the new password.
        AppTestSupport.login(user[0], "reset99");
    }

    @Test
    public void changeThePasswordFromTheMineTab() {
        String[] user = newUser();
        // mineTab logs in and leaves the Mine tab showing, so its buttons can be tapped.
        MainActivity main = mineTab(user[0], "abc123");
        tap(main.findViewById(R.id.btn_modify_pwd));
        UpdatePasswordActivity update = Robolectric.buildActivity(UpdatePasswordActivity.class, nextStarted(main)).setup().get();
        type(update, R.id.txt_pwd, "new456");
        type(update, R.id.new_done_pwd, "new456");
        update.findViewById(R.id.submit).performClick();
        // Changing the password ends the session: the app returns to the login screen and the user
        // is logged out.
        assertEquals(LoginActivity.class.getName(), nextStarted(update).getComponent().getClassName());
        assertFalse(User.currentUser().isLoggedIn());
        // Logging in with new456 shows that the server accepted the change.
        AppTestSupport.login(user[0], "new456");
        // the older screen, as its code leaves it, only closes
        ModifyPasswordActivity modify = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        modify.findViewById(R.id.modify).performClick();
        assertTrue(modify.isFinishing());
    }

    @Test
    public void logOutFromTheMineTabAndThePersonalPage() {
        MainActivity main = mineTab("demo", "123456");
        tap(main.findViewById(R.id.btn_login_out));
        // Logging out from the Mine tab opens the login screen.
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        assertFalse(User.currentUser().isLoggedIn());
        // Logging out must also remove the stored chat login, so that the next start of the app
        // does not reconnect the chat.
        assertNull(AppPrefs.get(main).getChatLogn());

        AppTestSupport.login("demo", "123456");
        // The personal page's log-off button gives the same result.
        PersonalActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        personal.findViewById(R.id.btn_logoff).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(personal).getComponent().getClassName());
        assertFalse(User.currentUser().isLoggedIn());
    }

    @Test
    public void chooseTheChatServerLine() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login.findViewById(R.id.change_IM_line));
        // The login screen offers the line choice in a popup; the CN entry is picked from it.
        tap(shadowOf(login.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.service_cn));
        assertEquals(login.getString(R.string.service_cn), ((TextView) login.findViewById(R.id.change_IM_line)).getText().toString());
        // The choice is kept in the "data" shared preferences under serviceLine, and the button's
        // label changes to the line's name.
        assertEquals("CN", login.getSharedPreferences("data", 0).getString("serviceLine", ""));

        MainActivity main = mineTab("demo", "123456");
        tap(main.findViewById(R.id.change_serviceLine));
        ChangeServiceLineActivity lines = Robolectric.buildActivity(ChangeServiceLineActivity.class, nextStarted(main)).setup().get();
        // The line screen marks CN as current because the login screen stored it above.
        assertEquals(View.VISIBLE, lines.findViewById(R.id.cn_icon).getVisibility());
        ShadowApplication app = shadowOf(lines.getApplication());
        // Clearing the started services first means the stopped and started services checked below
        // come from the line change and not from the login.
        app.clearStartedServices();
        tap(lines.findViewById(R.id.service_sea_line));
        assertEquals(View.VISIBLE, lines.findViewById(R.id.sea_icon).getVisibility());
        // Picking the SEA line overwrites the same serviceLine key.
        assertEquals("SEA", lines.getSharedPreferences("data", 0).getString("serviceLine", ""));
        // the chat session starts again, on the new line
        assertEquals(ChatService.class.getName(), app.getNextStoppedService().getComponent().getClassName());
        assertEquals(ChatService.class.getName(), app.getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void chooseTheLanguage() {
        MainActivity main = mineTab("demo", "123456");
        tap(main.findViewById(R.id.btn_set_language));
        // The controller is kept so that the finally block can still reach the language screen.
        ActivityController<LanguageSetActivity> language = Robolectric.buildActivity(LanguageSetActivity.class, nextStarted(main)).setup();
        // The finally block switches back to English even if an assertion fails, so later tests do
        // not run with Chinese resources.
        try {
            language.get().findViewById(R.id.btn_cn).performClick();
            // Idling applies the work the language button posted before the stored language is
            // read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("zh", AppPrefs.get(main).getLanguage());
            // A string resolved through the earlier MainActivity is Chinese too, so the change
            // applies to the whole app and not only to the language screen.
            assertEquals("中国线路", main.getString(R.string.service_cn));
            assertLabels("个人信息", "保存");
        } finally {
            language.get().findViewById(R.id.btn_en).performClick();
        }
        // Tapping English must store "en" and bring back the English strings in both the old
        // activity and newly built screens.
        assertEquals("en", AppPrefs.get(main).getLanguage());
        assertEquals("China line", main.getString(R.string.service_cn));
        assertLabels("My information", "Save");
    }

    /** The Mine tab's information row, and the save button of the screen that it opens. */
    private static void assertLabels(String information, String save) {
        // A newly built MainActivity takes its labels from the current locale, which is the point
        // of checking them here.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.menu_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView row = main.findViewById(R.id.personal_information);
        assertEquals(information, row.getText().toString());
        tap(row);
        // Tapping the information row starts InformationActivity, whose save button label is
        // checked in the same locale.
        InformationActivity info = Robolectric.buildActivity(InformationActivity.class, nextStarted(main)).setup().get();
        assertEquals(save, ((TextView) info.findViewById(R.id.save)).getText().toString());
    }

    @Test
    public void profileOnTheMineTabAndANewAvatar() throws Exception {
        // A newly registered user is used, so the points shown must be the starting value of 0.
        String[] user = newUser();
        MainActivity main = mineTab(user[0], "abc123");
        TextView username = main.findViewById(R.id.username);
        // The profile is loaded from the server after the tab opens, so the username is polled
        // before the other fields are read.
        waitFor(() -> user[0].equals(username.getText().toString()));
        assertEquals(" 会员 ", ((TextView) main.findViewById(R.id.RoleName)).getText().toString());
        assertEquals("0", ((TextView) main.findViewById(R.id.ResidualIntegral)).getText().toString());

        tap(main.findViewById(R.id.iv_icon));
        // The avatar tap opens a dialog; its photo button starts an ACTION_PICK for an image.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_to_photo));
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A real 400 by 300 PNG in the cache directory serves as the picked image. It is returned
        // as a file Uri in the pick result.
        File picture = new File(main.getCacheDir(), "pick.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // receiveResult delivers the result to the activity, which answers by starting the preview
        // screen.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent toPreview = shadowOf(main).getNextStartedActivity();
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, toPreview).setup().get();
        preview.findViewById(R.id.preview_ok).performClick();
        // The preview's own result Intent is fed back as the result of the preview request. The
        // main activity then uploads the head image, and the success toast is polled.
        shadowOf(main).receiveResult(toPreview, Activity.RESULT_OK, shadowOf(preview).getResultIntent());
        waitFor(() -> main.getString(R.string.core_upload_head_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void mineTabWithoutLoginGoesToLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without a login, opening the Mine tab sends the user to the login screen.
        main.findViewById(R.id.menu_mine).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());
        // The tabs activity finishes on the way to the login screen.
        assertTrue(main.isFinishing());
    }

    @Test
    public void viewAndEditMyInformation() {
        MainActivity main = mineTab("demo", "123456");
        tap(main.findViewById(R.id.personal_information));
        InformationActivity info = Robolectric.buildActivity(InformationActivity.class, nextStarted(main)).setup().get();
        // The profile fields are filled from the server after the screen opens, so the Name field
        // is polled.
        waitFor(() -> "王演示".equals(((EditText) info.findViewById(R.id.Name)).getText().toString()));
        assertEquals("注册用户 订舱员", ((TextView) info.findViewById(R.id.RoleNameAndType)).getText().toString());
        // The Skype value gets up to five digits from nanoTime, so each run saves a value that
        // differs from the one already stored.
        String skype = "demo." + System.nanoTime() % 100000;
        ((EditText) info.findViewById(R.id.SKype)).setText(skype);
        info.findViewById(R.id.save).performClick();
        waitFor(() -> info.getString(R.string.imformation_save).equals(ShadowToast.getTextOfLatestToast()));
        // A freshly built InformationActivity shows the value only if the save reached the server,
        // not just the fields of the first screen.
        InformationActivity again = Robolectric.buildActivity(InformationActivity.class).setup().get();
        waitFor(() -> skype.equals(((EditText) again.findViewById(R.id.SKype)).getText().toString()));
    }

    @Test
    public void pointsAndVouchers() {
        MainActivity main = mineTab("demo", "123456");
        tap(main.findViewById(R.id.personal_residual));
        ResidualIntegralActivity points = Robolectric.buildActivity(ResidualIntegralActivity.class, nextStarted(main)).setup().get();
        ListView list = points.findViewById(R.id.listView);
        // The points screen first lists five rows, alongside a points total of 185 and a voucher
        // count of 2.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
        assertEquals("185", ((TextView) points.findViewById(R.id.ResidualIntegral)).getText().toString());
        assertEquals("2", ((TextView) points.findViewById(R.id.VoucherCount)).getText().toString());
        tap(points.findViewById(R.id.linearLayout2));
        // Tapping the voucher section switches the list to two rows, matching the voucher count
        // shown.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
    }

    @Test
    public void myMallOrders() {
        MainActivity main = mineTab("demo", "123456");
        tap(main.findViewById(R.id.mall_order));
        MyMallOrderActivity orders = Robolectric.buildActivity(MyMallOrderActivity.class, nextStarted(main)).setup().get();
        ListView list = orders.findViewById(R.id.listView);
        // getChildCount counts the rows laid out, so three rows must be rendered, not just held in
        // the adapter.
        waitFor(() -> list.getChildCount() == 3);
        assertEquals("MO20250210001", ((TextView) list.getChildAt(0).findViewById(R.id.OrderSeq)).getText().toString());
    }

    @Test
    public void myUploads() throws Exception {
        MainActivity main = mineTab("demo", "123456");
        tap(main.findViewById(R.id.myupload));
        UploadActivity uploads = Robolectric.buildActivity(UploadActivity.class, nextStarted(main)).setup().get();
        // The WebView shadow records the URL without loading it. The page is therefore fetched
        // directly, and must name the user.
        String url = shadowOf((WebView) uploads.findViewById(R.id.upload_webView)).getLastLoadedUrl();
        try (InputStream page = new URL(url).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("demo 的上传"));
        }
    }

    /** Registers a new user (+86) through the register screen; returns its name and mobile. */
    private static String[] newUser() {
        String name = "u" + System.nanoTime() % 100000000;
        // The prefix 156 plus up to eight digits from nanoTime gives a fresh mobile without a
        // dialling code, so its SMS code is keyed by the bare mobile.
        String mobile = "156" + System.nanoTime() % 100000000;
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.txt_mobile, mobile);
        type(register, R.id.txt_userName, name);
        type(register, R.id.txt_pwd, "abc123");
        register.findViewById(R.id.btn_send_code).performClick();
        // The code is sent asynchronously, so the helper waits until the server has recorded one
        // for this mobile.
        waitFor(() -> SERVER.lastSmsCode(mobile) != null);
        type(register, R.id.txt_code, SERVER.lastSmsCode(mobile));
        register.findViewById(R.id.btn_register).performClick();
        // Reads the Intent that the successful register starts, so the account exists before the
        // helper returns.
        nextStarted(register);
        return new String[]{name, mobile};
    }

    private static MainActivity mineTab(String user, String password) {
        // Logs in first, because the Mine tab redirects to the login screen when no one is logged
        // in.
        AppTestSupport.login(user, password);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.menu_mine).performClick();
        // Idling lets the tab switch and its posted work run before the caller reads the tab's
        // views.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
        // Setting text alone leaves the work posted by the screen's text watchers waiting; idling
        // the main looper runs it before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
