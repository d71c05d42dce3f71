package com.raltenex.sdk.common;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 异常捕捉器：未捕获的异常先写入 files 目录下的 crash_yyyyMMddHHmmss.txt，再交给原来的处理器
 * (which on Android ends the process as usual).
 */
public class Utils_crash implements Thread.UncaughtExceptionHandler {
	private static Utils_crash instance = null;
	/**
	 * The application context given to init, or null before it. Utils also reads it for calls
	 * that take no Context.
	 */
	Context context = null;
	private Thread.UncaughtExceptionHandler defaulthandler = null;

	private Utils_crash() {
	}

	public static synchronized Utils_crash getInstance() {
		if (instance == null) {
			instance = new Utils_crash();
		}
		return instance;
	}

	/**
	 * Installs this object as the default handler. A second call keeps the handler found by the
	 * first, so a crash is not handed back to this object.
	 */
	public void init(Context ctx) {
		context = ctx.getApplicationContext();
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		if (current != this) {
			defaulthandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		savelog(thread, ex);
		if (defaulthandler != null) {
			defaulthandler.uncaughtException(thread, ex);
		}
	}

	//把异常堆栈写入文件
	private void savelog(Thread thread, Throwable ex) {
		PrintWriter pw = null;
		try {
			Date now = new Date();
			String name = "crash_" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(now) + ".txt";
			pw = new PrintWriter(new FileOutputStream(new File(context.getFilesDir(), name)));
			pw.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(now) + " thread " + thread.getName());
			ex.printStackTrace(pw);
		} catch (Exception e) {
			// the log is lost, but the crash still goes on to the previous handler
			e.printStackTrace();
		} finally {
			if (pw != null) {
				pw.close();
			}
		}
	}
}
