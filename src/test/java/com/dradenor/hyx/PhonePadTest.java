package com.dradenor.hyx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.Gravity;
import android.view.View;

import com.raltenex.library.module.FQ_MoreView;
import com.raltenex.library_tel.common.Utils_pjsip;
import com.raltenex.library_tel.module.FQ_PhonePad;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The phone pad control of library_tel, used by a host page that dials through its OnHandlerClick;
 * the icon grid of library, which reports the tapped cell to its host.
 */
@RunWith(RobolectricTestRunner.class)
public class PhonePadTest {
    @Before
    public void setUp() throws Exception {
        App.startServer();
    }

    @After
    public void tearDown() {
        Utils_pjsip.currentCall = null;
        App.stopServer();
    }

    @Test
    public void padDialsTypedNumberAndAddressBookContact() throws Exception {
        long t0 = System.currentTimeMillis();
        // 手机通讯录里有一位联系人
        Robolectric.buildContentProvider(AddressBook.class).create(ContactsContract.AUTHORITY);
        final PublicActivity main = App.login();

        // 宿主页面：网络电话键和联系人的拨号都走当前线路
        final FQ_PhonePad[] pad = new FQ_PhonePad[1];
        pad[0] = new FQ_PhonePad(main, false, new FQ_PhonePad.OnHandlerClick() {
            @Override
            public void handlercallphone(String phonenum) {
                Utils_pjsip.handler_call_out(main, App.sp().sel_sip, phonenum);
            }

            @Override
            public void handlerkeyclick(int key) {
                if (key == 23) {
                    Utils_pjsip.handler_call_out(main, App.sp().sel_sip, pad[0].getphonenum());
                }
            }
        });
        pad[0].showAtLocation(main.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        View v = pad[0].getContentView();
        keys(v, "01");
        tap(v, R.id.call_net_btn);
        assertEquals("请输入正确的电话号码", App.toast());
        keys(v, "065550001");
        assertEquals("01065550001", pad[0].getphonenum());
        tap(v, R.id.call_net_btn);
        hangUp("010-65550001");

        tap(v, R.id.tab_cr_btn);
        App.until("address book", new Callable<Boolean>() {
            public Boolean call() {
                return pad[0].view_contact.tr_listview.getChildCount() > 0;
            }
        });
        View row = pad[0].view_contact.tr_listview.getChildAt(0);
        assertTrue(App.find(row, "李雷") != null);
        tap(row, R.id.item_cr_phonebtn);
        hangUp("138-0013-8000");

        // 通话记录页：最新的在前
        tap(v, R.id.tab_cl_btn);
        pad[0].view_calllog.initcall_log(App.sp().sel_sip, App.sp().login);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("13800138000", pad[0].view_calllog.listarr.get(0).getCh_num());
        assertEquals("01065550001", pad[0].view_calllog.listarr.get(1).getCh_num());
        CallsTest.uploaded("01065550001", t0);
        CallsTest.uploaded("13800138000", t0);
    }

    @Test
    public void moreViewReportsTappedCell() {
        Activity host = Robolectric.setupActivity(Activity.class);
        FQ_MoreView grid = new FQ_MoreView(host);
        ArrayList<FQ_MoreView.Obj_FQ_More> cells = new ArrayList<>();
        cells.add(new FQ_MoreView.Obj_FQ_More(R.drawable.icon, "拍照"));
        cells.add(new FQ_MoreView.Obj_FQ_More(R.drawable.icon, "位置"));
        final List<FQ_MoreView.Obj_FQ_More> got = new ArrayList<>();
        grid.setOnSelectListener(new FQ_MoreView.OnSelectListener() {
            @Override
            public void OnSelect(FQ_MoreView.Obj_FQ_More item) {
                got.add(item);
            }
        });
        grid.initView(cells);
        host.setContentView(grid);
        shadowOf(Looper.getMainLooper()).idle();
        App.row(host, "位置");
        assertEquals(Collections.singletonList(cells.get(1)), got);
    }

    /** The phone's address book: one contact with one number. */
    public static class AddressBook extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor book = new MatrixCursor(new String[]{"display_name", "data1", "contact_id", "photo_id", "data2", "data3"});
            book.addRow(new Object[]{"李雷", "+86 138-0013-8000", 7L, 0L, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE, ""});
            return book;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static void keys(View pad, String digits) {
        for (char c : digits.toCharArray()) {
            tap(pad, pad.getResources().getIdentifier("keynum_" + c, "id", pad.getContext().getPackageName()));
        }
    }

    private static void tap(View root, int id) {
        View b = root.findViewById(id);
        assertTrue(b.isShown());
        b.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The call screen shows the number; the user hangs up before the far end answers. */
    private static void hangUp(String shown) {
        Activity screen = CallsTest.screen();
        App.waitText(screen, shown);
        App.click(screen, R.id.call_phone_nobtn);
        App.until("call screen closed", new Callable<Boolean>() {
            public Boolean call() {
                return !(App.top() instanceof com.raltenex.library_tel.ScreenActivity);
            }
        });
    }
}
