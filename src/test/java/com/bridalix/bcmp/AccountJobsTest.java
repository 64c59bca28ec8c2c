/*
 * Robolectric tests that walk the account screens by typing into fields and clicking buttons. Each
 * test then checks the toasts, the started activities, the stored preferences and the server's
 * request log. A step that needs a server answer is followed by waitFor on a visible result, while
 * pure UI steps are settled by running the main looper with idle. Each started activity is read
 * from its starter's shadow and launched by hand, so a flow moves one screen at a time. Login
 * state is read through LSharePreference, which uses the same preferences file as the app.
 */
package com.bridalix.bcmp;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.bridalix.bcmp.activity.AddressActivity;
import com.bridalix.bcmp.activity.ClearCacheActivity;
import com.bridalix.bcmp.activity.EditPersonalInfoActivity;
import com.bridalix.bcmp.activity.EditPwdActivity;
import com.bridalix.bcmp.activity.FavouriteActivity;
import com.bridalix.bcmp.activity.FindPwdActivity;
import com.bridalix.bcmp.activity.GoodsDetailActivity;
import com.bridalix.bcmp.activity.LoginActivity;
import com.bridalix.bcmp.activity.MainActivity;
import com.bridalix.bcmp.activity.PacketActivity;
import com.bridalix.bcmp.activity.RegisterActivity;
import com.bridalix.bcmp.activity.SettingActivity;
import com.bridalix.bcmp.activity.UnionOrderActivity;
import com.bridalix.bcmp.common.Common;
import com.bridalix.bcmp.utils.LSharePreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.LocalTime;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Log in, register, reset a forgotten password, the member centre and the settings
 * screens, from the member-centre tab and the login screen, against the local server.
 */
public class AccountJobsTest extends AppTestBase {


    /**
     * Switching tabs only queues the fragment change, so the looper is run before the caller reads
     * the tab's view.
     */
    private static void tab(MainActivity main, String tag) {
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag(tag);
        idle();
    }

    private static void idle() {
        // Runs the tasks already queued on the main looper, so posted UI work takes effect before
        // the next check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static View me(MainActivity main) {
        // The member-centre fragment exists only after its tab has been shown once through tab;
        // before that findFragmentByTag gives null and getView throws.
        return main.getSupportFragmentManager().findFragmentByTag(MainActivity.FRAGMENT_TAG_ME).getView();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Clicks and waits for the toast with the given text. */
    private void clickFor(View view, String toast) {
        // Resetting first keeps an earlier toast with the same text from ending the wait at once.
        ShadowToast.reset();
        view.performClick();
        waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    private void clickFor(Activity a, int id, String toast) {
        clickFor(a.findViewById(id), toast);
    }

    /** The last code the server "sent" to the phone, read from its log. */
    private String sms(String phone) {
        String code = null;
        // Every log line is scanned, so a later code for the same phone replaces an earlier one.
        // The code is the text after the last space, and null is returned when no code was sent.
        for (String line : server.log()) {
            if (line.startsWith("SMS to " + phone + ": ")) code = line.substring(line.lastIndexOf(' ') + 1);
        }
        return code;
    }

    private String stored(String key) {
        return LSharePreference.getInstance(RuntimeEnvironment.getApplication()).getString(key);
    }

    /**
     * Callers compare this count with one saved earlier to tell whether a request has gone out
     * since then.
     */
    private int count(String entry) {
        int n = 0;
        for (String line : server.log()) if (line.contains(entry)) n++;
        return n;
    }

    /** Logs in on a login screen that is already open and waits until it closes. */
    private void logInOn(LoginActivity login, String user, String password) {
        type(login, R.id.login_username, user);
        type(login, R.id.login_pwd, password);
        login.findViewById(R.id.login_btn_login).performClick();
        // A successful login closes the screen instead of showing a toast, so the wait is on
        // isFinishing.
        waitFor(login::isFinishing);
    }

    /** Member centre tab after a login through the helper; waits for member_info to fill it. */
    private MainActivity memberCentre(String user, String password, String name) {
        login(user, password);
        MainActivity main = launchMain().get();
        tab(main, MainActivity.FRAGMENT_TAG_ME);
        final View me = me(main);
        // Waiting for both the name line and a goods title ensures the member info and the goods
        // list have both arrived.
        waitFor(() -> texts(me).contains("姓名:" + name) && texts(me).contains("牛栏山二锅头56度500ml"));
        return main;
    }

    private SettingActivity settings(MainActivity main) {
        // title_right on the member-centre view opens settings; nextStarted gives the intent it
        // started, and start launches that screen.
        me(main).findViewById(R.id.title_right).performClick();
        return start(SettingActivity.class, nextStarted(main, SettingActivity.class));
    }

    @Test
    public void logInFromTheMemberCentreTab() {
        // The controller is kept so the main screen can be paused while login is in front and
        // resumed afterwards, as the system would.
        ActivityController<MainActivity> controller = launchMain();
        MainActivity main = controller.get();
        tab(main, MainActivity.FRAGMENT_TAG_ME);
        LoginActivity login = start(LoginActivity.class, nextStarted(main, LoginActivity.class));
        controller.pause();
        type(login, R.id.login_username, "13900000002");
        type(login, R.id.login_pwd, "123456");
        // A wrong password shows the error toast, leaves the screen open and stores no login key;
        // an absent key reads as "".
        clickFor(login, R.id.login_btn_login, "用户名或密码错误");
        assertFalse(login.isFinishing());
        assertEquals("", stored(Common.SP_LOGIN_KEY));

        logInOn(login, "13900000002", "abc123");
        // The stored expiry is in seconds, so it is compared with the current milliseconds divided
        // by 1000.
        long expiry = Long.parseLong(stored(Common.SP_EXPIRED_TIME));
        assertTrue(expiry > System.currentTimeMillis() / 1000);
        assertEquals("13900000002", stored(Common.SP_LOGIN_NAME));
        controller.resume();
        final View me = me(main);
        // After resume the member centre must show this account's name and goods without anything
        // further being started.
        waitFor(() -> texts(me).contains("姓名:李娜") && texts(me).contains("牛栏山二锅头56度500ml"));
        // nothing ordered, nothing watched
        assertEquals(View.INVISIBLE, me.findViewById(R.id.me_pay_order_flag).getVisibility());
        assertEquals(View.GONE, me.findViewById(R.id.me_watched_goods).getVisibility());
        // No login screen was started again, so the fresh login is accepted.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void loginHoldsUntilItsExpiryTime() {
        MainActivity main = memberCentre("13800000001", "123456", "张伟");
        LSharePreference sp = LSharePreference.getInstance(main);
        // Counting before re-entering the tab lets the wait below see a member_info request made
        // after this point.
        int before = count("act=member_info");
        // An expiry 60 seconds ahead is still valid: leaving the tab and coming back asks for
        // member info again and starts no login screen.
        sp.setString(Common.SP_EXPIRED_TIME, String.valueOf(System.currentTimeMillis() / 1000 + 60));
        tab(main, MainActivity.FRAGMENT_TAG_INDEX);
        tab(main, MainActivity.FRAGMENT_TAG_ME);
        waitFor(() -> count("act=member_info") > before);
        assertNull(shadowOf(main).getNextStartedActivity());

        // An expiry equal to the current second counts as expired. Re-entering the tab starts
        // LoginActivity and clears the stored login key.
        sp.setString(Common.SP_EXPIRED_TIME, String.valueOf(System.currentTimeMillis() / 1000));
        tab(main, MainActivity.FRAGMENT_TAG_INDEX);
        tab(main, MainActivity.FRAGMENT_TAG_ME);
        nextStarted(main, LoginActivity.class);
        assertEquals("", sp.getString(Common.SP_LOGIN_KEY));
    }

    @Test
    public void registerFromTheLoginScreen() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        login.findViewById(R.id.login_btn_register).performClick();
        // Register is started for a result, so the login screen can receive the new phone when
        // register closes.
        ShadowActivity.IntentForResult asked = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(RegisterActivity.class.getName(), asked.intent.getComponent().getClassName());
        RegisterActivity register = start(RegisterActivity.class, asked.intent);

        clickFor(register, R.id.register_submit, "请输入手机号");
        // With no phone, asking for a code sends nothing; only idle is needed, since no request
        // should be waited for.
        register.findViewById(R.id.register_get_varify).performClick();
        idle();
        assertEquals(0, count("sign_up_sms"));

        type(register, R.id.register_phone, "13800000001");
        // A phone that is already registered is refused before any code is sent.
        clickFor(register, R.id.register_get_varify, "该手机号已注册");
        String phone = "13700000003";
        type(register, R.id.register_phone, phone);
        clickFor(register, R.id.register_get_varify, "验证码已发送至手机");
        String code = sms(phone);
        // Submit checks the fields in order: code, confirmation, matching passwords, then the code
        // on the server. Filling them one at a time reaches each error toast.
        clickFor(register, R.id.register_submit, "请输入验证码");
        // Picks a code sure to differ from the one sent: if the server sent 000000 the test types
        // 111111, otherwise 000000.
        type(register, R.id.register_validate, code.equals("000000") ? "111111" : "000000");
        type(register, R.id.register_pwd, "pass77");
        clickFor(register, R.id.register_submit, "请再次输入密码");
        type(register, R.id.register_pwd_confirm, "pass78");
        clickFor(register, R.id.register_submit, "两次输入密码不一致");
        type(register, R.id.register_pwd_confirm, "pass77");
        clickFor(register, R.id.register_submit, "验证码错误");
        // The server's rejection of the code leaves the screen open.
        assertFalse(register.isFinishing());

        type(register, R.id.register_validate, code);
        register.findViewById(R.id.register_submit).performClick();
        waitFor(register::isFinishing);
        // The shadow does not pass results between activities, so register's result code and
        // intent are handed to the login screen here.
        shadowOf(login).receiveResult(asked.intent, shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());
        // The login screen fills its username field from the result with the phone just
        // registered.
        assertEquals(phone, ((TextView) login.findViewById(R.id.login_username)).getText().toString());
        logInOn(login, phone, "pass77");
        // After the first login the stored user name is the one the server gave the new account.
        assertEquals("用户0003", stored(Common.SP_USER_NAME));
        // the first login stores the default server, which takes the key over https
        assertTrue(stored(Common.SERVER_URL), stored(Common.SERVER_URL).startsWith("https://"));
    }

    @Test
    public void resetAForgottenPassword() {
        LoginActivity login = start(LoginActivity.class, new Intent());
        login.findViewById(R.id.login_btn_find_pwd).performClick();
        FindPwdActivity find = start(FindPwdActivity.class, nextStarted(login, FindPwdActivity.class));

        clickFor(find, R.id.find_pwd_submit, "请输入手机号");
        type(find, R.id.find_pwd_phone, "13700000009");
        // An unknown phone is refused as soon as a code is requested.
        clickFor(find, R.id.find_pwd_get_varify, "该手机号未注册");
        String phone = "13900000002";
        type(find, R.id.find_pwd_phone, phone);
        clickFor(find, R.id.find_pwd_submit, "请输入验证码");
        type(find, R.id.find_pwd_validate, "123456");
        // A code typed before any was requested is refused without asking the server to check it.
        clickFor(find, R.id.find_pwd_submit, "请先获取验证码");
        clickFor(find, R.id.find_pwd_get_varify, "验证码已发送至手机");
        String code = sms(phone);
        type(find, R.id.find_pwd_validate, code.equals("000000") ? "111111" : "000000");
        clickFor(find, R.id.find_pwd_submit, "验证码错误");
        // After a wrong code the second step, where the new password goes, stays hidden.
        assertEquals(View.GONE, find.findViewById(R.id.find_pwd_second).getVisibility());

        type(find, R.id.find_pwd_validate, code);
        find.findViewById(R.id.find_pwd_submit).performClick();
        // A correct code swaps the first step out for the second, so the password fields are typed
        // on the same screen.
        waitFor(() -> find.findViewById(R.id.find_pwd_second).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, find.findViewById(R.id.find_pwd_first).getVisibility());
        type(find, R.id.find_pwd, "newpw1");
        type(find, R.id.find_pwd_confirm, "newpw2");
        clickFor(find, R.id.find_pwd_submit, "两次输入密码不一致");
        type(find, R.id.find_pwd_confirm, "newpw1");
        clickFor(find, R.id.find_pwd_submit, "密码重置成功");
        // The screen is already finishing when its success toast is seen.
        assertTrue(find.isFinishing());

        type(login, R.id.login_username, phone);
        type(login, R.id.login_pwd, "abc123");
        // The old password now fails and the new one logs in, so the reset reached the server.
        clickFor(login, R.id.login_btn_login, "用户名或密码错误");
        logInOn(login, phone, "newpw1");
    }

    @Test
    public void memberCentreShowsCountsListsAndOpensItsEntries() {
        MainActivity main = memberCentre("13800000001", "123456", "张伟");
        View me = me(main);
        String shown = texts(me);
        // Each of the three order counts shows 1 and is visible, unlike the hidden flag of an
        // account with no orders.
        for (int id : new int[]{R.id.me_pay_order_flag, R.id.me_send_order_flag, R.id.me_complete_order_flag}) {
            assertEquals("1", ((TextView) me.findViewById(id)).getText().toString());
            assertEquals(View.VISIBLE, me.findViewById(id).getVisibility());
        }
        // 剑南春 is on flash sale from 20:00
        String price = LocalTime.now().getHour() >= 20 ? "388.00" : "428.00";
        // texts gives the shown texts one per line, so this checks that the watched item, its
        // price line and the next item follow each other.
        assertTrue(shown, shown.contains("剑南春水晶剑52度500ml\n￥" + price + "元\n尊尼获加黑牌12年威士忌700ml"));
        assertTrue(shown, shown.contains("热销推荐\n牛栏山二锅头56度500ml"));
        final ImageView avatar = me.findViewById(R.id.iv_user_head_icon);
        // The avatar loads after the text; once drawn, the server log must hold the request for
        // the account's avatar.
        waitFor(() -> avatar.getDrawable() != null);
        assertTrue(server.log().contains("GET /img/avatar-1.png"));

        RecyclerView watched = me.findViewById(R.id.me_watched_goods);
        // Position 1 is the second watched item, and clicking its layout must open goods detail
        // with that item's gc_id.
        watched.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.layout).performClick();
        assertEquals("12", nextStarted(main, GoodsDetailActivity.class).getStringExtra("gc_id"));

        // Each row holds the view to click, the activity it must start and the type extra that
        // intent must carry, null where none is sent.
        Object[][] entries = {
                {R.id.wait_pay_layout, UnionOrderActivity.class, "waitpay"},
                {R.id.wait_send_layout, UnionOrderActivity.class, "send"},
                {R.id.wait_recieve_layout, UnionOrderActivity.class, "recieve"},
                {R.id.wait_complete_layout, UnionOrderActivity.class, "complete"},
                {R.id.wait_back_layout, UnionOrderActivity.class, "moneyback"},
                {R.id.me_favo, FavouriteActivity.class, null},
                {R.id.me_address, AddressActivity.class, null},
                {R.id.me_red, PacketActivity.class, null},
                {R.id.title_right, SettingActivity.class, null}};
        for (Object[] e : entries) {
            me.findViewById((Integer) e[0]).performClick();
            // The cast is unchecked because the class comes out of an Object array.
            @SuppressWarnings("unchecked")
            Intent next = nextStarted(main, (Class<? extends Activity>) e[1]);
            // A null expectation checks that the intent has no type extra.
            assertEquals(e[2], next.getStringExtra("type"));
        }
    }

    @Test
    public void logOutAsksForLoginAgain() {
        login();
        ActivityController<MainActivity> controller = launchMain();
        MainActivity main = controller.get();
        tab(main, MainActivity.FRAGMENT_TAG_ME);
        waitFor(() -> texts(me(main)).contains("牛栏山二锅头56度500ml"));
        SettingActivity settings = settings(main);
        // Main is paused while settings is in front, so resuming it later runs its resume path as
        // on a device.
        controller.pause();
        settings.findViewById(R.id.login_out).performClick();
        nextStarted(settings, LoginActivity.class);
        // Logging out starts login, closes settings and clears the stored key.
        assertTrue(settings.isFinishing());
        assertEquals("", stored(Common.SP_LOGIN_KEY));
        controller.resume();
        // Back on the main screen, the missing login key makes it start the login screen as well.
        nextStarted(main, LoginActivity.class);
    }

    @Test
    public void changeThePassword() {
        MainActivity main = memberCentre("13900000002", "abc123", "李娜");
        SettingActivity settings = settings(main);
        settings.findViewById(R.id.edit_pwd).performClick();
        EditPwdActivity edit = start(EditPwdActivity.class, nextStarted(settings, EditPwdActivity.class));
        // The submit checks the fields in order: old password, new password, confirmation,
        // matching, then the old password on the server.
        clickFor(edit, R.id.edit_pwd_submit, "请输入密码");
        type(edit, R.id.edit_old_pwd, "wrong1");
        clickFor(edit, R.id.edit_pwd_submit, "请输入新密码");
        type(edit, R.id.edit_new_pwd, "fresh9");
        clickFor(edit, R.id.edit_pwd_submit, "请确认新密码");
        type(edit, R.id.edit_comfirm_new_pwd, "fresh8");
        clickFor(edit, R.id.edit_pwd_submit, "两次密码不一致");
        type(edit, R.id.edit_comfirm_new_pwd, "fresh9");
        // Only the server can tell that the old password is wrong, so this toast comes last and
        // the screen stays open.
        clickFor(edit, R.id.edit_pwd_submit, "原密码错误");
        assertFalse(edit.isFinishing());
        type(edit, R.id.edit_old_pwd, "abc123");
        clickFor(edit, R.id.edit_pwd_submit, "修改成功");
        // The screen is already finishing when its success toast is seen.
        assertTrue(edit.isFinishing());

        LoginActivity login = start(LoginActivity.class, new Intent());
        type(login, R.id.login_username, "13900000002");
        type(login, R.id.login_pwd, "abc123");
        // The old password is refused afterwards and the new one logs in.
        clickFor(login, R.id.login_btn_login, "用户名或密码错误");
        logInOn(login, "13900000002", "fresh9");
    }

    /** Writes a small JPEG, as the camera or the crop writes the file it was given. */
    private static byte[] writeJpeg(File file, int size, int colour) throws Exception {
        // The parent folder may not exist yet in the test's file system, and FileOutputStream
        // would fail without it.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colour);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The picture is compressed once into memory, so the bytes written and the bytes returned
        // are the same, ready to compare with what the server stored.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        try (FileOutputStream f = new FileOutputStream(file)) {
            f.write(out.toByteArray());
        }
        return out.toByteArray();
    }

    private static File output(Intent intent) {
        // The screen names its target file through EXTRA_OUTPUT; the test writes the picture to
        // that path as the camera or crop would.
        return new File(((Uri) intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
    }

    /** Answers the crop the screen asked for with a cropped picture and waits for the upload. */
    private byte[] crop(EditPersonalInfoActivity edit, Uri expectedSource, int colour) throws Exception {
        ShadowActivity.IntentForResult cropAsk = shadowOf(edit).getNextStartedActivityForResult();
        // The crop must be asked for on the picture just taken or picked, so its data Uri is
        // checked against the source.
        assertEquals("com.android.camera.action.CROP", cropAsk.intent.getAction());
        assertEquals(expectedSource, cropAsk.intent.getData());
        byte[] cropped = writeJpeg(output(cropAsk.intent), 480, colour);
        ShadowToast.reset();
        // An empty result intent is enough, since the cropped picture is already in the file the
        // crop intent named.
        shadowOf(edit).receiveResult(cropAsk.intent, Activity.RESULT_OK, new Intent());
        waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        return cropped;
    }

    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // Reads in 8 KB chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }

    /**
     * The device's media provider, as far as the camera intent needs it: for an app that targets
     * API 28, starting ACTION_IMAGE_CAPTURE has the platform scan the EXTRA_OUTPUT file
     * (MediaStore.scanFile) and puts the Uri it answers in place of the file Uri. This one
     * answers with the file's own Uri.
     */
    public static class MediaScanner extends ContentProvider {
        /**
         * Returning true tells the platform the provider loaded.
         */
        @Override public boolean onCreate() { return true; }
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            // arg is the path of the file being scanned. The answer puts that file's own Uri back,
            // so the camera intent keeps a file Uri the test can write to.
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        /**
         * The remaining operations are never needed and answer nothing.
         */
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void changeAvatarFromCameraAndGalleryAndTheNickname() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        MainActivity main = memberCentre("13800000001", "123456", "张伟");
        SettingActivity settings = settings(main);
        settings.findViewById(R.id.edit_personal_info).performClick();
        // This screen gets its own controller instead of start, so it can be recreated below.
        ActivityController<EditPersonalInfoActivity> screen = Robolectric.buildActivity(EditPersonalInfoActivity.class,
                nextStarted(settings, EditPersonalInfoActivity.class)).setup();
        EditPersonalInfoActivity edit = screen.get();
        assertEquals("张伟", ((TextView) edit.findViewById(R.id.personal_name)).getText().toString());

        // camera: the picture goes to the file the screen named, then the crop
        edit.findViewById(R.id.personal_header_layout).performClick();
        Dialog choose = ShadowDialog.getLatestDialog();
        choose.findViewById(R.id.btn_take_photo).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        File photo = output(camera.intent);
        // A 960 pixel square picture is written to the file the camera intent named.
        writeJpeg(photo, 960, 0xffcc2200);
        // the system makes the screen anew while the camera is in front
        edit = screen.recreate().get();
        // The result goes to the recreated screen, so that screen must still know its photo file
        // to ask for the crop.
        shadowOf(edit).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        byte[] first = crop(edit, Uri.fromFile(photo), 0xffcc2200);
        // The server keeps the first upload as 1-1.jpg, and its bytes must equal the cropped JPEG.
        assertArrayEquals(first, fetch(server.url() + "/avatar/1-1.jpg"));

        // gallery: a picked file, then the crop
        edit.findViewById(R.id.personal_header_layout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_select_picture).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        // The picked file is placed in the screen's own head icon folder.
        File picked = new File(EditPersonalInfoActivity.HEAD_ICON_DIC, "picked.jpg");
        writeJpeg(picked, 640, 0xff0033aa);
        shadowOf(edit).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        byte[] second = crop(edit, Uri.fromFile(picked), 0xff0033aa);
        // A different colour gives different bytes, so the later check of 1-2.jpg can tell the two
        // uploads apart.
        assertFalse(Arrays.equals(first, second));

        // nickname
        edit.findViewById(R.id.personal_nicky_layout).performClick();
        Dialog nick = ShadowDialog.getLatestDialog();
        // An empty nickname is refused and the dialog stays open.
        clickFor(nick.findViewById(R.id.nicky_confirm), "昵称不能为空");
        ((EditText) nick.findViewById(R.id.nicky_edit)).setText("老张");
        clickFor(nick.findViewById(R.id.nicky_confirm), "修改成功");
        // A saved nickname closes the dialog.
        assertFalse(nick.isShowing());

        // the member centre shows the new name; a new login gets the uploaded avatar from the server
        tab(main, MainActivity.FRAGMENT_TAG_INDEX);
        tab(main, MainActivity.FRAGMENT_TAG_ME);
        // Leaving the tab and coming back shows the new name.
        assertTrue(texts(me(main)).contains("姓名:老张"));
        // A new login has member info fetched again; its avatar now points at the second upload.
        login();
        tab(main, MainActivity.FRAGMENT_TAG_INDEX);
        tab(main, MainActivity.FRAGMENT_TAG_ME);
        waitFor(() -> server.log().contains("GET /avatar/1-2.jpg"));
        assertEquals("老张", stored(Common.SP_USER_NAME));
        // The stored name and the second avatar both come back from the server after the new
        // login.
        assertArrayEquals(second, fetch(server.url() + "/avatar/1-2.jpg"));
    }

    @Test
    public void clearTheCache() throws Exception {
        MainActivity main = memberCentre("13800000001", "123456", "张伟");
        // The file holds 20 * 1024 bytes, so the cache is at least 20 KB. Unless the cache reaches
        // 1 MB, the label ends in KB, and 20 KB alone reads 20.00KB.
        try (FileOutputStream f = new FileOutputStream(new File(main.getCacheDir(), "junk.bin"))) {
            f.write(new byte[20 * 1024]);
        }
        SettingActivity settings = settings(main);
        settings.findViewById(R.id.clear_cache).performClick();
        ClearCacheActivity clear = start(ClearCacheActivity.class, nextStarted(settings, ClearCacheActivity.class));
        TextView size = clear.findViewById(R.id.cache_size);
        assertTrue(size.getText().toString(), size.getText().toString().endsWith("KB"));
        clickFor(clear, R.id.clear_cache, "清除成功");
        // After clearing, less than 1 KB is left, and a size under 1 KB is shown as 0K.
        assertEquals("0K", size.getText().toString());
        List<String> left = Arrays.asList(main.getCacheDir().list());
        // The file itself is deleted, not just left out of the shown size.
        assertFalse(left.toString(), left.contains("junk.bin"));
        // A second clear finds nothing to remove and shows a different toast.
        clickFor(clear, R.id.clear_cache, "暂无缓存");
    }
}
