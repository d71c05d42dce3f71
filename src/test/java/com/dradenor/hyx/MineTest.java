package com.dradenor.hyx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.raltenex.sdk.common.Utils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MineTest {
    @Before
    public void setUp() throws Exception {
        App.startServer();
    }

    @After
    public void tearDown() {
        App.stopServer();
    }

    /** The profile opens its editor; a photo taken reaches the page and is uploaded with the edits. */
    @Test
    public void profileEditWithNewAvatar() throws Exception {
        PublicActivity main = App.login();
        App.clickText(main, "我的");
        App.click(main, R.id.mine_userinfo);
        final PublicActivity info = App.waitPage("userinfo");
        shows(info, "[张三]");
        assertTrue(App.texts(info), App.texts(info).contains("[销售经理]"));
        final Drawable shown = ((ImageView) info.findViewById(R.id.mui_avatar)).getDrawable();
        App.click(info, R.id.head_rightbtn);
        final PublicActivity edit = App.waitPage("userinfo_edit");
        ImageView avatar = (ImageView) edit.findViewById(R.id.mue_avatar);
        Drawable placeholder = avatar.getDrawable();
        App.click(edit, R.id.mue_avatar);
        App.clickText(edit, "拍照");
        ShadowActivity.IntentForResult camera = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri out = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream os = edit.getContentResolver().openOutputStream(out)) {
            picture(Color.BLUE).compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        shadowOf(edit).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEquals(1, edit.currentface.selpicarr.size());
        assertNotSame("handlerphoto shows the new picture", placeholder, avatar.getDrawable());

        App.type(edit, R.id.mu_nickname_label, "张三丰");
        App.type(edit, R.id.mu_email_label, "zhangsan@");
        App.click(edit, R.id.head_rightbtn);
        assertEquals("邮箱格式不正确", App.toast());
        App.type(edit, R.id.mu_email_label, "zsf@example.com");
        App.click(edit, R.id.head_rightbtn);
        shows(edit, "[修改成功]");
        App.clickText(edit, "确定");
        App.waitPage("userinfo");
        shows(info, "[张三丰]");
        assertTrue(App.texts(info).contains("[zsf@example.com]"));
        assertTrue("the locked organization is kept", App.texts(info).contains("[销售部]"));
        String url = App.stored("users", "userid", "zhangsan_1001").getString("avatar");
        assertTrue(url, url.contains("/_img/1001/"));
        assertNotNull(App.server.object(url.substring(url.indexOf("_img/"))));
        App.until("the new avatar on the profile", new Callable<Boolean>() {
            public Boolean call() {
                return ((ImageView) info.findViewById(R.id.mui_avatar)).getDrawable() != shown;
            }
        });
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) info.findViewById(R.id.mui_avatar)).getDrawable()).getBitmap();
        int pixel = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        assertTrue("the blue photo", Color.blue(pixel) > 200 && Color.red(pixel) < 50);
    }

    /** A wrong old password is refused by the server; the right one changes it. */
    @Test
    public void passwordChange() {
        PublicActivity setting = settings(App.login());
        App.click(setting, R.id.setting_password);
        PublicActivity page = App.waitPage("editpassword");
        App.type(page, R.id.epw_oldpwtxt, "111111");
        App.type(page, R.id.epw_newpwtxt, "abc_123");
        App.type(page, R.id.epw_newpwstxt, "abc_123");
        App.click(page, R.id.epw_surebtn);
        shows(page, "[原始密码错误]");
        App.clickText(page, "确定");
        App.type(page, R.id.epw_oldpwtxt, App.PASSWORD);
        App.click(page, R.id.epw_surebtn);
        shows(page, "[修改成功]");
        App.clickText(page, "确定");
        App.waitPage("setting");
        assertEquals(Utils.string2MD5("abc_123").toUpperCase(), App.stored("accounts", "login", App.USER).optString("password"));
    }

    /** wangwu binds a phone from the settings with the texted code and sees it bound. */
    @Test
    public void phoneBinding() {
        PublicActivity setting = settings(App.login("wangwu", "wangwu88"));
        App.click(setting, R.id.setting_linkphone);
        final PublicActivity page = App.waitPage("linkphone");
        assertEquals("绑定手机号", page.titleTxt.getText().toString());
        App.type(page, R.id.linkp_phonetxt, "1390000");
        App.click(page, R.id.linkp_codebtn);
        assertEquals("请输入正确的手机号码", App.toast());
        App.type(page, R.id.linkp_phonetxt, "13900000007");
        App.click(page, R.id.linkp_codebtn);
        App.clickText(page, "好");
        App.until("code texted", new Callable<Boolean>() {
            public Boolean call() {
                return App.toast().equals("验证码已发送至13900000007");
            }
        });
        App.type(page, R.id.linkp_codetxt, App.server.table("phonecodes").get(0).optString("code"));
        App.click(page, R.id.linkp_surebtn);
        shows(page, "[绑定成功]");
        App.clickText(page, "确定");
        PublicActivity over = App.waitPage("linkphone_over");
        assertTrue(App.texts(over), App.texts(over).contains("[当前手机号\n13900000007]"));
        assertEquals("13900000007", App.stored("users", "userid", "wangwu_1001").optString("phone"));
        App.click(over, R.id.lpo_editphonebtn);
        assertEquals("解绑手机号", App.waitPage("linkphone").titleTxt.getText().toString());
    }

    /** The settings, the notice settings and the version page with a newer version to download. */
    @Test
    public void settingsNoticeAndVersion() {
        final PublicActivity main = App.login();
        App.server.setAppVersion("2.0", 0);
        PublicActivity setting = settings(main);
        App.click(setting, R.id.setting_autobtn);
        assertTrue(App.sp().appinfo.getBoolean("isautoup", false));
        App.click(setting, R.id.setting_notice);
        PublicActivity notice = App.waitPage("notice");
        assertFalse(notice.findViewById(R.id.notice_start).isShown());
        App.click(notice, R.id.setting_disturd);
        assertTrue(App.texts(notice), App.texts(notice).contains("[08 : 00]") && App.texts(notice).contains("[18 : 00]"));
        App.click(notice, R.id.setting_sound);
        assertTrue(App.sp().appinfo.getBoolean("un_disturb", false) && !App.sp().appinfo.getBoolean("is_nt_sound", true));
        App.click(notice, R.id.head_backbtn);
        App.click(App.waitPage("setting"), R.id.head_backbtn);
        App.waitPage("main");

        App.click(main, R.id.mine_build);
        final PublicActivity build = App.waitPage("build");
        shows(build, "[已有新版本：慧营销Android版2.0]");
        App.click(build, R.id.version_btn);
        App.clickText(build, "升级");
        App.until("the download", new Callable<Boolean>() {
            public Boolean call() {
                return App.texts(build).matches(".*\\[(\\S+)/\\1\\].*");
            }
        });
        App.clickText(build, "取消");
        App.click(build, R.id.head_backbtn);
        shows(main, "[版本更新][(有新版本)]");
    }

    /** Help leads to the feedback page; an empty text is refused; the text and a picture are stored. */
    @Test
    public void helpAndFeedbackWithPicture() throws Exception {
        PublicActivity main = App.login();
        App.clickText(main, "我的");
        App.click(main, R.id.mine_help);
        PublicActivity help = App.waitPage("help");
        App.click(help, R.id.help_suggest);
        final PublicActivity page = App.waitPage("suggest");
        App.click(page, R.id.head_rightbtn);
        assertEquals("反馈内容不能为空", App.toast());
        App.click(page, R.id.suggest_addpic);
        ShadowActivity.IntentForResult gallery = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        Uri uri = Uri.parse("content://media/external/images/media/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture(Color.GREEN).compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(page.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(page).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(uri));
        LinearLayout list = (LinearLayout) page.findViewById(R.id.suggest_pic_listview);
        assertEquals("thumbnail before the add button", 2, list.getChildCount());
        list.getChildAt(0).performClick();
        PublicActivity big = App.waitPage("bigimg");
        assertTrue(App.texts(big), App.texts(big).contains("[1/1]"));
        App.click(big, R.id.head_backbtn);
        App.waitPage("suggest");
        assertEquals(2, list.getChildCount());

        App.type(page, R.id.suggest_info, "希望增加导出功能");
        App.type(page, R.id.suggest_tel, "13800000001");
        App.click(page, R.id.head_rightbtn);
        shows(page, "[感谢您的反馈]");
        JSONObject row = App.server.table("suggests").get(0);
        assertEquals("希望增加导出功能", row.optString("info"));
        String pic = row.optString("pic");
        assertTrue(pic, pic.contains("/_img/1001/"));
        assertNotNull(App.server.object(pic.substring(pic.indexOf("_img/"))));
        App.clickText(page, "确定");
        App.waitPage("help");
    }

    private static PublicActivity settings(PublicActivity main) {
        App.clickText(main, "我的");
        App.click(main, R.id.mine_setting);
        return App.waitPage("setting");
    }

    private static void shows(final Activity page, final String text) {
        App.until(text, new Callable<Boolean>() {
            public Boolean call() {
                return App.texts(page).contains(text);
            }
        });
    }


    private static Bitmap picture(int color) {
        Bitmap b = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }
}
