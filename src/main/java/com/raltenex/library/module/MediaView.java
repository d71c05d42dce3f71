/*
 * Builds a selectable grid or list of media files found on the device and tracks which ones the
 * user picks. On construction, initview asks Utils.listAlldir for paths of the given type and
 * wraps each path in an Obj_File, marking those whose path matches the preselected list. It then
 * attaches PicAdapter, a four-column thumbnail grid, or for type 2 AudioAdapter, a one-column list
 * of names. PicAdapter starts a ReceiveThread for each shown item that lacks a thumbnail, and the
 * thread posts the bitmap to handler, which stores it on the item and refreshes the adapter. Item
 * clicks flip each entry's issel flag and keep selfilearr in step, then tell the listener.
 */
package com.raltenex.library.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltenex.library.R;
import com.raltenex.sdk.common.Utils;
import com.raltenex.sdk.common.Utils_Image;
import com.raltenex.sdk.obj.Obj_File;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MediaView extends LinearLayout {

    /**
     * Told about every item click, the camera tile included; may be null, in which case clicks
     * only toggle selection.
     */
    private OnImgPickerClickListener onlistenr;
    /**
     * Backing list for both adapters; when the camera tile is on, index 0 holds an empty Obj_File,
     * so grid positions, thumbnail message indexes and list indexes all match.
     */
    private ArrayList<Obj_File> filearr = new ArrayList<>();
    /**
     * Items currently picked, in the order they were picked, kept in step with each item's issel
     * flag by the click handler and seeded with preselected matches in initview.
     */
    public ArrayList<Obj_File> selfilearr = new ArrayList<>();
    private Context context;
    public BaseAdapter apt;
    /**
     * Only the four-argument constructor can clear this, and it forces it false for any type other
     * than 0.
     */
    private Boolean isshowcamera = true;
    /**
     * Also stamped on each Obj_File, where ReceiveThread uses it to choose how a thumbnail is
     * made; 2 switches to the list layout.
     */
    private int type = 0;//0图片 1视频 2音频
    /**
     * Earlier picks, matched against scanned files by path only.
     */
    private List<Obj_File> hasselpicarr = new ArrayList<>();

    /**
     * Made with no looper argument, so handleMessage runs on the thread that built the view, which
     * lets worker threads hand bitmaps back for UI work.
     */
    public Handler handler = new Handler() {// 创建消息处理器对象

        @Override
        public void handleMessage(Message msg) {
            // Messages with what 1 carry the item index in arg1 and the thumbnail in obj, as sent
            // by ReceiveThread.
            if (msg.what == 1) {
                int index = msg.arg1;
                Bitmap thumBit = (Bitmap) msg.obj;
                if (thumBit == null || MediaView.this == null) {
                    return;
                }
                // Bounds check on the index: with 5 items, index 4 passes and index 5 is dropped.
                if (MediaView.this.filearr != null && MediaView.this.filearr.size() >= index + 1) {
                    Obj_File obj = MediaView.this.filearr.get(index);
                    if (obj != null) {
                        // Stores the copy made by Utils_Image.toRectPic and clears the loading
                        // flag set in PicAdapter.getView.
                        obj.setPicthum(Utils_Image.toRectPic(thumBit));
                        obj.setIsload(false);
                    }
                    if (MediaView.this.apt != null) {
                        MediaView.this.apt.notifyDataSetChanged();
                    }

                }
            }
        }
    };

    /**
     * Builds one item's thumbnail off the UI thread and sends it to handler; it never touches
     * views itself.
     */
    private class ReceiveThread extends Thread {
        String url = "";
        Obj_File obj;
        int index = 0;

        ReceiveThread(int index, Obj_File obj) {
            this.index = index;
            this.obj = obj;
            // A null obj leaves url empty, so run does nothing and no message is sent.
            if (obj != null) {
                url = obj.getFile_path();
            }
        }

        @Override
        public void run() {
            if (!url.equals("")) {
                Bitmap thumBit = null;
                // Images are decoded at a quarter of the screen width on both sides, matching the
                // four columns; videos use Utils.getVideoThumbnail; audio always gets the pic_null
                // placeholder.
                if (obj.getFile_type() == 0) {
                    thumBit = Utils_Image.getDisk_thumBit(url, Utils.getScreenWidth(context) / 4, Utils.getScreenWidth(context) / 4);
                } else if (obj.getFile_type() == 1) {
                    thumBit = Utils
                            .getVideoThumbnail(url, context);
                } else if (obj.getFile_type() == 2) {
                    thumBit = Utils_Image.getbitmapfromdraw(context,
                            R.drawable.pic_null);
                }
                // A failed decode falls back to the placeholder, so the cell still receives a
                // bitmap.
                if (thumBit == null) {
                    thumBit = Utils_Image.getbitmapfromdraw(context,
                            R.drawable.pic_null);
                }
                if (thumBit != null) {
                    Utils.println("url============>" + url);
                    Message message = new Message();// 创建消息对象
                    message.what = 1;// 为消息对象的what成员简单赋值
                    message.arg1 = index;
                    message.obj = thumBit;
                    handler.sendMessage(message);// 将消息对象发送给消息处理器
                }
            }
        }
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initview();
    }

    public MediaView(Context context) {
        super(context);
        this.context = context;
        initview();
    }

    /**
     * Only this constructor sets preselection, camera tile and type; the others keep an empty
     * preselection, the camera tile and type 0.
     */
    public MediaView(Context context, List<Obj_File> hasselpicarr, Boolean isshowcamera, int type) {
        super(context);
        this.context = context;
        this.hasselpicarr = hasselpicarr;
        this.isshowcamera = isshowcamera;
        this.type = type;
        // Set before initview runs, because initview reads both type and isshowcamera.
        if (type != 0)
            this.isshowcamera = false;
        initview();
    }

    /**
     * Creates the grid, fills filearr, and wires the adapter and click handling; run once from
     * each constructor.
     */
    private void initview() {
        GridView gv = new GridView(context);
        // Type 2 gets a one-column list with 1-unit gaps on a grey backing; other types get four
        // columns with 10-unit padding and gaps, which PicAdapter's cell width assumes.
        if (type == 2) {
            gv.setNumColumns(1);
            gv.setVerticalSpacing(Utils.dip2px(context, 1));
            gv.setBackgroundColor(0xffe6e6e6);
        } else {
            gv.setNumColumns(4);
            gv.setPadding(Utils.dip2px(context, 10), Utils.dip2px(context, 10), Utils.dip2px(context, 10), Utils.dip2px(context, 10));
            gv.setHorizontalSpacing(Utils.dip2px(context, 10));
            gv.setVerticalSpacing(Utils.dip2px(context, 10));
        }
        addView(gv);
        ArrayList<String> arrl = Utils.listAlldir(
                context, type);
        // Added first so the camera tile sits at position 0.
        if (isshowcamera) {
            filearr.add(new Obj_File());
        }
        // Walks the paths from last to first, so filearr holds them in reverse of listAlldir's
        // order.
        for (int i = arrl.size() - 1; i > -1; i--) {
            Obj_File obj = new Obj_File();
            obj.setFile_type(type);
            obj.setFileid(Utils.getRandomString(18));
            obj.setFile_path(arrl.get(i));
            File file = new File(obj.getFile_path());
            // Time, name and size come from the file on disk; per java.io.File, a missing file
            // gives 0 for both time and length.
            obj.setAddtime(new Date(file.lastModified()).getTime());
            obj.setFilename(file.getName());
            obj.setFile_size(file.length());
            if (selfilearr.indexOf(obj) != -1)
                obj.setIssel(true);
            // A scanned file is marked and added to selfilearr once for each preselected entry
            // with the same path.
            for (int j = 0; j < hasselpicarr.size(); j++) {
                if (hasselpicarr.get(j).getFile_path().equals(obj.getFile_path())) {
                    obj.setIssel(true);
                    selfilearr.add(obj);
                }
            }
            filearr.add(obj);
        }
        if (type == 2) {
            apt = new AudioAdapter();
        } else {
            apt = new PicAdapter(context, isshowcamera);
        }
        gv.setAdapter(apt);

        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
                                    long arg3) {
                Obj_File obj = filearr.get(pos);
                // The camera tile never toggles selection, but the listener below still receives
                // it with position 0.
                if (!(isshowcamera && pos == 0)) {
                    // selfilearr is updated from the flag's old value before the flag flips: a
                    // selected item is removed, an unselected one is added if absent.
                    if (obj.isIssel()) {
                        if (selfilearr.indexOf(obj) != -1) {
                            selfilearr.remove(obj);
                        }
                    } else {
                        if (selfilearr.indexOf(obj) == -1) {
                            selfilearr.add(obj);
                        }
                    }
                    obj.setIssel(!obj.isIssel());
                    apt.notifyDataSetChanged();
                }
                if (onlistenr != null) {
                    onlistenr.onItemSelect(obj, pos);
                }
            }
        });
    }

    public void setOnImgPickerClickListener(
            OnImgPickerClickListener onlistenr) {
        this.onlistenr = onlistenr;
    }

    public interface OnImgPickerClickListener {
        void onItemSelect(Obj_File obj, int position);
    }

    public class PicAdapter extends BaseAdapter {
        private Context context;
        private int width;
        private Boolean isshowcamera;

        /**
         * The 50 covers the grid's 10-unit left and right padding plus three 10-unit gaps between
         * four columns; if Utils.dip2px gives 150 on a 1080-wide screen, each cell is (1080 - 150)
         * / 4 = 232.
         */
        public PicAdapter(Context context, Boolean isshowcamera) {
            this.context = context;
            width = (Utils.getScreenWidth(context) - Utils.dip2px(
                    this.context, 50)) / 4;
            this.isshowcamera = isshowcamera;
        }

        public boolean isEnabled(int position) {
            return true;
        }

        public int getCount() {
            return filearr.size();
        }

        public Object getItem(int arg0) {
            return filearr.get(arg0);
        }

        public long getItemId(int arg0) {
            return arg0;
        }

        public View getView(int arg0, View arg1, ViewGroup arg2) {
            View con = null;
            Obj_File obj = filearr.get(arg0);
            // Position 0 is the camera tile only while it is shown; it uses its own layout and no
            // thumbnail.
            if (isshowcamera && arg0 == 0) {
                con = LayoutInflater.from(context).inflate(R.layout.item_imgpicker_camera, null);
            } else {
                // Each call inflates a fresh cell instead of reusing arg1.
                con = LayoutInflater.from(context).inflate(R.layout.item_imgpicker, null);

                ImageView imgview = (ImageView) con.findViewById(R.id.item_ipicker_img);
                ImageView selview = (ImageView) con.findViewById(R.id.item_ipicker_selbtn);
                if (obj.isIssel()) {
                    selview.setBackgroundResource(R.drawable.sel);
                } else {
                    selview.setBackgroundResource(R.drawable.unsel);
                }
                if (obj.getPicthum() != null) {
                    imgview.setImageBitmap(obj.getPicthum());
                } else {
                    // isload marks a load in flight, so redrawing the cell before the bitmap
                    // arrives does not start a second thread for it.
                    if (!obj.isIsload()) {
                        obj.setIsload(true);
                        ReceiveThread receivethread = new ReceiveThread(arg0, obj);
                        receivethread.start();
                    }
                }
            }
            // Square cells, width by width.
            con.setLayoutParams(new AbsListView.LayoutParams(width, width));
            return con;
        }

    }

    /**
     * Row builder for type 2: a 50-unit horizontal row holding the selection mark, a 20-unit
     * spacer, the audio icon, a 10-unit spacer and the file name.
     */
    public class AudioAdapter extends BaseAdapter {

        public int getCount() {
            return filearr.size();
        }

        public Object getItem(int arg0) {
            return null;
        }

        public long getItemId(int arg0) {
            return 0;
        }

        public View getView(int pos, View view, ViewGroup arg2) {
            View con = null;
            ViewHolder holder = null;
            // With no view to recycle, the row is built here and its mark and label are cached in
            // the tag.
            if (view == null) {
                holder = new ViewHolder();
                con = new LinearLayout(context);
                con.setBackgroundColor(0xffffffff);
                con.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
                        Utils.dp2px(
                                context, 50)));
                ((LinearLayout) con).setGravity(Gravity.CENTER_VERTICAL);
                con.setPadding(Utils.dp2px(
                        context, 10), 0, Utils.dp2px(context, 10), 0);
                ((LinearLayout) con).setOrientation(LinearLayout.HORIZONTAL);

                ImageView selview = new ImageView(context);
                selview.setBackgroundResource(R.drawable.unsel);
                ((LinearLayout) con).addView(selview);

                LinearLayout l2 = new LinearLayout(context);
                l2.setLayoutParams(new LinearLayout.LayoutParams(
                        Utils.dp2px(context, 20),
                        Utils.dp2px(context, 50)));
                ((LinearLayout) con).addView(l2);

                ImageView imgview = new ImageView(context);
                imgview.setBackgroundResource(R.drawable.audio);
                ((LinearLayout) con).addView(imgview);

                LinearLayout l3 = new LinearLayout(context);
                l3.setLayoutParams(new LinearLayout.LayoutParams(
                        Utils.dp2px(context, 10),
                        Utils.dp2px(context, 50)));
                ((LinearLayout) con).addView(l3);

                TextView texiview = new TextView(context);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                // Weight 1 lets the name take the width left after the fixed-size children.
                lp.weight = 1;
                texiview.setLayoutParams(lp);
                texiview.setTextColor(0xff333333);
                ((LinearLayout) con).addView(texiview);

                holder.selbtn = selview;
                holder.label = texiview;

                con.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
                con = view;
            }
            // Mark and name are set on every call, since a recycled row may still show another
            // item's state.
            Obj_File obj = filearr.get(pos);
            if (obj.isIssel()) {
                holder.selbtn.setBackgroundResource(R.drawable.sel);
            } else {
                holder.selbtn.setBackgroundResource(R.drawable.unsel);
            }
            holder.label.setText(obj.getFilename());
            return con;
        }
    }

    /**
     * Caches an audio row's selection mark and label so recycled rows skip findViewById.
     */
    public class ViewHolder {
        public ImageView selbtn;
        public TextView label;
    }

}
