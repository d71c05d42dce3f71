/*
 * Lists the enterprises in the shared SourcePanel as rows in the container and marks the active
 * one with its check image. Tapping any other row finishes every activity in sp.selactivityarr and
 * drops each one from sp.activityarr. It then passes the chosen enterprise to the face of the
 * topmost remaining activity through OnResumeObj with the key select_entp.
 */
package com.dradenor.hyx.mainface.pubapp;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raltenex.sdk.obj.Obj_entp;
import com.raltenex.sdk.publicview.BaseView;
import com.dradenor.hyx.PublicActivity;
import com.dradenor.hyx.R;
import com.dradenor.hyx.common.SourcePanel;

public class Sel_entp extends BaseView {

    private LinearLayout container = null;

    private SourcePanel sp;

    public Sel_entp(Context context, SourcePanel sp,LinearLayout container){
        this.context = context;
        this.sp = sp;
        this.container = container;
        // Cleared first so that building the view again does not duplicate rows.
        this.container.removeAllViews();
        for (final Obj_entp obj : sp.list_entp){
            View v = View.inflate(context, R.layout.item_entp,null);
            TextView itemname = (TextView) v.findViewById(R.id.item_entp_name);
            ImageView itemsel = (ImageView) v.findViewById(R.id.item_entp_sel);
            itemname.setText(obj.getEntpName());
            // With no active enterprise, every row falls through to the clickable branch.
            if (sp.live_entp == null){//尚未选择企业
            }else{
                // The active enterprise shows its check and gets no click listener.
                if (obj.getEntpId().equals(sp.live_entp.getEntpId())){
                    itemsel.setVisibility(View.VISIBLE);
                    this.container.addView(v);
                    continue;
                }
            }
            itemsel.setVisibility(View.GONE);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Runs once per entry and takes index 0 each pass, so the whole list is closed
                    // from the front.
                    for (int i=sp.selactivityarr.size()-1;i>=-0;i--){
                        PublicActivity my = sp.selactivityarr.get(0);
                        sp.activityarr.remove(my);
                        sp.selactivityarr.remove(0);
                        my.finish();
                    }
                    //重新判断
                    int lstsize = sp.activityarr.size();
                    if (lstsize > 0){
                        sp.activityarr.get(lstsize - 1).currentface.OnResumeObj("select_entp",obj);
                    }
                }
            });
            this.container.addView(v);
        }
    }
}
