package com.raltenex.library.guide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.raltenex.library.R;

/**
 * 首次启动的引导页: 每页一张全屏图片, 可左右滑动。
 * "跳过" 直接翻到最后一页; 最后一页显示进入按钮 btn, 点击事件由使用者设置。
 * 两个按钮各有一组参数: 是否放在底部 (否则在右上角), 背景 (Drawable 或 drawable 资源id, null 用默认), 文字。
 */
public class Guide extends RelativeLayout {

    public TextView btn;//进入按钮
    private TextView skipbtn;
    private ViewPager viewpager;

    public Guide(Context context, final int[] images, boolean skipbottom, Object skipbg, String skiptext,
                 boolean btnbottom, Object btnbg, String btntext) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        viewpager = new ViewPager(context);
        viewpager.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        viewpager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView iv = new ImageView(container.getContext());
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                iv.setImageResource(images[position]);
                container.addView(iv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return iv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        viewpager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showbtn(position);
            }
        });
        addView(viewpager);

        skipbtn = createbtn(context, skiptext, skipbottom, skipbg, 0x66000000);
        skipbtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                viewpager.setCurrentItem(images.length - 1);
            }
        });
        btn = createbtn(context, btntext, btnbottom, btnbg, getResources().getColor(R.color.color_app_theme_btn));
        showbtn(0);
    }

    private TextView createbtn(Context context, String text, boolean isbottom, Object bg, int defcolor) {
        float density = getResources().getDisplayMetrics().density;
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(0xffffffff);
        tv.setGravity(Gravity.CENTER);
        if (isbottom) {
            tv.setTextSize(16);
            tv.setPadding((int) (30 * density), (int) (10 * density), (int) (30 * density), (int) (10 * density));
        } else {
            tv.setTextSize(14);
            tv.setPadding((int) (14 * density), (int) (6 * density), (int) (14 * density), (int) (6 * density));
        }
        if (bg instanceof Drawable) {
            tv.setBackground((Drawable) bg);
        } else if (bg instanceof Integer) {
            tv.setBackgroundResource((Integer) bg);
        } else {
            GradientDrawable gd = new GradientDrawable();
            gd.setColor(defcolor);
            gd.setCornerRadius(20 * density);
            tv.setBackground(gd);
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (isbottom) {
            lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lp.bottomMargin = (int) (50 * density);
        } else {
            lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.topMargin = (int) (30 * density);
            lp.rightMargin = (int) (20 * density);
        }
        addView(tv, lp);
        return tv;
    }

    //最后一页只显示进入按钮, 其它页只显示跳过
    private void showbtn(int position) {
        boolean islast = position >= viewpager.getAdapter().getCount() - 1;
        btn.setVisibility(islast ? View.VISIBLE : View.GONE);
        skipbtn.setVisibility(islast ? View.GONE : View.VISIBLE);
    }
}
