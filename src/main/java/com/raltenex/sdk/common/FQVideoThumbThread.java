/*
 * Produces a video thumbnail on a worker thread and posts it as what=1, arg1=index, obj=Bitmap.
 * Constructors that take a data path route the thumbnail through the HandlerImgSql cache, stored
 * as PNG bytes under the video URL. Unlike FQReceiveThread, there is no empty-URL check and no
 * once-only guard, so every run posts a message.
 */
package com.raltenex.sdk.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;

public class FQVideoThumbThread extends Thread {
    String url="";
    int index=0;
    int maxwidth=0;
    int maxheight=0;
	Handler handler;
	private HandlerImgSql his;
	Context context;

    public FQVideoThumbThread(Context context, String url, int index, Handler handler)
	{
		this.url=url;
		this.index=index;
		this.context = context;
		this.handler=handler;
	}
    public FQVideoThumbThread(Context context, String url, String datapath, int index, int maxwidth, int maxheight, Handler handler)
	{
		this.url=url;
		this.index=index;
		this.context = context;
		this.handler=handler;
		this.maxwidth=maxwidth;
		this.maxheight=maxheight;
		
		if(his==null){
			his=new HandlerImgSql(datapath);
		}
	}
    public FQVideoThumbThread(Context context, String url, String datapath, int index, Handler handler)
	{
		this.url=url;
		this.index=index;
		this.context = context;
		this.handler=handler;
		
		if(his==null){
			his=new HandlerImgSql(datapath);
		}
	}
	@Override
	public void run() {
		Utils.println(url);
		Bitmap bm=null;

		if(his==null){
			// The thumbnail is generated from the URL and context on every run, because nothing is
			// cached in this branch.
			bm = Utils.getVideoThumbnail(url,context);
			if(maxwidth>0 && maxheight>0){
				bm=Utils_Image.YasuoImg_size(bm, maxwidth, maxheight);
				bm=Utils_Image.toRectPic(bm);
			}
			Message msg=new Message();
			msg.what=1;
			msg.arg1=index;
			msg.obj=bm;
			handler.sendMessage(msg);

		}
		else{
			byte[] bts=his.getimg(url);
			// On a cache miss the generated thumbnail is encoded as PNG and cached. A null
			// thumbnail is not cached and is sent as null.
			if(bts==null){
				bm = Utils.getVideoThumbnail(url,context);
				if(bm!=null){
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					/* 第一步:将Bitmap压缩至字节数组输出流ByteArrayOutputStream */
					bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
					/* 第二步:取出字节数组并写入缓存 */
					bts = baos.toByteArray();
					his.setimg(url, bts);
				}
			}
			else{
				// A cache hit decodes the stored bytes, and no thumbnail is generated.
				bm =BitmapFactory.decodeByteArray(bts, 0, bts.length);
			}
			Message msg=new Message();
			msg.what=1;
			msg.arg1=index;
			msg.obj=bm;
			handler.sendMessage(msg);
		}


	}
}
