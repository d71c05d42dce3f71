package com.dradenor.hyx;

import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.json.JSONObject;
import org.robolectric.Shadows;

import java.util.concurrent.Callable;

/** Steps the CRM tests share: reaching the CRM tab, waiting for words, tapping list rows. */
class CrmSteps {
    static final String ORG = "青禾贸易";

    /** Logs in as zhangsan; with an enterprise name, that one is picked on the choice page. */
    static PublicActivity crm(String entp) {
        PublicActivity main;
        if (entp == null) {
            main = App.login();
        } else {
            PublicActivity login = App.start();
            App.type(login, R.id.login_username, App.USER);
            App.type(login, R.id.login_password, App.PASSWORD);
            App.click(login, R.id.login_surebtn);
            App.clickText(App.waitPage("select_entp"), entp);
            main = App.waitPage("main");
        }
        App.clickText(main, "CRM");
        waitText("客户总数");
        return main;
    }

    /** The page's texts and those of every dialog still showing (the alert may lie under a spinner). */
    static String screen() {
        StringBuilder sb = new StringBuilder(texts(App.top().getWindow().getDecorView()));
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                sb.append(" | dialog:").append(texts(d.getWindow().getDecorView()));
            }
        }
        return sb.toString();
    }

    private static String texts(View v) {
        if (!v.isShown()) {
            return "";
        }
        String s = v instanceof TextView && ((TextView) v).getText().length() > 0 ? "[" + ((TextView) v).getText() + "]" : "";
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                s += texts(((ViewGroup) v).getChildAt(i));
            }
        }
        return s;
    }

    /** Taps the text in the newest showing dialog that has it, or else on the page. */
    static void tap(String text) {
        java.util.List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            View v = shown.get(i).isShowing() ? find(shown.get(i).getWindow().getDecorView(), text) : null;
            if (v != null) {
                while (!v.isClickable() && v.getParent() instanceof View) {
                    v = (View) v.getParent();
                }
                v.performClick();
                Shadows.shadowOf(Looper.getMainLooper()).idle();
                App.sync();
                return;
            }
        }
        App.clickText(App.top(), text);
    }

    static void waitText(final String text) {
        App.until(text, new Callable<Boolean>() {
            public Boolean call() {
                return screen().contains(text);
            }
        });
    }

    static void waitGone(final String text) {
        App.until(text + " gone", new Callable<Boolean>() {
            public Boolean call() {
                return !screen().contains(text);
            }
        });
    }

    /** Opens a page of the CRM tab (or any page) by a shown word and waits for its kind. */
    static PublicActivity open(String text, String kind) {
        App.clickText(App.top(), text);
        return App.waitPage(kind);
    }

    static PublicActivity click(int id, String kind) {
        App.click(App.top(), id);
        return App.waitPage(kind);
    }

    /** Taps the list row showing this text, as a finger on the row does. */
    static void tapRow(String text) {
        View v = find(App.top().getWindow().getDecorView(), text);
        assertTrue("row " + text + " in " + screen(), v != null);
        while (!(v.getParent() instanceof AdapterView)) {
            v = (View) v.getParent();
        }
        AdapterView<?> list = (AdapterView<?>) v.getParent();
        int position = list.getPositionForView(v);
        list.performItemClick(v, position, list.getItemIdAtPosition(position));
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        App.sync();
    }

    /** Drags a pull list down (from its top) or up (from its end) by 100dp and lets go. */
    static void pull(View list, boolean down) {
        float x = list.getWidth() / 2f, y = down ? 20 : list.getHeight() - 20;
        float dy = (down ? 100 : -100) * list.getResources().getDisplayMetrics().density;
        long t = android.os.SystemClock.uptimeMillis();
        int[] actions = {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_MOVE,
                android.view.MotionEvent.ACTION_MOVE, android.view.MotionEvent.ACTION_UP};
        float[] at = {0, dy / 2, dy, dy};
        for (int i = 0; i < actions.length; i++) {
            android.view.MotionEvent e = android.view.MotionEvent.obtain(t, t + i * 20, actions[i], x, y + at[i], 0);
            list.dispatchTouchEvent(e);
            e.recycle();
        }
        // the label under or over the list shows until the reply is in
        final ViewGroup pull = (ViewGroup) list;
        App.until("refresh done", new Callable<Boolean>() {
            public Boolean call() {
                return !pull.getChildAt(0).isShown() && !pull.getChildAt(2).isShown();
            }
        });
    }

    /** The shown input of the form row labelled with this text. */
    static android.widget.EditText input(String label) {
        View v = find(App.top().getWindow().getDecorView(), label);
        assertTrue("field " + label + " in " + screen(), v != null);
        ViewGroup row = (ViewGroup) v.getParent();
        for (int i = 0; i < row.getChildCount(); i++) {
            if (row.getChildAt(i) instanceof android.widget.EditText && row.getChildAt(i).isShown()) {
                return (android.widget.EditText) row.getChildAt(i);
            }
        }
        throw new AssertionError("no input by " + label);
    }

    /** Opens a chooser from the row labelled so, picks the shown choice, and waits to be back. */
    static void choose(String label, String kind, String... choices) {
        PublicActivity form = (PublicActivity) App.top();
        App.clickText(form, label);
        for (String c : choices) {
            App.waitPage(kind);
            waitText(c);
            View v = find(App.top().getWindow().getDecorView(), c);
            while (v != null && !(v instanceof AdapterView)) {
                v = v.getParent() instanceof View ? (View) v.getParent() : null;
            }
            if (v != null) {
                tapRow(c);
            } else {
                App.clickText(App.top(), c);
            }
        }
        App.until("back from " + kind, new Callable<Boolean>() {
            public Boolean call() {
                return App.top() == form;
            }
        });
    }

    static View find(View v, String text) {
        if (!v.isShown()) {
            return null;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

}
