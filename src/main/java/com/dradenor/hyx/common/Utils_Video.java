/*
 * Static helpers that record camera video with audio to a file through one shared MediaRecorder,
 * and play a file onto a SurfaceView through one shared MediaPlayer. Recording takes over an
 * already opened Camera; stopping resets the recorder so video_start can configure it again.
 */
package com.dradenor.hyx.common;

import android.hardware.Camera;
import android.media.AudioManager;
import android.media.CamcorderProfile;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.view.SurfaceView;

import java.io.IOException;

// 视频录制与播放
public class Utils_Video {

	/**
	 * 视频start
	 */
	private static MediaRecorder mediarecorder;
	public static void video_start(String savepath, SurfaceView sv_video, Camera mCamera){
		if(mediarecorder==null)
			mediarecorder=new MediaRecorder();
		try {
			// The camera must be unlocked before MediaRecorder can use it; the catch block locks
			// it back.
			mCamera.unlock();
			mediarecorder.setCamera(mCamera);
			// 1. 设置视频图像的录入源
			mediarecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mediarecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			// 设置视频输出格式和音频编码
			mediarecorder.setProfile(CamcorderProfile.get(CamcorderProfile.QUALITY_720P));
			mediarecorder.setPreviewDisplay(sv_video.getHolder().getSurface());
			mediarecorder.setOutputFile(savepath);
			mediarecorder.prepare();
			// 准备录制
			mediarecorder.start();// 开始录制视频
		} catch (Exception e) {
			e.printStackTrace();
			// After any failure the recorder is released and nulled, so the next start builds a
			// new one.
			mediarecorder.release();
			mediarecorder = null;
			mCamera.lock();
		}

	}
	public static void video_stop(){
		if(mediarecorder!=null) {
			mediarecorder.stop();
			// reset() returns the recorder to its initial state and keeps the instance for the
			// next video_start.
			mediarecorder.reset();
		}
	}

	/**
	 * 播放视频
	 */
	private static MediaPlayer mPlayer;
	public static void video_player_on(String path, SurfaceView sv_video){
		mPlayer = new MediaPlayer();
		mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		mPlayer.setDisplay(sv_video.getHolder());
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Completion only stops playback; the player is freed only by video_player_off().
				mp.stop();
			}
		});
		try {
			mPlayer.setDataSource(path);
			mPlayer.prepare();
			mPlayer.start();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	public static void video_player_off(){
		if(mPlayer!=null) {
			mPlayer.release();
			mPlayer = null;
		}
	}
}
