/*
 * Lays out caller-supplied items as a five-column grid of icon-over-label cells and reports taps
 * to a listener. The constructors only store the context; nothing appears until initView is given
 * a list, which the grid's adapter and its click handler then share. Each tap passes the
 * Obj_FQ_More at the tapped position to the OnSelectListener, and does nothing while no listener
 * is set. Obj_FQ_More is a plain holder pairing an int icon with a label string.
 */
package com.raltenex.library.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltenex.sdk.common.Utils;
import com.raltenex.sdk.common.Utils_Image;

import java.util.ArrayList;

public class FQ_MoreView extends LinearLayout {
    /**
     * Used to build the grid, cells and images; the adapter keeps its own copy of the same
     * reference.
     */
    private Context context;

    public interface OnSelectListener {
        void OnSelect(Obj_FQ_More item);
    }

    private OnSelectListener listener;

    public FQ_MoreView(Context context) {
        super(context);
        this.context = context;
    }

    public FQ_MoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public FQ_MoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Each call appends a new GridView as another child and does not remove grids added by earlier
     * calls.
     */
    public void initView(final ArrayList<Obj_FQ_More> arr) {
        // 初始化控件，更新数据
        GridView gdv = new GridView(context);
        gdv.setNumColumns(5);
        // A colour of 0 is fully transparent, so pressed cells show no highlight.
        gdv.setSelector(new ColorDrawable(0));
        this.addView(gdv);

        adapter ad = new adapter(context, arr);
        gdv.setAdapter(ad);

        gdv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // The position indexes the same list the adapter draws from, so the reported
                    // item is the one shown in that cell.
                    listener.OnSelect(arr.get(position));
                }
            }
        });
    }

    /**
     * getItem returns null and getItemId returns 0; the click handler reads the list itself
     * instead.
     */
    public class adapter extends BaseAdapter {
        private ArrayList<Obj_FQ_More> listarr;
        private Context context;

        public adapter(Context ctx, ArrayList<Obj_FQ_More> arr) {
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
            // A new cell is a vertical, centered LinearLayout with 10dp padding holding the icon
            // above the label; the holder saved as its tag lets recycled cells skip this setup.
            if (null == convertView) {
                convertView = new LinearLayout(context);
                vh = new ViewHodler();
                convertView.setPadding(Utils.dp2px(context, 10), Utils.dp2px(context, 10), Utils.dp2px(context, 10), Utils.dp2px(context, 10));
                ((LinearLayout) convertView).setOrientation(VERTICAL);
                ((LinearLayout) convertView).setGravity(Gravity.CENTER);

                // 图标
                vh.icon = new ImageView(context);
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                vh.icon.setLayoutParams(llp);
                ((LinearLayout) convertView).addView(vh.icon);

                // 标签
                vh.label = new TextView(context);
                // The float overload of setTextSize takes scaled pixels, so this is 12sp, drawn in
                // dark grey 0xFF333333.
                vh.label.setTextSize(12f);
                vh.label.setTextColor(0xFF333333);
                LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                vh.label.setLayoutParams(tlp);
                ((LinearLayout) convertView).addView(vh.label);

                ((LinearLayout) convertView).setTag(vh);
            } else {
                vh = (ViewHodler) convertView.getTag();
            }

            // Both the icon and the label are set on every bind, overwriting whatever a recycled
            // cell showed before.
            Obj_FQ_More item = listarr.get(position);

            // ICON
            Bitmap bp_icon = Utils_Image.getbitmapfromdraw(context, item.getIcon());
            // The bitmap is rebuilt from the item's icon value through
            // Utils_Image.getbitmapfromdraw each time the cell is bound.
            vh.icon.setImageBitmap(bp_icon);

            // LABLE
            vh.label.setText(item.getLable());
            return convertView;
        }
    }

    class ViewHodler {
        ImageView icon;
        TextView label;
    }

    /**
     * Static, so items can be created without an FQ_MoreView instance; the "" default for lable is
     * replaced by whatever the constructor receives.
     */
    public static class Obj_FQ_More {

        private int icon;
        private String lable = "";

        public Obj_FQ_More(int icon, String lable) {
            super();
            this.icon = icon;
            this.lable = lable;
        }

        public int getIcon() {
            return icon;
        }

        public void setIcon(int icon) {
            this.icon = icon;
        }

        public String getLable() {
            return lable;
        }

        public void setLable(String lable) {
            this.lable = lable;
        }
    }

    /**
     * Until this is called, taps on the grid have no effect.
     */
    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }
}
