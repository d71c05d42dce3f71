/*
 * Works like FQReceiveThread, but it posts raw image bytes rather than a decoded Bitmap as
 * msg.obj. It checks the same SQLite cache before falling back to a download.
 */
package com.raltenex.sdk.common;

import android.os.Handler;
import android.os.Message;

public class FQReceiveThread_new extends Thread {
    String url="";
    int index=0;
	Handler handler;
	private HandlerImgSql his;
	
    private boolean isover=true;

    public FQReceiveThread_new(String url,String datapath,int index,Handler handler)
	{
		this.url=url;
		this.index=index;
		this.handler=handler;
		
		if(his==null){
			his=new HandlerImgSql(datapath);
		}
	}
	@Override
	public void run() {
		if(isover){

			isover=false;

			Message msg=new Message();
			msg.what=1;
			msg.arg1=index;
			byte[] bt=null;
			if((url!=null) && (!url.equals("")))
			{
				// URLs ending in ".gif" (case-sensitive) are cached under a key with a "gif_"
				// prefix. Null or empty downloads are never stored.
				if(this.url.endsWith(".gif")){
					bt=his.getimg("gif_"+url);
				}
				else{
					bt=his.getimg(url);
				}

				if(bt==null)
				{
					bt = Utils_Image.getImgStream(url);
					if(bt!=null && bt.length>0){
						if(this.url.endsWith(".gif")){
							his.setimg("gif_"+url, bt);
						}
						else{
							his.setimg(url, bt);
						}
					}
				}
				msg.obj=bt;
				handler.sendMessage(msg);
			}
			else
			{
				msg.obj=null;
				handler.sendMessage(msg);
			}
		}
	}
}
