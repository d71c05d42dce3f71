/*
 * Auto-advancing ViewPager carousel of Obj_banner pages. add_viewobj supplies the list, context
 * and interval, starts a one-second tick and installs an adapter that builds each page as one
 * image, two or three images side by side, or four images in a two-by-two grid. Each image is
 * fetched on an FQReceiveThread and set when its Bitmap arrives on the handler, and taps are
 * reported through OnViewClickListener. The tick counts seconds down from spacetime, resets on any
 * scroll-state change, wraps from the last page to the first, and is stopped on detach and
 * restarted on attach.
 */
package com.raltenex.sdk.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.raltenex.sdk.common.FQReceiveThread;

import java.util.ArrayList;

public class Banner extends ViewPager {
    private Context context;
    private ArrayList<Obj_banner> list=new ArrayList<>();
    /**
     * Seconds left before the next automatic page change.
     */
    private int currenttime=5;
    private int spacetime=5;
    private String dbpath="";
    /**
     * Index read from the pager on each advance; not kept between ticks.
     */
    private int currentface=0;

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must run before the pager shows anything, since the adapter and the tick are installed only
     * here; the caller's list is kept by reference.
     */
    public void add_viewobj(final ArrayList<Obj_banner> list, Context context, final int spacetime){
        this.list=list;
        this.context=context;
        this.spacetime=spacetime;
        currenttime=spacetime;
        handler.postDelayed(timeRun,1000);
        // Directory string passed to every FQReceiveThread as its storage path.
        dbpath="/data"+ Environment.getDataDirectory().getAbsolutePath()+"/"+this.context.getPackageName()+"/databases/";
        this.setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }
            @Override
            public void onPageSelected(int arg0) {

            }
            @Override
            public void onPageScrollStateChanged(int arg0) {
                // Any drag or settle restarts the countdown, so with spacetime 5 the page waits a
                // full five seconds after the user last touched it.
                currenttime=Banner.this.spacetime;
            }

        } );
        this.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Reads the field at call time, so the count follows the list passed to
                // add_viewobj.
                return Banner.this.list.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is its own layout, returned from instantiateItem.
                return view==object;
            }
            @Override
            public void destroyItem(ViewGroup container, int position,
                                    Object object) {
                container.removeView((View) object);
            }
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                LinearLayout fayout=new LinearLayout(Banner.this.context);
                fayout.setOrientation(LinearLayout.HORIZONTAL);
                fayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
                final Obj_banner obj=Banner.this.list.get(position);
                // A child list of one entry or of more than four matches no branch and leaves the
                // page's layout empty.
                if(obj.getChildlist().size()>0){
                    if(obj.getChildlist().size()==2||obj.getChildlist().size()==3){
                        for(int i=0;i<obj.getChildlist().size();i++){
                            final Obj_banner item=obj.getChildlist().get(i);
                            fayout.addView(initimage(item));
                        }
                    }
                    else if(obj.getChildlist().size()==4){
                        // Left column holding children 0 and 1; both columns have weight 1, so
                        // they split the width evenly.
                        LinearLayout layout1=new LinearLayout(Banner.this.context);
                        layout1.setOrientation(LinearLayout.VERTICAL);
                        layout1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
                        for(int i=0;i<2;i++){
                            final Obj_banner item=obj.getChildlist().get(i);
                            layout1.addView(initimage(item));
                        }
                        fayout.addView(layout1);
                        LinearLayout layout2=new LinearLayout(Banner.this.context);
                        layout2.setOrientation(LinearLayout.VERTICAL);
                        layout2.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
                        for(int i=0;i<2;i++){
                            // Offset by 2 so the right column holds children 2 and 3.
                            final Obj_banner item=obj.getChildlist().get(2+i);
                            layout2.addView(initimage(item));
                        }
                        fayout.addView(layout2);
                    }
                }
                else{
                    // A banner with no children fills the whole page with its own image.
                    fayout.addView(initimage(obj));
                }
                container.addView(fayout);
                return fayout;
            }
        });
    }

    private ImageView initimage(final Obj_banner obj){
        final ImageView imageView=new ImageView(context);
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
        // An empty img skips loading and leaves the view blank, but the click listener is still
        // attached.
        if(obj!=null&&!obj.getImg().equals("")){
            // The Handler is created on the thread running instantiateItem, so handleMessage runs
            // there and can touch the ImageView; a result with what equal to 1 carries the Bitmap.
            new FQReceiveThread(obj.getImg(), dbpath, 0, new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if(msg.what==1){
                        Bitmap bitmap=(Bitmap)msg.obj;
                        // A null result leaves the image unset without error.
                        if(bitmap==null)return;

                        if(imageView!=null){
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                }
            }).start();
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(viewClickListener!=null){
                    // Receives the same Obj_banner used to build this image, child entries
                    // included.
                    viewClickListener.OnViewClick(obj);
                }
            }
        });
        return imageView;
    }

    /**
     * Created with the view, on the thread that constructs it; timeRun is always posted to it.
     */
    private Handler handler=new Handler();
    private Runnable timeRun = new Runnable() {
        @Override
        public void run() {
            // With spacetime 5 the count goes 4, 3, 2, 1, 0, so a page change happens every fifth
            // tick, and then the count restarts at 5.
            currenttime--;
            if(currenttime==0){
                currenttime=spacetime;
                currentface=getCurrentItem();
                // With three pages, index 2 wraps to 0; any other index moves forward by one.
                if(currentface==list.size()-1){
                    setCurrentItem(0);
                }
                else{
                    setCurrentItem(currentface+1);
                }
            }
            // Reposts itself; the callback is removed when the view leaves the window and posted
            // again when it returns.
            handler.postDelayed(timeRun,1000);
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // context is set only by add_viewobj, so an unconfigured banner never starts ticking.
        if(context!=null){
            // Removing first keeps at most one pending tick from this call.
            handler.removeCallbacks(timeRun);
            handler.postDelayed(timeRun,1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removed before the superclass detach so no tick fires while the view is off screen.
        handler.removeCallbacks(timeRun);
        super.onDetachedFromWindow();
    }

    private OnViewClickListener viewClickListener=null;
    public void SetOnViewClickListener(OnViewClickListener viewClickListener){
        this.viewClickListener=viewClickListener;
    }
    public interface OnViewClickListener {
        void OnViewClick(Obj_banner obj);
    }
    /**
     * One carousel entry; when childlist is non-empty its children, not its own img, are shown on
     * the page.
     */
    public static class Obj_banner{
        private int id=0;
        private String img="";		//图片
        private String link="";	//链接地址
        private int link_id=-1;
        private ArrayList<Obj_banner> childlist=new ArrayList<>();

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public int getLink_id() {
            return link_id;
        }

        public void setLink_id(int link_id) {
            this.link_id = link_id;
        }

        public ArrayList<Obj_banner> getChildlist() {
            return childlist;
        }

        public void setChildlist(ArrayList<Obj_banner> childlist) {
            this.childlist = childlist;
        }


    }
}
