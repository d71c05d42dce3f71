/*
 * Shows a seven-column grid of images read from the app's "face" asset folder, and lets a tap
 * either report the chosen file name or insert it into the focused text field. Only the
 * two-argument constructor fills facearr before initView runs, so the other constructors build an
 * empty grid. The adapter holds the same list object, so a grid position indexes both the adapter
 * and the click handler the same way. Each cell decodes its asset on every bind and passes it
 * through eraseColor, which turns opaque pure-white pixels transparent. A registered listener
 * takes priority; without one, the click path needs the context to be an Activity.
 */
package com.raltenex.library.module;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.raltenex.sdk.common.Utils;

import java.io.IOException;
import java.util.ArrayList;

public class FQ_FaceView extends LinearLayout {

    /**
     * Kept for building child views; in the fallback click path it is cast to Activity to reach
     * the window's decor view.
     */
    private Context context;

    /**
     * Holds bare file names as returned by AssetManager.list, without the "face/" prefix, which
     * getView adds back when opening each asset.
     */
    ArrayList<String> facearr = new ArrayList<String>();

    public interface OnFaceSelectListener {
        /**
         * Receives the bare asset file name from facearr, not a full asset path.
         */
        void OnSelect(String path);
    }

    /**
     * Stays null until setOnFaceSelectListener is called, and while null a tap inserts into the
     * focused field instead.
     */
    private OnFaceSelectListener listener;

    public FQ_FaceView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public FQ_FaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        try {
            // If listing throws, the exception is only logged and facearr keeps whatever was
            // added, possibly nothing, so the grid still builds.
            String[] strlist = context.getAssets().list("face");
            for (int i = 0; i < strlist.length; i++) {
                facearr.add(strlist[i]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        initView();
    }

    public FQ_FaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {

        GridView gdv = new GridView(context);
        gdv.setNumColumns(7);
        this.addView(gdv);

        adapter ad = new adapter(context, facearr);
        gdv.setAdapter(ad);

        gdv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.OnSelect(facearr.get(position));
                }else{
                    // 获取EDITTEXT
                    View v_root = ((Activity) context).getWindow().getDecorView();
                    View findFocus = v_root.findFocus(); //获取焦点
                    int foucsid = findFocus != null ? findFocus.getId() : View.NO_ID; //获取焦点view的id
                    // NO_ID is -1, so both "nothing focused" and "focused view without an id" skip
                    // the insertion.
                    if (foucsid > 0) {
                        // Looks the view up again by id from the decor view and treats the result
                        // as an EditText.
                        EditText etContent = (EditText) v_root.findViewById(foucsid);
                        if (etContent != null) {
                            SpannableStringBuilder ssb_select = Utils.getssb_edit(etContent, facearr.get(position), context);
                            int start = Selection.getSelectionStart(etContent.getText()); // 选择开始位置start
                            int end = Selection.getSelectionEnd(etContent.getText()); // 选择结束位置end
                            // For text "hello" with "el" selected (start 1, end 3), the selection
                            // is removed first, leaving "hlo".
                            if (start != end) {
                                etContent.getText().replace(start, end, ""); // 当前有选中内容先删除再在开头追加内容
                            }
                            // Read after the deletion, so in the example the cursor is at 1 and
                            // the face is inserted where the selection began; with no selection it
                            // goes at the cursor.
                            int index = Selection.getSelectionEnd(etContent.getText());
                            etContent.getText().insert(index, ssb_select);
                        }
                    }
                }
            }
        });
    }

    /**
     * getItem returns null and getItemId returns 0, so clicks rely on the position into facearr
     * rather than on the adapter's item.
     */
    public class adapter extends BaseAdapter {
        private ArrayList<String> listarr;
        private Context context;

        public adapter(Context ctx, ArrayList<String> arr) {
            this.listarr = arr;
            this.context = ctx;
        }

        @Override
        public int getCount() {
            return listarr.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHodler vh = null;
            // A new cell is a centered LinearLayout with 10dp padding around a 30x30dp ImageView;
            // its holder is stored as the tag so recycled cells skip this setup.
            if (null == convertView) {
                convertView = new LinearLayout(context);
                vh = new ViewHodler();
                convertView.setPadding(Utils.dp2px(context, 10), Utils.dp2px(context, 10), Utils.dp2px(context, 10), Utils.dp2px(context, 10));
                ((LinearLayout) convertView).setGravity(Gravity.CENTER);

                // 图标
                vh.face = new ImageView(context);
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(Utils.dp2px(context, 30), Utils.dp2px(context, 30));
                vh.face.setLayoutParams(llp);
                ((LinearLayout) convertView).addView(vh.face);

                ((LinearLayout) convertView).setTag(vh);
            } else {
                vh = (ViewHodler) convertView.getTag();
            }

            try {
                // Nothing is cached, so each bind reopens and decodes the asset; on IOException
                // the error is logged and a recycled cell keeps its previous image.
                Bitmap photo = BitmapFactory.decodeStream(context.getAssets().open("face/" + listarr.get(position)));
                Bitmap conformBitmap = eraseColor(photo, 0xFFFFFFFF);
                vh.face.setImageBitmap(conformBitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }

            return convertView;
        }
    }

    /**
     * Reads pixels from src and writes them into a mutable ARGB_8888 copy, so src is left
     * unchanged and the caller gets a new bitmap.
     */
    public Bitmap eraseColor(Bitmap src, int color) {
        int w = src.getWidth();
        int h = src.getHeight();
        Bitmap newBitmap = src.copy(Bitmap.Config.ARGB_8888, true);
        // One int per pixel, for example 4096 for a 64x64 image, read row by row with the width as
        // stride.
        int size = w * h;
        int[] pixels = new int[size];
        src.getPixels(pixels, 0, w, 0, 0, w, h);

        for (int i = 0; i < size; i++) {
            // Matches the full ARGB value, so with 0xFFFFFFFF only opaque pure white is cleared;
            // 0xFFFEFEFE stays.
            if (color == pixels[i]) {
                // Zero is fully transparent.
                pixels[i] = 0;
            }
        }

        newBitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return newBitmap;
    }

    class ViewHodler {
        ImageView face;
    }

    /**
     * Passing null brings back the insert-into-focused-field behaviour.
     */
    public void setOnFaceSelectListener(OnFaceSelectListener listener) {
        this.listener = listener;
    }
}
