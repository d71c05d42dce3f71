/*
 * Draws a row of equally wide bottom tabs, each an icon and a label inflated from btn_tab, and
 * marks the selected ones. initTabBtn takes the caller's Tab_bottom_Obj list and rebuilds every
 * tab view from its fields. It runs again after each tap or setcurrentface call, so the whole row
 * shows the new selection. A tap reports the tab's index to the listener, while setcurrentface
 * changes the selection without telling it.
 */
package com.raltenex.library.module;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltenex.library.R;

import java.util.ArrayList;

public class Tab_bottom extends LinearLayout {

    private ArrayList<Tab_bottom_Obj> tablist = new ArrayList<>();
    private Context context;

    public Tab_bottom(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Keeps the caller's list itself, so later selection changes write into the caller's objects,
     * and drops all old tab views before adding new ones.
     */
    public void initTabBtn(ArrayList<Tab_bottom_Obj> list) {
        this.tablist = list;
        this.removeAllViews();
        for (int i = 0; i < tablist.size(); i++) {
            final Tab_bottom_Obj tbo = tablist.get(i);
            LinearLayout linear = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.btn_tab, null);

            ImageView rootbtnlogo = (ImageView) linear.findViewById(R.id.rootbtnlogo);
            TextView rootbtnlabel = (TextView) linear.findViewById(R.id.rootbtnlabel);
            rootbtnlabel.setText(tbo.getLabel());

            // -1 is MATCH_PARENT; weight 1 splits the row evenly among the tabs.
            linear.setLayoutParams(new LinearLayout.LayoutParams(-1, -1, 1));

            // selbg and unselbg are drawable resource ids; selcolor and color are text colors.
            if (tbo.isIssel()) {
                rootbtnlogo.setBackgroundResource(tbo.getSelbg());
                rootbtnlabel.setTextColor(tbo.getSelcolor());
            } else {
                rootbtnlogo.setBackgroundResource(tbo.getUnselbg());
                rootbtnlabel.setTextColor(tbo.getColor());
            }

            // The index is stored as an Integer, whose hashCode equals its value, so a tap on the
            // third tab reports 2.
            linear.setTag(i);
            this.addView(linear);
            linear.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Compares by reference, so only the tapped object becomes selected even if
                    // two entries hold equal values.
                    for (Tab_bottom_Obj obj : tablist) {
                        if (obj == tbo) {
                            obj.setIssel(true);
                        } else {
                            obj.setIssel(false);
                        }
                    }
                    // Rebuilds the row before calling the listener, so the new selection is
                    // already drawn when it runs.
                    initTabBtn(tablist);
                    if (listener != null) {
                        listener.OnSelect(v.getTag().hashCode());
                    }
                }
            });
        }
    }

    /**
     * Selects by index and redraws; a pos outside the list leaves no tab selected, and the
     * listener is not called. Before initTabBtn the list is empty and nothing is drawn.
     */
    public void setcurrentface(int pos) {
        for (int i = 0; i < tablist.size(); i++) {
            Tab_bottom_Obj obj = tablist.get(i);
            if (i == pos) {
                obj.setIssel(true);
            } else {
                obj.setIssel(false);
            }
        }
        initTabBtn(tablist);
    }

    private OnTabBottomSelectListener listener;

    public void setOnItemSelectListener(OnTabBottomSelectListener onlistening) {
        this.listener = onlistening;
    }

    public interface OnTabBottomSelectListener {
        void OnSelect(int pos);
    }

    /**
     * Settings for one tab: label, text colors and icon drawables for the unselected and selected
     * states, and the selected flag.
     */
    public static class Tab_bottom_Obj {
        private String label = "";
        private int color;
        private int selcolor;
        private boolean issel = false;
        private int unselbg;
        private int selbg;

        public int getColor() {
            return color;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public int getSelcolor() {
            return selcolor;
        }

        public void setSelcolor(int selcolor) {
            this.selcolor = selcolor;
        }

        public boolean isIssel() {
            return issel;
        }

        public void setIssel(boolean issel) {
            this.issel = issel;
        }

        public int getUnselbg() {
            return unselbg;
        }

        public void setUnselbg(int unselbg) {
            this.unselbg = unselbg;
        }

        public int getSelbg() {
            return selbg;
        }

        public void setSelbg(int selbg) {
            this.selbg = selbg;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }
    }
}
