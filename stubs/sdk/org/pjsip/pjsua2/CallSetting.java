// Stand-in for pjsua2's CallSetting: how many audio and video streams a call asks for. The
// stand-in call always carries one audio stream, so the counts are only kept.
package org.pjsip.pjsua2;

public class CallSetting {
    private long audioCount = 1;
    private long videoCount = 0;

    public void setAudioCount(long value) {
        this.audioCount = value;
    }

    public void setVideoCount(long value) {
        this.videoCount = value;
    }
}
