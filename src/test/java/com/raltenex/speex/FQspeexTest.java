package com.raltenex.speex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FQspeexTest {

    /** A tone encoded frame by frame comes back as the same number of frames, with its loudness. */
    @Test
    public void encodesAndDecodesPcm() {
        FQspeex speex = new FQspeex();
        speex.init();
        try {
            assertEquals(160, speex.getFrameSize());
            int frames = 50;
            double inEnergy = 0, outEnergy = 0;
            int decoded = 0;
            for (int f = 0; f < frames; f++) {
                short[] pcm = new short[160];
                for (int i = 0; i < pcm.length; i++) {
                    pcm[i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * (f * 160 + i) / 8000.0));
                    inEnergy += pcm[i] * (double) pcm[i];
                }
                byte[] encoded = new byte[160];
                int size = speex.encode(pcm, 0, encoded, pcm.length);
                assertTrue(size > 0 && size < 160);
                short[] out = new short[160];
                if (speex.decode(encoded, out, size) == 160) {
                    decoded++;
                    for (short s : out) {
                        outEnergy += s * (double) s;
                    }
                }
            }
            assertEquals(frames, decoded);
            assertTrue(outEnergy > inEnergy / 4 && outEnergy < inEnergy * 4);
        } finally {
            speex.close();
        }
    }
}
