/*
 * LinearLayout subclass whose constructor runs a setup step that reads the device's platform SDK
 * level into a local variable.
 */
package com.raltenex.library_tel.module;

import android.content.Context;
import android.os.Build;
import android.widget.LinearLayout;

public class FQ_contact extends LinearLayout {
    public FQ_contact(Context context) {
        super(context);
        initdata();
    }

    private void initdata(){
        int sdkVersion = Build.VERSION.SDK_INT;
    }

    private void initview(){

    }
}
