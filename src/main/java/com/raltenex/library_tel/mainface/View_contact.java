/*
 * Shows a contact list in a pull-to-refresh ListView with a letter index bar along the right edge.
 * A ContactThread is started and hands the contacts to a Handler as the message object; that
 * Handler turns blank sort keys into "#", records the first row of each key in sortindex and
 * sortarr, marks those rows as group headers, and switches between the list and an empty-state
 * view. Touching a letter in the index scrolls to that key's first row and shows the letter in a
 * separate overlay window, which a delayed OverlayThread hides again. Pulling to refresh posts
 * another OverlayThread that reloads the contacts, and phone-button taps in a row are passed to
 * onHandlerClick.
 */
package com.raltenex.library_tel.mainface;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.raltenex.library_tel.R;
import com.raltenex.library_tel.module.FQ_PhonePad;
import com.raltenex.library_tel.obj.Obj_contact;
import com.raltenex.sdk.common.Utils;
import com.raltenex.sdk.module.SortView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class View_contact extends RelativeLayout {


    //首字母滚动
    private OverlayThread overlayThread;
    /**
     * Large letter popup shown while the index bar is touched; it lives in its own WindowManager
     * window, not in this layout.
     */
    private TextView overlay;
    private SortView sortview;
    /**
     * Single Handler, created on the constructing thread's Looper, used for every delayed
     * overlay-hide and refresh task.
     */
    private Handler handler = new Handler();

    private SwipeRefreshLayout tr_scroll;
    public ListView tr_listview;
    private LinearLayout null_ctview;

    /**
     * Set by the owner (the phone pad assigns it). While it is null, taps on a row's phone button
     * do nothing.
     */
    public FQ_PhonePad.OnHandlerClick onHandlerClick = null;

    //联系人数据阵列
    public ArrayList<Obj_contact> contactsarr = new ArrayList<Obj_contact>();

    //索引hash
    private Map<String,Integer> sortindex = new HashMap<String,Integer>();
    /**
     * The same keys in order of first appearance, passed to the index bar as the letters it shows.
     */
    private ArrayList<String> sortarr = new ArrayList<String>();

    public View_contact(Context context) {
        super(context);
        initview();
    }

    private void initview() {
        this.setBackgroundColor(Color.WHITE);
        // The empty-state view is added at index 0 so that it sits beneath the list and the index
        // bar, which are added later.
        null_ctview = Utils.getnull_view(getContext(), R.drawable.work_null, "\u6ca1\u6709\u8054\u7cfb\u4eba");
        addView(null_ctview, 0);
        tr_scroll = new SwipeRefreshLayout(getContext());
        tr_scroll.setBackgroundColor(0xffE0E0E0);
        // A refresh does not reload at once: it posts a reload task with a one-second delay, and
        // the spinner stays on until the contact Handler clears it.
        tr_scroll.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                OverlayThread li = new OverlayThread("reflush_contact");
                handler.removeCallbacks(li);
                handler.postDelayed(li, 1000);
            }
        });
        tr_scroll.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tr_scroll);
        tr_listview = new ListView(getContext());
        tr_listview.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        tr_listview.setDividerHeight(0);
        tr_scroll.addView(tr_listview);
        sortview = new SortView(getContext());
        // Index bar is 20dp wide and pinned to the top-right corner, with a 40dp top margin and a
        // 100dp bottom margin.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(Utils.dp2px(getContext(), 20), ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.topMargin = Utils.dp2px(getContext(), 40);
        lp.bottomMargin = Utils.dp2px(getContext(), 100);
        sortview.setLayoutParams(lp);
        sortview.setOnTouchingLetterChangedListener(new SortView.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Only letters that exist in sortindex react, so touching a letter with no
                // contacts leaves the list and the overlay unchanged. Cancelling the pending hide
                // and posting it again keeps the overlay up while the finger moves and hides it
                // one second after the last change.
                if(s != null && !s.equals("") && sortindex.containsKey(s)){
                    overlay.setText(s);
                    overlay.setVisibility(View.VISIBLE);
                    handler.removeCallbacks(overlayThread);
                    handler.postDelayed(overlayThread, 1000);
                    tr_listview.setSelection(sortindex.get(s));
                }
            }
        });
        addView(sortview);
        // The overlay is created before contacts are loaded, so it already exists when the index
        // bar first calls back.
        initOverlay();
        // Must run last, because the Handler it installs uses sortview, null_ctview, tr_listview
        // and tr_scroll, all created above.
        inittoucher();
    }

    private void inittoucher(){
        ContactThread li = new ContactThread(getContext(), "get_contact", new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Replaces the whole list on every load, so a refresh never adds onto the old
                // entries.
                contactsarr = (ArrayList<Obj_contact>) msg.obj;
                sortindex.clear();
                sortarr.clear();
                for(int i = 0;i < contactsarr.size();i ++){
                    Obj_contact obj = contactsarr.get(i);
                    String skey = obj.getSort_key();
                    // A null or empty sort key is stored back on the object as "#", so both the
                    // index and the row header show "#".
                    if(skey == null || skey.equals("")){
                        skey = "#";
                        obj.setSort_key(skey);
                    }
                    // The first contact of each key becomes a header row. For keys A, A, B: rows 0
                    // and 2 get the header flag, sortindex is {A:0, B:2}, and sortarr is [A, B].
                    if(sortindex.get(skey) == null){
                        obj.setShowkey(true);
                        sortindex.put(skey, i);
                        sortarr.add(skey);
                    }
                }
                String[] sa = new String[sortarr.size()];
                sortarr.toArray(sa);
                // With contacts, the index letters are set and a new adapter is built over the
                // fresh list; with none, the list is hidden and the empty-state view shows.
                if(contactsarr != null && contactsarr.size() > 0){
                    sortview.setsortarr(sa);
                    null_ctview.setVisibility(View.GONE);
                    tr_listview.setVisibility(View.VISIBLE);
                    tr_listview.setAdapter(new Adapter_contact(getContext(), contactsarr));
                }else{
                    tr_listview.setVisibility(View.GONE);
                    null_ctview.setVisibility(View.VISIBLE);
                }
                // Runs on both branches, so the pull-to-refresh spinner stops whether or not any
                // contacts came back.
                tr_scroll.setRefreshing(false);
            }
        });
        li.start();
    }

    private void initOverlay(){
        // This one instance is what the letter callback cancels and reposts, so only one hide is
        // ever pending.
        overlayThread = new OverlayThread("sortkey");
        overlay = new TextView(getContext());
        overlay.setPadding(Utils.dp2px(getContext(),10), Utils.dp2px(getContext(),10), Utils.dp2px(getContext(),10), Utils.dp2px(getContext(),10));
        overlay.setTextColor(0xff333333);
        overlay.setBackgroundColor(0x66666666);
        overlay.setVisibility(View.INVISIBLE);
        // Wrap-content application window with a translucent pixel format, so the semi-transparent
        // background blends with the screen behind it.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
            WindowManager.LayoutParams.TYPE_APPLICATION,
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            PixelFormat.TRANSLUCENT);
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // The overlay is a separate window that is neither focusable nor touchable, so touches
        // pass through to the list below; it is added here and removed when this view is detached.
        wm.addView(overlay, lp);
    }

    /**
     * On the first attach the overlay is already in a window from initOverlay, so nothing happens.
     * After a detach removed it, it is added back using the layout params it kept from the earlier
     * addView.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (overlay.getParent() == null) {
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            wm.addView(overlay, overlay.getLayoutParams());
        }
    }

    /**
     * The overlay window is removed synchronously before the superclass detaches, so the window
     * does not stay on screen after this view is gone.
     */
    @Override
    protected void onDetachedFromWindow() {
        if (overlay.getParent() != null) {
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            wm.removeViewImmediate(overlay);
        }
        super.onDetachedFromWindow();
    }

    /**
     * Despite the name, this is a Runnable run on the shared Handler. The type string picks the
     * action: "sortkey" hides the overlay, "reflush_contact" reloads the contacts, and any other
     * value does nothing.
     */
    private class OverlayThread implements Runnable {
        private String type = "";
        public OverlayThread(String type) { this.type = type;}
        @Override
        public void run() {
            if(type.equals("sortkey"))overlay.setVisibility(View.GONE);
            else if(type.equals("reflush_contact")){
                inittoucher();
            }
        }
    }

    /**
     * Keeps a reference to the list it is given rather than a copy, and reads header flags and
     * sort keys from the objects the load Handler has already prepared.
     */
    public class Adapter_contact extends BaseAdapter {
        private ArrayList<Obj_contact> listarr = new ArrayList<Obj_contact>();
        private Context context;

        public Adapter_contact(Context context, ArrayList<Obj_contact> listarr) {
            this.listarr = listarr;
            this.context = context;
        }
        public int getCount() { return listarr.size(); }
        public Object getItem(int pos) { return listarr.get(pos); }
        /**
         * Row id is simply the position.
         */
        public long getItemId(int pos) { return pos; }
        public boolean isEnabled(int pos) { return true; }

        /**
         * Recycles row views: the first time, the child views are looked up and cached in a
         * ViewHolder stored as the tag; on reuse, the cached holder is read back.
         */
        public View getView(final int position, View view, ViewGroup parent) {
            ViewHolder mHolder;
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_sdk_voip_contact, null);
                mHolder = new ViewHolder();
                mHolder.name_txt = (TextView)view.findViewById(R.id.item_cr_name);
                mHolder.phone_txt = (TextView)view.findViewById(R.id.item_cr_phonenum);
                mHolder.phonebtn = (ImageView)view.findViewById(R.id.item_cr_phonebtn);
                mHolder.sortkey_txt = (TextView)view.findViewById(R.id.item_cr_sortkey);
                mHolder.line = (ImageView)view.findViewById(R.id.item_cr_line);
                view.setTag(mHolder);
            }else mHolder = (ViewHolder)view.getTag();
            Obj_contact ms = listarr.get(position);
            // An empty contact name shows a fixed placeholder instead of a blank row.
            mHolder.name_txt.setText(ms.getContact_name().equals("") ? "未知" : ms.getContact_name());
            // Contact_phone entries are expected as "<something><raltenex><number>"; index 1 is the
            // part after the first separator, and the first entry must exist.
            final String phone = ms.getContact_phone().get(0).split("<raltenex>")[1];
            mHolder.phone_txt.setText(phone);
            // A new listener is set on every bind so that a recycled row calls the number of the
            // contact it now shows, not an earlier one.
            mHolder.phonebtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(onHandlerClick != null)onHandlerClick.handlercallphone(phone);
                }
            });
            // Both branches set both views because a recycled row may still carry the other state:
            // header rows show the key label and hide the divider line, and other rows do the
            // reverse.
            if(ms.getShowkey()){
                mHolder.sortkey_txt.setVisibility(View.VISIBLE);
                mHolder.sortkey_txt.setText(ms.getSort_key());
                mHolder.line.setVisibility(View.GONE);
            }else{
                mHolder.sortkey_txt.setVisibility(View.GONE);
                mHolder.line.setVisibility(View.VISIBLE);
            }
            return view;
        }
    }
    /**
     * Holds one row's child views so that getView can skip findViewById on recycled rows.
     */
    public class ViewHolder {
        public TextView name_txt;
        public TextView phone_txt;
        public ImageView phonebtn;
        public TextView sortkey_txt;
        public ImageView line;
    }

}
