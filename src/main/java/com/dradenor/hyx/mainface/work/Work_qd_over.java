/*
 * Shows the customer selected in the shared SourcePanel on a check-in success screen and offers
 * two exits. Each exit finishes the hosting activity and starts a fresh PublicActivity with a
 * different "kind" extra, so the context must be a PublicActivity. Whether clean() clears the
 * selected customer depends on which exit was taken.
 */
package com.dradenor.hyx.mainface.work;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.raltenex.sdk.publicview.BaseView;
import com.dradenor.hyx.PublicActivity;
import com.dradenor.hyx.R;
import com.dradenor.hyx.common.SourcePanel;

/**
 * 打卡成功
 */
public class Work_qd_over extends BaseView {
    private SourcePanel sp;

    /**
     * Stays true unless the follow-up exit is used, so clean() clears sp.selcst in every other
     * case.
     */
    private boolean isclean = true;

    public Work_qd_over(Context context, SourcePanel sp, View v) {
        this.context = context;
        this.sp = sp;
        TextView txt_crm_name = (TextView) v.findViewById(R.id.qd_over_cst);
        // With no selected customer, the name view keeps its layout text.
        if (this.sp.selcst != null) {
            txt_crm_name.setText(this.sp.selcst.getCs_name());
        }
        TextView lt_crm = (TextView) v.findViewById(R.id.qd_over_near_cst); // 返回到附近客户
        lt_crm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PublicActivity) context).finish();

                Intent it = new Intent();
                it.putExtra("kind", "customer_near");
                it.setClass(context, PublicActivity.class);
                context.startActivity(it);
            }
        });
    }

    @Override
    public void HandlerClick(int res_id) {
        if (res_id == R.id.qd_over_gjxx) {
            // Set to false so clean() leaves sp.selcst in place for the follow-up record screen
            // opened below.
            isclean = false;
            ((PublicActivity) context).finish();
            Intent it = new Intent();
            it.putExtra("isclean", true);
            it.putExtra("kind", "crm_gjjl_add");
            it.setClass(context, PublicActivity.class);
            context.startActivity(it);
        }
    }

    @Override
    public void clean() {
        super.clean();
        // Keeping the selection is tied to the follow-up exit; any other way out drops it.
        if (isclean) {
            sp.selcst = null;
        }
    }
}
