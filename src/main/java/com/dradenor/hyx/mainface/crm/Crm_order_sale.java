/*
 * Shows a four-tab ranking screen with a Tab_top strip above a ViewPager. The pager's four pages
 * are inflated from the same layout and filled only when first needed. Tapping a tab moves the
 * pager, and a page change calls turnto. turnto highlights the matching tab and, on the first
 * visit, creates that page's Crm_order_sale_view with the page index, so one class serves all four
 * metrics. The constructor ends with turnto(0) because the pager does not report its initial page
 * as a selection.
 */
package com.dradenor.hyx.mainface.crm;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.raltenex.library.module.Tab_top;
import com.raltenex.sdk.publicview.BaseView;
import com.dradenor.hyx.R;
import com.dradenor.hyx.common.SourcePanel;

import java.util.ArrayList;

public class Crm_order_sale extends BaseView {
    public ViewPager mainface;
    private Tab_top tabtop;
    private SourcePanel sp;
    private Crm_order_sale_view orderview1, orderview2, orderview3, orderview4;
    private LinearLayout listview;
    private View v0, v1, v2, v3;
    /**
     * One tab object per entry in labelArr, in the same order, so tab index, label index and pager
     * position always match.
     */
    private ArrayList<Tab_top.Tab_top_Obj> tablist = new ArrayList<>();
    /**
     * The order fixes the page index 0..3 that Crm_order_sale_view uses to choose the request type
     * and the value format: index 1 is shown as a duration and index 3 as a money amount.
     */
    private String[] labelArr = {"呼出总数", "呼出时长", "新增意向", "签约金额"};
    private ArrayList<View> viewarr = new ArrayList<>();
    private int currentSelect = 0;

    public Crm_order_sale(Context context, SourcePanel sp, View v) {
        this.context = context;

        this.sp = sp;

        tabtop = (Tab_top) v.findViewById(R.id.order_sale_toptab);
        mainface = (ViewPager) v.findViewById(R.id.order_sale_pageview);

        // Only the first tab starts selected, matching the page that turnto(0) loads at the end of
        // the constructor. Normal and selected text are both white and the underline color is 0.
        for (int i = 0; i < labelArr.length; i++) {
            Tab_top.Tab_top_Obj to = new Tab_top.Tab_top_Obj();
            if (i == 0) {
                to.setIssel(true);
            }
            to.setLabel(labelArr[i]);
            to.setSelcolor(Color.WHITE);
            to.setColor(Color.WHITE);
            to.setLinecolor(0);
            tablist.add(to);
        }
        tabtop.initTabBtn(tablist);
        // Tab taps only move the pager, and the pager's onPageSelected then calls turnto, so
        // loading happens in one place. Tapping the tab that is already shown does not change the
        // page, so turnto does not run.
        tabtop.setOnTabSelectListener(new Tab_top.OnTabSelectListener() {
            @Override
            public void OnSelect(int at) {
                mainface.setCurrentItem(at);
            }
        });

        // Four separate inflations are needed because a View can have only one parent. Each page
        // gets its own widgets, which Crm_order_sale_view binds by id.
        v0 = View.inflate(context, R.layout.crm_order_sale_view, null);
        v1 = View.inflate(context, R.layout.crm_order_sale_view, null);
        v2 = View.inflate(context, R.layout.crm_order_sale_view, null);
        v3 = View.inflate(context, R.layout.crm_order_sale_view, null);

        viewarr.add(v0);
        viewarr.add(v1);
        viewarr.add(v2);
        viewarr.add(v3);

        // The adapter is set before the page listener is added, and the first page is loaded
        // explicitly below instead of through onPageSelected.
        mainface.setAdapter(pagerAdapter);
        mainface.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                turnto(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        turnto(0);
    }

    /**
     * The parameter shadows the field. For index i it creates the matching Crm_order_sale_view
     * only while that slot is null, so each page fetches its first data once. Later visits only
     * call onResume, which is empty in Crm_order_sale_view. An index outside 0..3 only updates the
     * tab.
     */
    private void turnto(int currentSelect) {
        this.currentSelect = currentSelect;
        tabtop.setcurrentface(currentSelect);
        if (currentSelect == 0) {
            if (orderview1 == null) {
                orderview1 = new Crm_order_sale_view(context, sp, v0, currentSelect);
            }
            orderview1.onResume();
        } else if (currentSelect == 1) {
            if (orderview2 == null) {
                orderview2 = new Crm_order_sale_view(context, sp, v1, currentSelect);
            }
            orderview2.onResume();
        } else if (currentSelect == 2) {
            if (orderview3 == null) {
                orderview3 = new Crm_order_sale_view(context, sp, v2, currentSelect);
            }
            orderview3.onResume();
        } else if (currentSelect == 3) {
            if (orderview4 == null) {
                orderview4 = new Crm_order_sale_view(context, sp, v3, currentSelect);
            }
            orderview4.onResume();
        }
    }

    public void onResume() {

    }

    @Override
    public void HandlerClick(int id) {

    }

    /**
     * Serves the four preinflated views by position instead of building new ones. instantiateItem
     * attaches viewarr[position] and returns that same view as the page key, which is why
     * isViewFromObject compares by identity. destroyItem only detaches the view, and viewarr still
     * holds it, so its widgets and loaded rows survive being scrolled away and back.
     */
    private PagerAdapter pagerAdapter = new PagerAdapter() {

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }


        @Override
        public int getCount() {
            return viewarr.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(viewarr.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(viewarr.get(position));
            return viewarr.get(position);
        }

    };
}
