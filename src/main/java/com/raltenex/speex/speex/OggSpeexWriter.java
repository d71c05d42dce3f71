package com.raltenex.speex.speex;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Random;

/**
 * Writes Speex packets into an Ogg file that SpeexDecoder reads back: page 1 holds the 80-byte
 * "Speex   " header, page 2 the comment packet, then the audio packets follow, several per page.
 * Every packet is one lacing segment, so a packet must be shorter than 255 bytes (SpeexDecoder
 * rejects the value 255). No packet spans two pages, so the continuation flag is never set.
 */
public class OggSpeexWriter {
    //页头标志
    private static final int FLAG_BOS = 0x02;
    private static final int FLAG_EOS = 0x04;
    //每页最多的音频包数，每包一个分段
    private static final int PACKETS_PER_PAGE = 50;

    private final int mode;
    private final int sampleRate;
    private final int channels;
    private final int nframes;
    private final boolean vbr;
    //每包的采样数：窄带一帧160，宽带320，超宽带640
    private final int samplesPerPacket;

    private OutputStream out = null;
    private final int serialNumber = new Random().nextInt();
    private int pageSequence = 0;
    private long granulepos = 0;

    //当前页中尚未写出的包
    private final byte[] pageData = new byte[PACKETS_PER_PAGE * 254];
    private final byte[] lacing = new byte[PACKETS_PER_PAGE];
    private int pageDataSize = 0;
    private int pagePackets = 0;

    /**
     * mode 0 narrowband, 1 wideband, 2 ultra-wideband; nframes is the number of Speex frames in
     * each packet passed to writePacket.
     */
    public OggSpeexWriter(int mode, int sampleRate, int channels, int nframes, boolean vbr) {
        this.mode = mode;
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.nframes = nframes;
        this.vbr = vbr;
        this.samplesPerPacket = (160 << mode) * nframes;
    }

    //创建(覆盖)输出文件
    public void open(String filename) throws IOException {
        out = new FileOutputStream(filename);
    }

    /**
     * Writes the Speex header page and the comment page; comment becomes the vendor string of the
     * comment packet, which then has no user comments.
     */
    public void writeHeader(String comment) throws IOException {
        byte[] header = buildSpeexHeader();
        writePage(FLAG_BOS, 0, new byte[]{(byte) header.length}, header, header.length);

        byte[] vendor = comment.getBytes("UTF-8");
        byte[] cmt = new byte[8 + vendor.length];
        writeInt(cmt, 0, vendor.length);
        System.arraycopy(vendor, 0, cmt, 4, vendor.length);
        writeInt(cmt, 4 + vendor.length, 0);
        checkSize(cmt.length);
        writePage(0, 0, new byte[]{(byte) cmt.length}, cmt, cmt.length);
    }

    //加入一个音频包，页满时写出
    public void writePacket(byte[] data, int offset, int len) throws IOException {
        checkSize(len);
        System.arraycopy(data, offset, pageData, pageDataSize, len);
        lacing[pagePackets] = (byte) len;
        pageDataSize += len;
        pagePackets++;
        granulepos += samplesPerPacket;
        if (pagePackets == PACKETS_PER_PAGE) {
            flush(0);
        }
    }

    /**
     * Writes the remaining packets as the last page, flagged end of stream (an empty page when
     * none are left), and closes the file.
     */
    public void close() throws IOException {
        try {
            flush(FLAG_EOS);
        } finally {
            out.close();
        }
    }

    private void flush(int flags) throws IOException {
        byte[] seg = new byte[pagePackets];
        System.arraycopy(lacing, 0, seg, 0, pagePackets);
        writePage(flags, granulepos, seg, pageData, pageDataSize);
        pageDataSize = 0;
        pagePackets = 0;
    }

    private void checkSize(int len) throws IOException {
        if (len >= 255) {
            throw new IOException("packet of " + len + " bytes does not fit one Ogg segment");
        }
    }

    //写出一页：27字节页头、分段表、数据，校验和覆盖整页
    private void writePage(int flags, long granule, byte[] segments, byte[] data, int size) throws IOException {
        byte[] head = new byte[27 + segments.length];
        head[0] = 'O';
        head[1] = 'g';
        head[2] = 'g';
        head[3] = 'S';
        head[4] = 0; //版本
        head[5] = (byte) flags;
        writeLong(head, 6, granule);
        writeInt(head, 14, serialNumber);
        writeInt(head, 18, pageSequence++);
        writeInt(head, 22, 0); //先置0再计算crc
        head[26] = (byte) segments.length;
        System.arraycopy(segments, 0, head, 27, segments.length);
        int crc = OggCrc.checksum(0, head, 0, head.length);
        crc = OggCrc.checksum(crc, data, 0, size);
        writeInt(head, 22, crc);
        out.write(head);
        out.write(data, 0, size);
    }

    //80字节的speex头，字段均为小端
    private byte[] buildSpeexHeader() {
        byte[] h = new byte[80];
        byte[] id = "Speex   ".getBytes();
        System.arraycopy(id, 0, h, 0, 8);
        byte[] version = "speex-1.2".getBytes(); //20字节，余下补0
        System.arraycopy(version, 0, h, 8, version.length);
        writeInt(h, 28, 1);              // speex_version_id
        writeInt(h, 32, 80);             // header_size
        writeInt(h, 36, sampleRate);
        writeInt(h, 40, mode);
        writeInt(h, 44, 4);              // mode_bitstream_version
        writeInt(h, 48, channels);
        writeInt(h, 52, -1);             // bitrate: not given
        writeInt(h, 56, 160 << mode);    // frame_size
        writeInt(h, 60, vbr ? 1 : 0);
        writeInt(h, 64, nframes);        // frames_per_packet
        writeInt(h, 68, 0);              // extra_headers
        writeInt(h, 72, 0);              // reserved1
        writeInt(h, 76, 0);              // reserved2
        return h;
    }

    private static void writeInt(byte[] buf, int offset, int v) {
        buf[offset] = (byte) v;
        buf[offset + 1] = (byte) (v >>> 8);
        buf[offset + 2] = (byte) (v >>> 16);
        buf[offset + 3] = (byte) (v >>> 24);
    }

    private static void writeLong(byte[] buf, int offset, long v) {
        for (int i = 0; i < 8; i++) {
            buf[offset + i] = (byte) (v >>> (8 * i));
        }
    }
}
