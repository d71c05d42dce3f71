// Stand-in for pjsua2's AudDevManager: the sound devices. Its playback media stands for the
// speaker and microphone; no sound is played or captured.
package org.pjsip.pjsua2;

public class AudDevManager {
    private final AudioMedia playback = new AudioMedia();

    AudDevManager() {
    }

    public AudioMedia getPlaybackDevMedia() throws Exception {
        return playback;
    }
}
