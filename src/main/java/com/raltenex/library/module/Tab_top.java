/*
 * Draws a row of equally wide text tabs from btn_tab_top and shows a marker under the selected
 * one. As in Tab_bottom, initTabBtn rebuilds every view from the caller's Tab_top_Obj list. Each
 * tap selects that tab by reference, rebuilds the row and reports the tab's index, while
 * setcurrentface selects by index without notifying. A nonzero line color picks a tinted line as
 * the marker; zero picks the sel image.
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

public class Tab_top extends LinearLayout {

	private ArrayList<Tab_top_Obj> tablist = new ArrayList<>();
	private Context context;

	public Tab_top(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public void initTabBtn(ArrayList<Tab_top_Obj> list) {
		this.tablist = list;
		this.removeAllViews();
		for (int i = 0; i < tablist.size(); i++) {
			final Tab_top_Obj tbo = tablist.get(i);
			LinearLayout linear = (LinearLayout) LayoutInflater
					.from(context).inflate(R.layout.btn_tab_top, null);

			TextView rootbtnlabel = (TextView) linear.findViewById(R.id.btn_tab_top_label);
			rootbtnlabel.setText(tbo.getLabel());

			ImageView btn_tab_top_line = (ImageView) linear.findViewById(R.id.btn_tab_top_line);
			LinearLayout btn_tab_top_selview = (LinearLayout) linear.findViewById(R.id.btn_tab_top_selview);
			ImageView btn_tab_top_sel = (ImageView) linear.findViewById(R.id.btn_tab_top_sel);
			// 0 means no line color, so a fully transparent line cannot be chosen; with a color,
			// the line is tinted and the sel container is hidden.
			if (tbo.getLinecolor() != 0) {
				btn_tab_top_line.setBackgroundColor(tbo.getLinecolor());
				btn_tab_top_selview.setVisibility(GONE);
			} else {
				btn_tab_top_selview.setVisibility(VISIBLE);
			}

			linear.setLayoutParams(new LinearLayout.LayoutParams(-1, -1, 1));

			// Selected tabs show whichever marker the line color chose; unselected tabs hide both.
			if (tbo.isIssel()) {
				rootbtnlabel.setTextColor(tbo.getSelcolor());
				if (tbo.getLinecolor() != 0) {
					btn_tab_top_line.setVisibility(VISIBLE);
				} else {
					btn_tab_top_sel.setVisibility(VISIBLE);
				}
			} else {
				rootbtnlabel.setTextColor(tbo.getColor());
				btn_tab_top_line.setVisibility(GONE);
				btn_tab_top_sel.setVisibility(GONE);
			}

			// Integer tag whose hashCode is the index, so the listener receives 0 for the first
			// tab.
			linear.setTag(i);
			this.addView(linear);
			linear.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					for (Tab_top_Obj obj : tablist) {
						if (obj == tbo) {
							obj.setIssel(true);
						} else {
							obj.setIssel(false);
						}
					}
					// Rebuilt before the listener runs, so the new selection is already on screen.
					initTabBtn(tablist);
					if (listener != null) {
						listener.OnSelect(v.getTag().hashCode());
					}
				}
			});
		}
	}

	/**
	 * A pos outside the list leaves every tab unselected; the listener is not called.
	 */
	public void setcurrentface(int pos) {
		for (int i = 0; i < tablist.size(); i++) {
			Tab_top_Obj obj = tablist.get(i);
			if (i == pos) {
				obj.setIssel(true);
			} else {
				obj.setIssel(false);
			}
		}
		initTabBtn(tablist);
	}

	private OnTabSelectListener listener;

	public void setOnTabSelectListener(OnTabSelectListener onlistening) {
		this.listener = onlistening;
	}

	public interface OnTabSelectListener {
		void OnSelect(int pos);
	}

	public static class Tab_top_Obj {
		private String label = "";
		private int color;
		/**
		 * Stays 0 unless set, which selects the image marker.
		 */
		private int linecolor;
		private int selcolor;
		private boolean issel = false;

		public int getColor() {
			return color;
		}

		public void setColor(int color) {
			this.color = color;
		}

		public String getLabel() {
			return label;
		}

		public void setLabel(String label) {
			this.label = label;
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

		public int getLinecolor() {
			return linecolor;
		}

		public void setLinecolor(int linecolor) {
			this.linecolor = linecolor;
		}
	}
}
