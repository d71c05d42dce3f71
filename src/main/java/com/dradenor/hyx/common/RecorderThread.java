/*
 * Records microphone audio as 16-bit PCM at 8000 Hz on its own thread, keeps every block in
 * memory, and when capture ends writes a WAV file made of a 44-byte header and the samples. run()
 * starts capture itself and reads blocks while the isRecording flag holds, updating volume after
 * each block; another thread ends the loop by calling stopRecording(). The AudioRecord built in
 * the constructor is released when run() ends, so each instance records once.
 */
package com.dradenor.hyx.common;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.raltenex.sdk.common.Utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 录音线程
 */
public class RecorderThread extends Thread {

	private final static String TAG = "RecorderThread";

	private Context context;
	private AudioRecord audioRecord;
	/**
	 * Loop condition for run(): set by startRecording(), cleared by stopRecording() to end capture
	 * and trigger the file write.
	 */
	private boolean isRecording;
	private int channelConfiguration = AudioFormat.CHANNEL_IN_DEFAULT;
	private int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
	private int sampleRate = 8000;
	private int bufferSizeInBytes;
	/**
	 * Last level computed in run() as 10·log10 of the mean squared byte value; stays 0.0 until a
	 * block with data arrives.
	 */
	private double volume = 0.0;
	private String filepath;

	public RecorderThread(Context context, String filepath) {
		this.context = context;
		this.filepath = filepath;
		// Minimum buffer for the same 8000 Hz, default-channel, 16-bit settings; it also fixes the
		// size of every read in run().
		bufferSizeInBytes = AudioRecord.getMinBufferSize(8000,
				AudioFormat.CHANNEL_IN_DEFAULT, AudioFormat.ENCODING_PCM_16BIT);
		audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
				sampleRate, channelConfiguration, audioEncoding,
				bufferSizeInBytes);
	}

	/**
	 * True only while the thread is alive and capture has started and not been stopped.
	 */
	public boolean isRecording() {
		// 返回录音线程状态
		return this.isAlive() && isRecording;
	}

	/**
	 * If AudioRecord.startRecording() throws, the flag stays false, so run() skips its loop and
	 * writes a WAV holding only the header.
	 */
	public void startRecording() {
		// 开始录制
		try {
			audioRecord.startRecording();
			isRecording = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void stopRecording() {
		// 停止录制
		try {
			audioRecord.stop();
			isRecording = false;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public double getAmplitude() {
		// 获取当前分贝值
		return volume;
	}

	@Override
	public void run() {
		File file = null;
		ByteArrayOutputStream infoStream = null;
		OutputStream o = null;
		try {
			file = new File(filepath);
			// Any old file at the path is removed first; the new file is created only after
			// capture ends.
			if (file.exists()) {
				file.delete();
			}
			infoStream = new ByteArrayOutputStream();
			startRecording();
			byte[] bytes_pkg = new byte[bufferSizeInBytes];
			while (isRecording) {
				int ret = audioRecord.read(bytes_pkg, 0, bufferSizeInBytes);
				double sum = 0;
				if (ret > 0) {

					// Only the ret bytes actually read are appended.
					infoStream.write(bytes_pkg, 0, ret);
					// 对整个缓冲区求平方和
					for (int i = 0; i < bufferSizeInBytes; i++) {
						sum += bytes_pkg[i] * bytes_pkg[i];
					}
					// Example: ret = 640 and sum = 640000 give a mean of 1000, so volume = 10 ×
					// log10(1000) = 30.
					volume = 10 * Math.log10(sum / ret);
					Utils.println("分贝值:" + volume);
				}
			}
			// All audio stays in memory until stop; one minute is 8000 samples/s × 2 bytes × 60 =
			// 960000 bytes.
			byte[] bytes_pcm = infoStream.toByteArray();
			o = new FileOutputStream(file);
			o.write(getWavHeader(bytes_pcm.length));
			o.write(bytes_pcm);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (o != null) {
				try {
					o.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (infoStream != null) {
				try {
					infoStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Released on every path, including I/O failure, so the recorder cannot be used again
			// after run() returns.
			audioRecord.release();
		}
	}

	/**
	 * 构建wav格式的文件头
	 */
	public byte[] getWavHeader(long len) {
		byte buffer[] = new byte[44];
		buffer[0] = 'R'; // RIFF
		buffer[1] = 'I';
		buffer[2] = 'F';
		buffer[3] = 'F';

		// RIFF size counts everything after the first 8 bytes: PCM length plus the other 36 header
		// bytes, so 16000 PCM bytes give 16036.
		long totalLen = len + 36;
		// Written little-endian, low byte first; only the low 32 bits are kept.
		buffer[4] = (byte) (totalLen & 0xff);// 数据大小
		buffer[5] = (byte) ((totalLen >> 8) & 0xff);
		buffer[6] = (byte) ((totalLen >> 16) & 0xff);
		buffer[7] = (byte) ((totalLen >> 24) & 0xff);

		buffer[8] = 'W';// WAVE
		buffer[9] = 'A';
		buffer[10] = 'V';
		buffer[11] = 'E';

		/* 文件格式块 */
		// FMT Chunk
		buffer[12] = 'f'; // 'fmt '
		buffer[13] = 'm';
		buffer[14] = 't';
		buffer[15] = ' ';// 波形格式标志

		/* 数据大小 */
		buffer[16] = 16; // size = 16
		buffer[17] = 0;
		buffer[18] = 0;
		buffer[19] = 0;

		/* 编码方式 */
		buffer[20] = 1; // format = 1，表示PCM编码
		buffer[21] = 0;

		/* 声道数目 */
		buffer[22] = 1; // channels = 2双声道，=1单声道
		buffer[23] = 0;

		/* 采样频率 */
		buffer[24] = (byte) (sampleRate & 0xff);
		buffer[25] = (byte) ((sampleRate >> 8) & 0xff);
		buffer[26] = (byte) ((sampleRate >> 16) & 0xff);
		buffer[27] = (byte) ((sampleRate >> 24) & 0xff);

		/* 波形数据传输速率 每秒平均字节数 单声道×每秒数据位数×每样本数据位/8 */
		buffer[28] = (byte) (sampleRate * 2 * 1 & 0xff);
		buffer[29] = (byte) ((sampleRate * 2 * 1 >> 8) & 0xff);
		buffer[30] = (byte) ((sampleRate * 2 * 1 >> 16) & 0xff);
		buffer[31] = (byte) ((sampleRate * 2 * 1 >> 24) & 0xff);

		/* 快数据调整数 采样一次占用字节数 channels * 16 / 8 */
		buffer[32] = (byte) (1 * (16 / 8));
		buffer[33] = 0;

		/* 采样精度 */
		buffer[34] = 16; // 每样本的数据位数
		buffer[35] = 0;
		// Data chunk
		buffer[36] = 'd'; // data
		buffer[37] = 'a';
		buffer[38] = 't';
		buffer[39] = 'a';

		// Data chunk size is the raw PCM length given by the caller.
		buffer[40] = (byte) (len & 0xff);// 数据大小
		buffer[41] = (byte) ((len >> 8) & 0xff);
		buffer[42] = (byte) ((len >> 16) & 0xff);
		buffer[43] = (byte) ((len >> 24) & 0xff);
		return buffer;
	}
}
