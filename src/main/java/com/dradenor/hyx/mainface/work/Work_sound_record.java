/*
 * Runs a press-and-hold voice recorder: pressing the button starts a RecorderThread writing a WAV
 * file, and releasing it keeps or drops the take depending on how many seconds were counted. Two
 * Runnables on one Handler share the recording state: timeRun counts seconds and mPollTask updates
 * the level icon. A kept take, whether released or stopped at 60 seconds, goes through
 * handlerencode. That method waits for the recorder thread, converts the WAV into an Ogg Speex
 * file, deletes the WAV and finishes the hosting activity.
 */
package com.dradenor.hyx.mainface.work;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.raltenex.sdk.common.Utils;
import com.raltenex.sdk.obj.Obj_File;
import com.raltenex.sdk.publicview.BaseView;
import com.raltenex.speex.FQspeex;
import com.raltenex.speex.speex.OggSpeexWriter;
import com.dradenor.hyx.PublicActivity;
import com.dradenor.hyx.R;
import com.dradenor.hyx.common.RecorderThread;
import com.dradenor.hyx.common.SourcePanel;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The instance holds one recording at a time, and that recording lives in sp.obj_record_voice, so
 * later screens read the result from the shared SourcePanel.
 */
public class Work_sound_record extends BaseView {
	private TextView timetxt, btn;
	private SourcePanel sp;
	private RecorderThread recorderThread;
	private ImageView sr_icon;
	/**
	 * time_space is the level-poll interval in milliseconds, and currenttime counts whole seconds
	 * as the number of timeRun ticks since the press.
	 */
	private int time_space = 300, currenttime = 0;
	private Runnable timeRun = new Runnable() {
		@Override
		public void run() {
			// Each tick adds one second, so on the 60th tick currenttime becomes 60, passes the
			// >59 check and ends the recording without waiting for the finger to lift.
			currenttime++;
			timetxt.setText(currenttime + "'");
			if (currenttime > 59) {
				Toast.makeText(context, "录音最长60秒", Toast.LENGTH_LONG).show();
				recorderThread.stopRecording();
				sp.obj_record_voice.setFile_len(currenttime);
				btn.setText("按住说话");
				// Removing the callback here stops the one-second loop; without it the else branch
				// would never be reached again anyway. mPollTask is removed along with it.
				mHandler.removeCallbacks(timeRun);
				mHandler.removeCallbacks(mPollTask);
				handlerencode();
			} else {
				mHandler.postDelayed(timeRun, 1000);
			}
		}
	};

	public Work_sound_record(Context con, final SourcePanel sp, View v) {
		this.context = con;
		this.sp = sp;
		sr_icon = (ImageView) v.findViewById(R.id.sr_icon);
		timetxt = (TextView) v.findViewById(R.id.sr_time);
		btn = (TextView) v.findViewById(R.id.sr_btn);
		btn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// On press, a new file record gets a random 18-character id, type 2, the press
				// time and a display name built from the account and that time; its file path is
				// set separately below.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					btn.setText("松开停止");
					sp.obj_record_voice = new Obj_File();
					sp.obj_record_voice.setFileid(Utils.getRandomString(18));
					sp.obj_record_voice.setFile_type(2);
					sp.obj_record_voice.setAddtime(System.currentTimeMillis());
					sp.obj_record_voice
							.setFilename(sp.login.getAccount()
									+ "_"
									+ Utils.getDateToString(
											sp.obj_record_voice.getAddtime(),
											"yyyyMMddHHmmss") + "_record_0.wav");
					// Both loops are posted before the recorder starts: the first level poll comes
					// after 300 ms and the first second tick after 1000 ms.
					mHandler.postDelayed(mPollTask, time_space);
					mHandler.postDelayed(timeRun, 1000);
					String path = Utils.getDiskPath(context,
							Environment.DIRECTORY_MUSIC)
							+ "/"
							+ System.currentTimeMillis()
							+ ".wav";
					sp.obj_record_voice.setFile_path(path);
					Utils.println("开始录音-----------——" + path);
					recorderThread = new RecorderThread(context, path);
					recorderThread.startRecording(); // 开始录音
					// startRecording is called before start, so the thread's flag is set before
					// its run loop begins.
					recorderThread.start();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					recorderThread.stopRecording();
					timetxt.setText("");
					// Fewer than five ticks means a hold of under about five seconds, and the take
					// is dropped: the record is cleared and both loops are cancelled, so nothing
					// is encoded.
					if (currenttime < 5) {
						currenttime = 0;
						Toast.makeText(context, "录音过短", Toast.LENGTH_LONG)
								.show();
						sp.obj_record_voice = null;
						btn.setText("按住说话");
						mHandler.removeCallbacks(timeRun);
						mHandler.removeCallbacks(mPollTask);
						return true;
					} else if (currenttime < 60) {
						// 60 秒时 timeRun 已经转码并关闭页面
						sp.obj_record_voice.setFile_len(currenttime);
						btn.setText("按住说话");
						mHandler.removeCallbacks(timeRun);
						mHandler.removeCallbacks(mPollTask);
						handlerencode();
					}
				} else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
					// A cancelled gesture drops the recording in the same way as a short release,
					// and only while currenttime is still below 5.
					if (currenttime < 5) {
						currenttime = 0;
						timetxt.setText("");
						recorderThread.stopRecording();
						Toast.makeText(context, "录音过短", Toast.LENGTH_LONG)
								.show();
						sp.obj_record_voice = null;
						btn.setText("按住说话");
						mHandler.removeCallbacks(timeRun);
						mHandler.removeCallbacks(mPollTask);
					}
				}
				return true;
			}
		});
	}

	private FQspeex speex = new FQspeex();
	private int mode = 0;

	/**
	 * These values set up the Ogg Speex writer header: mode 0, 8000 Hz, one channel and one frame
	 * per packet.
	 */
	protected int sampleRate = 8000;

	protected int channels = 1;

	protected int nframes = 1;

	protected boolean vbr = true;// 是否开启动态比特率

	private OggSpeexWriter speexWriter;

	/** 处理录音wav 转spx */
	private void handlerencode() {
		Utils.showloading(context, "正在对音频转码", false);
		String finalfile = sp.obj_record_voice.getFile_path().replaceAll(
				".wav", ".spx");

		Utils.println(finalfile);
		InputStream in = null;
		// The encoder is initialised again before each conversion, ahead of the frame loop.
		speex.init();

		speexWriter = new OggSpeexWriter(mode, sampleRate,// 采样率为8000,单声道
						channels, nframes, vbr);// 创建spx文件写入器
		try {
			speexWriter.open(finalfile);
			speexWriter.writeHeader("Encoded with:test by sample ");
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			byte[] bytes = new byte[320];// 每次读取160个short,表示每次处理320个字节
			// Holds one compressed frame; encode returns how many of these bytes it actually
			// filled.
			byte[] encoded = new byte[160];
			// 等录音线程写完wav文件
			recorderThread.join();
			// 打开wav文件
			in = new FileInputStream(new File(
					sp.obj_record_voice.getFile_path()));
			Utils.println("in.available()====================" + in.available());
			in.read(new byte[44]);// 跳过44字节的wav文件头
			int size, temp_bef = 0;
			// 读取一次编码一帧
			while ((size = in.read(bytes)) != -1) {
				// The running byte total is only logged.
				temp_bef += size;
				Utils.println("total========" + temp_bef);
				// 将读取到的字节数组转换为short数组
				short[] shorts = FQspeex.Bytes2Shorts(bytes);
				int getsize = speex.encode(shorts, 0, encoded, shorts.length);
				Utils.println("after encode......................before="
						+ shorts.length + " after=" + 160 + " getsize="
						+ getsize);
				// Only frames that produced output become Ogg packets, so a zero-length result
				// writes nothing.
				if (getsize > 0) {
					speexWriter.writePacket(encoded, 0, getsize);
					Utils.println("............clear....................");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				Utils.println("............the    end   ....................");
				// Closing the writer in finally ends the Ogg stream even when reading or encoding
				// threw.
				if (speexWriter != null) {
					speexWriter.close();
					speexWriter = null;
				}
				if (in != null) {
					in.close();
				}
				// The WAV is removed once converted, and the record's path is switched to the .spx
				// file, for example /music/123.wav becomes /music/123.spx.
				File oldfile = new File(sp.obj_record_voice.getFile_path());
				if (oldfile.exists()) {
					oldfile.delete();
				}
				sp.obj_record_voice.setFile_path(finalfile);

			} catch (Exception ex) {
			} finally {
				// The loading dialog is hidden and the screen is closed on every path; the context
				// has to be a PublicActivity, or the cast throws.
				Utils.hideloading();
				((PublicActivity) context).finish();
			}

		}
	}

	/**
	 * Handler() binds to the Looper of the thread that builds this object, so both Runnables run
	 * there and can update the views.
	 */
	private Handler mHandler = new Handler();
	private Runnable mPollTask = new Runnable() {
		@Override
		public void run() {
			double amp = recorderThread.getAmplitude();
			// Amplitude bands choose the icon: for example 28 gives record_voice_2 and 50 gives
			// record_voice_3, while 23, 26, 30 or anything from 80 up falls to record_voice_0.
			if (amp > 20 && amp < 23) {
				sr_icon.setImageResource(R.drawable.record_voice_1);
			} else if (amp > 23 && amp < 26) {
				sr_icon.setImageResource(R.drawable.record_voice_1);
			} else if (amp > 26 && amp < 30) {
				sr_icon.setImageResource(R.drawable.record_voice_2);
			} else if (amp > 30 && amp < 80) {
				sr_icon.setImageResource(R.drawable.record_voice_3);
			} else {
				sr_icon.setImageResource(R.drawable.record_voice_0);
			}
			// Reschedules itself until recording stops and mPollTask is removed.
			mHandler.postDelayed(mPollTask, time_space);
		}
	};

	/**
	 * No click ids are handled here; the button works only through its touch listener.
	 */
	@Override
	public void HandlerClick(int id) {
	}

}
