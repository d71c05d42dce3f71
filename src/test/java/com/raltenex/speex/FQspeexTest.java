package com.raltenex.speex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.raltenex.speex.speex.OggSpeexWriter;
import com.raltenex.speex.speex.SpeexDecoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FQspeexTest {

    /**
     * A voice note's round trip: a tone encoded frame by frame, written as Ogg Speex over several
     * pages, is read back as a WAV with the same number of frames and about the same loudness.
     */
    @Test
    public void voiceNoteRoundTrip() throws Exception {
        FQspeex speex = new FQspeex();
        speex.init();
        File spx = File.createTempFile("note", ".spx");
        File wav = File.createTempFile("note", ".wav");
        int frames = 120;
        double inEnergy = 0;
        try {
            assertEquals(160, speex.getFrameSize());
            OggSpeexWriter writer = new OggSpeexWriter(0, 8000, 1, 1, true);
            writer.open(spx.getPath());
            writer.writeHeader("test");
            for (int f = 0; f < frames; f++) {
                short[] pcm = new short[160];
                for (int i = 0; i < pcm.length; i++) {
                    pcm[i] = (short) (8000 * Math.sin(2 * Math.PI * 440 * (f * 160 + i) / 8000.0));
                    inEnergy += pcm[i] * (double) pcm[i];
                }
                byte[] encoded = new byte[160];
                int size = speex.encode(pcm, 0, encoded, pcm.length);
                assertTrue(size > 0 && size < 160);
                writer.writePacket(encoded, 0, size);
            }
            writer.close();
        } finally {
            speex.close();
        }

        new SpeexDecoder(spx, wav, null).decode();
        byte[] out = Files.readAllBytes(wav.toPath());
        assertEquals(44 + frames * 320, out.length);
        double outEnergy = 0;
        for (int i = 44; i + 1 < out.length; i += 2) {
            short s = (short) ((out[i] & 0xff) | (out[i + 1] << 8));
            outEnergy += s * (double) s;
        }
        assertTrue(outEnergy > inEnergy / 4 && outEnergy < inEnergy * 4);
        spx.delete();
        wav.delete();
    }
}
