package com.raltenex.sdk.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.raltenex.sdk.obj.Obj_location;

import java.io.File;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 公共工具方法，全部为静态。Times are epoch milliseconds in the device's time zone.
 */
public class Utils {
	/**
	 * 调试开关，MainActivity 启动时从 SourcePanel.isdebug 设置；为 false 时 println 不输出。
	 */
	public static boolean isdebug = false;

	//调试输出
	public static void println(Object obj) {
		if (isdebug) {
			System.out.println(obj);
		}
	}

	//================= 尺寸 =================

	//dp 转 px
	public static int dp2px(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	//同 dp2px
	public static int dip2px(Context context, float dp) {
		return dp2px(context, dp);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	//================= 时间 =================

	//按格式显示时间，如 "yyyy-MM-dd HH:mm"
	public static String getDateToString(long time, String format) {
		return new SimpleDateFormat(format).format(new Date(time));
	}

	/**
	 * Parses leniently, so unpadded text like "2020-3-5 9:00" fits "yyyy-MM-dd HH:mm". Text that
	 * does not parse gives 0.
	 */
	public static long getStringToDate(String str, String format) {
		try {
			return new SimpleDateFormat(format).parse(str).getTime();
		} catch (ParseException e) {
			return 0;
		}
	}

	public static String getCurrentTime(String format) {
		return getDateToString(System.currentTimeMillis(), format);
	}

	//今天0点
	public static long getTodayTime() {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis();
	}

	//星期：1 周日 … 7 周六
	public static int getWeek(long time) {
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(time);
		return cal.get(Calendar.DAY_OF_WEEK);
	}

	//补足两位，5 -> "05"
	public static String formatAA(int i) {
		return (i >= 0 && i < 10) ? "0" + i : String.valueOf(i);
	}

	//================= 数字 =================

	/**
	 * Rounds half up to n decimals and drops trailing zeros: (12.499, 2) gives "12.5", (12, 2)
	 * gives "12".
	 */
	public static String getroundstr(double d, int n) {
		return BigDecimal.valueOf(d).setScale(n, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
	}

	public static double round(double d, int n) {
		return BigDecimal.valueOf(d).setScale(n, RoundingMode.HALF_UP).doubleValue();
	}

	//================= 字符串与校验 =================

	//null 或只有空白
	public static boolean StringIsNull(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean TextIsNull(EditText et) {
		return StringIsNull(et.getText().toString());
	}

	//大陆手机号：1 开头 11 位数字
	public static boolean isphonenum(String str) {
		return str != null && str.matches("1[0-9]{10}");
	}

	public static boolean isemail(String str) {
		return str != null && str.matches("[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}");
	}

	/**
	 * A number that can be dialled: a mobile number, a landline with or without area code
	 * ("010-12345678", "057112345678", "12345678") or a 400/800 number. Masked text with '*'
	 * fails.
	 */
	public static boolean check_callnum(String str) {
		return str != null && str.matches("1[0-9]{10}|(0[0-9]{2,3}-?)?[1-9][0-9]{6,7}|[48]00-?[0-9]{3}-?[0-9]{4}");
	}

	//只含数字、字母或下划线
	public static boolean isStr_Num(String str) {
		return str != null && str.matches("[A-Za-z0-9_]+");
	}

	//英文字母
	public static boolean isEnglish(String str) {
		return str != null && str.matches("[A-Za-z]+");
	}

	/**
	 * True for characters outside the Basic Multilingual Plane (most emoji) and for the symbol
	 * and dingbat blocks, variation selector 16, zero-width joiner and the keycap mark that emoji
	 * use inside it.
	 */
	public static boolean containsEmoji(String str) {
		for (int i = 0; i < str.length(); ) {
			int cp = str.codePointAt(i);
			if (cp > 0xFFFF || (cp >= 0x2600 && cp <= 0x27BF) || (cp >= 0x2B00 && cp <= 0x2BFF)
					|| cp == 0xFE0F || cp == 0x200D || cp == 0x20E3) {
				return true;
			}
			i += Character.charCount(cp);
		}
		return false;
	}

	/**
	 * With hide true the middle of the number becomes '*': "13812345678" gives "138****5678";
	 * numbers shorter than 8 keep only their first and last character. With hide false the number
	 * is returned as it is.
	 */
	public static String handler_phonenum_hide(String num, boolean hide) {
		if (!hide || num == null || num.length() == 0) {
			return num;
		}
		int len = num.length();
		StringBuilder sb = new StringBuilder();
		if (len >= 8) {
			sb.append(num.substring(0, 3));
			for (int i = 0; i < len - 7; i++) sb.append('*');
			sb.append(num.substring(len - 4));
		} else if (len >= 3) {
			sb.append(num.charAt(0));
			for (int i = 0; i < len - 2; i++) sb.append('*');
			sb.append(num.charAt(len - 1));
		} else {
			for (int i = 0; i < len; i++) sb.append('*');
		}
		return sb.toString();
	}

	//在数组中的位置，没有为 -1
	public static int handler_indexof(String[] arr, String str) {
		for (int i = 0; i < arr.length; i++) {
			if (arr[i].equals(str)) {
				return i;
			}
		}
		return -1;
	}

	private static final Random random = new Random();

	//随机字母数字串
	public static String getRandomString(int length) {
		String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			sb.append(chars.charAt(random.nextInt(chars.length())));
		}
		return sb.toString();
	}

	//随机数字串，可以 0 开头
	public static String getRandomNum(int length) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}

	//MD5，32位小写十六进制
	public static String string2MD5(String str) {
		try {
			byte[] bts = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < bts.length; i++) {
				sb.append(String.format("%02x", bts[i] & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// every Java platform has MD5
			throw new IllegalStateException(e);
		}
	}

	//================= 加载框 =================

	private static ProgressDialog loadingdialog = null;

	/**
	 * One dialog for the whole app: a second call while it shows only changes the message.
	 * context must be an Activity.
	 */
	public static void showloading(Context context, String message, boolean cancelable) {
		if (loadingdialog != null && loadingdialog.isShowing()) {
			loadingdialog.setMessage(message);
			return;
		}
		loadingdialog = new ProgressDialog(context);
		loadingdialog.setMessage(message);
		loadingdialog.setCancelable(cancelable);
		loadingdialog.show();
	}

	//关闭加载框，没有时不做事；可在后台线程调用
	public static void hideloading() {
		if (loadingdialog != null) {
			loadingdialog.dismiss();
			loadingdialog = null;
		}
	}

	//================= 界面 =================

	/**
	 * "No data" placeholder: the picture above the text, centred, full width.
	 */
	public static LinearLayout getnull_view(Context context, int drawable, String text) {
		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setGravity(Gravity.CENTER);
		ll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		ll.setPadding(dp2px(context, 20), dp2px(context, 60), dp2px(context, 20), dp2px(context, 60));

		ImageView iv = new ImageView(context);
		iv.setImageResource(drawable);
		ll.addView(iv, new LinearLayout.LayoutParams(dp2px(context, 100), dp2px(context, 100)));

		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tv.setTextColor(0xff999999);
		tv.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		tlp.topMargin = dp2px(context, 10);
		ll.addView(tv, tlp);
		return ll;
	}

	//表情标签 [qface:NN] 对应 assets/face/NN.png
	private static final Pattern FACE_TAG = Pattern.compile("\\[qface:([0-9]{1,2})\\]");

	/**
	 * Every "[qface:NN]" tag in text is shown as the picture assets/face/NN.png, as high as the
	 * TextView's text. A tag whose picture is missing stays as text.
	 */
	public static SpannableStringBuilder getssb_text(TextView tv, String text, Context context) {
		SpannableStringBuilder ssb = new SpannableStringBuilder(text);
		int size = (int) tv.getTextSize();
		Matcher m = FACE_TAG.matcher(text);
		while (m.find()) {
			Drawable d = getfacedrawable(context, m.group(1) + ".png", size);
			if (d != null) {
				ssb.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BOTTOM), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return ssb;
	}

	/**
	 * The tag of one face file ("01.png" gives "[qface:01]") carrying its picture, sized to the
	 * EditText's text, for the caller to insert at the cursor. The text of the EditText then
	 * holds the tag.
	 */
	public static SpannableStringBuilder getssb_edit(EditText et, String facefile, Context context) {
		String name = facefile.substring(facefile.lastIndexOf('/') + 1);
		String num = name.lastIndexOf('.') == -1 ? name : name.substring(0, name.lastIndexOf('.'));
		SpannableStringBuilder ssb = new SpannableStringBuilder("[qface:" + num + "]");
		Drawable d = getfacedrawable(context, name, (int) et.getTextSize());
		if (d != null) {
			ssb.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BOTTOM), 0, ssb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return ssb;
	}

	//读取 assets/face 下的表情，缩放到 size 像素见方；没有时为 null
	private static Drawable getfacedrawable(Context context, String filename, int size) {
		InputStream in = null;
		try {
			in = context.getAssets().open("face/" + filename);
			Bitmap bm = BitmapFactory.decodeStream(in);
			if (bm == null) {
				return null;
			}
			Drawable d = new BitmapDrawable(context.getResources(), bm);
			d.setBounds(0, 0, size, size);
			return d;
		} catch (Exception e) {
			return null;
		} finally {
			try {
				if (in != null) in.close();
			} catch (Exception e) {
			}
		}
	}

	//================= 网络与系统 =================

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	//当前网络类型名，如 "WIFI"、"MOBILE"；无网络为 ""
	public static String GetNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected() || info.getTypeName() == null) {
			return "";
		}
		return info.getTypeName();
	}

	//是否已获得该运行时权限（任何权限，不只存储）
	public static boolean hasExternalStoragePermission(Context context, String permission) {
		return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Asks the package manager of the application context that Utils_crash.init keeps (set in
	 * SourcePanel.onCreate); false before that. On Android 11+ the app must list the package
	 * under queries in its manifest to see it.
	 */
	public static boolean isInstallApp(String packagename) {
		Context context = Utils_crash.getInstance().context;
		if (context == null) {
			return false;
		}
		try {
			context.getPackageManager().getPackageInfo(packagename, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	//打开短信编辑
	public static void sendmess(Context context, String num, String body) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + num));
		intent.putExtra("sms_body", body);
		context.startActivity(intent);
	}

	//================= 文件与媒体 =================

	/**
	 * The app's own folder for a type such as Environment.DIRECTORY_MUSIC, on external storage
	 * when there is one, else under the files dir. Created if needed; the path ends with '/'.
	 */
	public static String getDiskPath(Context context, String type) {
		File dir = context.getExternalFilesDir(type);
		if (dir == null) {
			dir = new File(context.getFilesDir(), type);
		}
		dir.mkdirs();
		return dir.getAbsolutePath() + "/";
	}

	public static void deleteSourceFile(String path, Context context) {
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * Paths of the device's media of one type (0 image, 1 video, 2 audio) from MediaStore, oldest
	 * first; files that no longer exist are left out. Any other type gives an empty list.
	 */
	public static ArrayList<String> listAlldir(Context context, int type) {
		ArrayList<String> list = new ArrayList<String>();
		Uri uri;
		if (type == 0) {
			uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		} else if (type == 1) {
			uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		} else if (type == 2) {
			uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
		} else {
			return list;
		}
		Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
				null, null, MediaStore.MediaColumns.DATE_ADDED + " ASC");
		if (cursor == null) {
			return list;
		}
		try {
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				if (path != null && new File(path).exists()) {
					list.add(path);
				}
			}
		} finally {
			cursor.close();
		}
		return list;
	}

	//视频缩略图，失败为 null
	public static Bitmap getVideoThumbnail(String path, Context context) {
		return ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
	}

	/**
	 * Length of a local audio or video file as "mm:ss" (minutes are not capped at 59); "" when
	 * the file cannot be read.
	 */
	public static String getVideolen(String path) {
		MediaMetadataRetriever mmr = new MediaMetadataRetriever();
		try {
			mmr.setDataSource(path);
			String ms = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			if (ms == null) {
				return "";
			}
			int sec = (int) (Long.parseLong(ms) / 1000);
			return formatAA(sec / 60) + ":" + formatAA(sec % 60);
		} catch (Exception e) {
			return "";
		} finally {
			try {
				mmr.release();
			} catch (Exception e) {
			}
		}
	}

	//================= 声音 =================

	private static MediaPlayer mediaplayer = null;

	//播放 raw 资源，loop 为循环播放；先停掉正在播放的
	public static void playsound(Context context, int rawid, boolean loop) {
		stopsound();
		mediaplayer = MediaPlayer.create(context, rawid);
		if (mediaplayer == null) {
			return;
		}
		mediaplayer.setLooping(loop);
		mediaplayer.start();
	}

	public static void stopsound() {
		if (mediaplayer != null) {
			mediaplayer.stop();
			mediaplayer.release();
			mediaplayer = null;
		}
	}

	//================= 定位 =================

	/**
	 * Great-circle distance in metres between two positions (haversine, mean earth radius
	 * 6371 km).
	 */
	public static double getspace(Obj_location from, Obj_location to) {
		double lat1 = Math.toRadians(from.getLat());
		double lat2 = Math.toRadians(to.getLat());
		double dlat = lat2 - lat1;
		double dlon = Math.toRadians(to.getLon() - from.getLon());
		double a = Math.sin(dlat / 2) * Math.sin(dlat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dlon / 2) * Math.sin(dlon / 2);
		return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(a)));
	}
}
