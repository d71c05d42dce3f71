/*
 * Loads the contact list through Handler_sql.getcontract on a background thread and posts it to
 * the given Handler as a Message with what set to 1; for any other action the message is still
 * sent, with a null obj.
 */
package com.raltenex.library_tel.mainface;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.raltenex.library_tel.common.Handler_sql;

public class ContactThread extends Thread {
    public static final String Get_contact = "get_contact";
    public static final String Get_calllog = "get_calllog";

    String action = "";
    Context context ;
    Handler handler;


    public ContactThread(Context context,String action,Handler handler){
        this.context = context;
        this.handler = handler;
        this.action = action;
    }

    @Override
    public void run(){

        Message msg = new Message();
        msg.what =1;
        if (action.equals(Get_contact)){
            msg.obj = Handler_sql.getcontract(context);
        }

        if (handler !=null){
            handler.sendMessage(msg);
        }


    }



}
