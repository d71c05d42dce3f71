package com.raltenex.sdk.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片工具，全部为静态。getBitMap, getImgStream and YasuoImg do network or file work and belong
 * on a worker thread.
 */
public class Utils_Image {
	//上传前压缩：长边最多的像素和 JPEG 质量
	private static final int UPLOAD_MAX_SIDE = 1280;
	private static final int UPLOAD_QUALITY = 80;

	//居中裁成正方形；null 返回 null
	public static Bitmap toRectPic(Bitmap bm) {
		if (bm == null) {
			return null;
		}
		int w = bm.getWidth();
		int h = bm.getHeight();
		if (w == h) {
			return bm;
		}
		int side = Math.min(w, h);
		return Bitmap.createBitmap(bm, (w - side) / 2, (h - side) / 2, side, side);
	}

	//缩放到 w x h 像素；null 返回 null
	public static Bitmap zoomImage(Bitmap bm, double w, double h) {
		if (bm == null) {
			return null;
		}
		return Bitmap.createScaledBitmap(bm, Math.max(1, (int) w), Math.max(1, (int) h), true);
	}

	//资源 id 转 Bitmap，位图和 xml 图形都可以
	public static Bitmap getbitmapfromdraw(Context context, int resid) {
		return getBitFromdrawable(ContextCompat.getDrawable(context, resid));
	}

	/**
	 * A BitmapDrawable gives its own bitmap; any other drawable is drawn at its intrinsic size
	 * (1 px where it has none).
	 */
	public static Bitmap getBitFromdrawable(Drawable drawable) {
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		int w = Math.max(1, drawable.getIntrinsicWidth());
		int h = Math.max(1, drawable.getIntrinsicHeight());
		Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bm);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bm;
	}

	/**
	 * Decodes a local image scaled down by a power of two while it stays at least w x h, so a
	 * large photo costs little memory. null when the file is not an image.
	 */
	public static Bitmap getDisk_thumBit(String path, int w, int h) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		while (opts.outWidth / (sample * 2) >= w && opts.outHeight / (sample * 2) >= h) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	//原尺寸读取本地图片，失败为 null
	public static Bitmap getDiskBitmap_nosale(String path) {
		if (path == null || !new File(path).exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * Same size copy with corners rounded by radius px; radius half the width of a square
	 * picture gives a circle.
	 */
	public static Bitmap getcirclerect(Bitmap bm, int radius) {
		Bitmap out = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bm.getWidth(), bm.getHeight());
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bm, rect, rect, paint);
		return out;
	}

	//下载图片，失败为 null
	public static Bitmap getBitMap(String url) {
		byte[] bts = getImgStream(url);
		if (bts == null) {
			return null;
		}
		return BitmapFactory.decodeByteArray(bts, 0, bts.length);
	}

	//HTTP GET 取回全部字节，失败或非 200 为 null
	public static byte[] getImgStream(String url) {
		HttpURLConnection con = null;
		InputStream in = null;
		try {
			con = (HttpURLConnection) new URL(url).openConnection();
			con.setConnectTimeout(10000);
			con.setReadTimeout(20000);
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			in = con.getInputStream();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int len;
			while ((len = in.read(buf)) != -1) {
				baos.write(buf, 0, len);
			}
			return baos.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (in != null) in.close();
			} catch (Exception e) {
			}
			if (con != null) {
				con.disconnect();
			}
		}
	}

	//缩小到 w x h 以内，保持比例；本来就不大时原样返回；null 返回 null
	public static Bitmap YasuoImg_size(Bitmap bm, int w, int h) {
		if (bm == null) {
			return null;
		}
		float scale = Math.min((float) w / bm.getWidth(), (float) h / bm.getHeight());
		if (scale >= 1) {
			return bm;
		}
		return Bitmap.createScaledBitmap(bm, Math.max(1, Math.round(bm.getWidth() * scale)),
				Math.max(1, Math.round(bm.getHeight() * scale)), true);
	}

	/**
	 * Shrinks the picture to at most 1280 px on its longer side, writes it as a quality-80 JPEG
	 * to a new file in the temp dir (the app's cache dir on Android) and returns the path; null
	 * if the file cannot be written.
	 */
	public static String YasuoImg(Bitmap bm) {
		Bitmap small = YasuoImg_size(bm, UPLOAD_MAX_SIDE, UPLOAD_MAX_SIDE);
		FileOutputStream out = null;
		try {
			File file = File.createTempFile("yasuo_", ".jpg");
			out = new FileOutputStream(file);
			small.compress(Bitmap.CompressFormat.JPEG, UPLOAD_QUALITY, out);
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (out != null) out.close();
			} catch (Exception e) {
			}
		}
	}
}
