// Stand-in for pjsua2's AudioMediaRecorder: records what is sent to it into a WAV file. As no
// audio flows in the stand-in, createRecorder writes the 44-byte header of an empty WAV file
// (16 kHz, mono, 16-bit PCM) and nothing is added later; delete() closes the recorder.
package org.pjsip.pjsua2;

import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class AudioMediaRecorder extends AudioMedia {

    public void createRecorder(String file_name) throws Exception {
        int rate = 16000;
        ByteBuffer h = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        h.put("RIFF".getBytes("US-ASCII")).putInt(36).put("WAVE".getBytes("US-ASCII"));
        h.put("fmt ".getBytes("US-ASCII")).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16);
        h.put("data".getBytes("US-ASCII")).putInt(0);
        FileOutputStream out = new FileOutputStream(file_name);
        try {
            out.write(h.array());
        } finally {
            out.close();
        }
    }

    public void delete() {
    }
}
