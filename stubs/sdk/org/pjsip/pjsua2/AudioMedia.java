// Stand-in for pjsua2's AudioMedia: an audio port of the conference bridge. No audio frames flow
// in the stand-in, so connecting ports (startTransmit) has no effect.
package org.pjsip.pjsua2;

public class AudioMedia extends Media {

    public void startTransmit(AudioMedia sink) throws Exception {
    }

    public static AudioMedia typecastFromMedia(Media media) {
        return (AudioMedia) media;
    }
}
