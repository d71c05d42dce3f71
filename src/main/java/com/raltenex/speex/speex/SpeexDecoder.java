/*
 * Decodes an Ogg Speex file into a 16-bit mono 8000 Hz WAV file. The constructor writes a
 * placeholder header. decode then walks the Ogg pages and checks each page's CRC with OggCrc. It
 * requires the first packet to be a Speex header, skips the second, and feeds later packets to the
 * native FQspeex codec, appending PCM after the header. In its finally block it rewrites the
 * header with the real sizes, closes both files and calls complate, which comes after handlererror
 * when decoding failed.
 */
package com.raltenex.speex.speex;

import com.raltenex.speex.FQspeex;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class SpeexDecoder {
    private OnComPlate listener=null;
    public interface OnComPlate
    {
        //解码出错
        public void handlererror();
        //解码结束
        public void complate();
    }
    protected  FQspeex speexDecoder;

    private File wavfile=null;
    private File spxfile=null;
    private FileOutputStream wavfileout=null;
    /**
     * Any existing wav file is deleted and the 44-byte header is written right away, with its size
     * fields set to 0 until decode() ends and writes them. The byte rate is 8000 * 2 * 1 =
     * 16000 bytes per second.
     */
    public SpeexDecoder(File spxfile, File wavfile, OnComPlate cb) throws Exception {
        this.spxfile=spxfile;
        this.wavfile=wavfile;
        this.listener=cb;

        if(wavfile.exists())
        {
            wavfile.delete();
        }
        wavfileout=new FileOutputStream(wavfile);
        writeWaveFileHeader(wavfileout,0,0,8000,1, 8000 * (16/8) *1);
    }
    //把spx文件解码写入wav文件，结束时通过listener回调
    public void decode()
    {
        //对文件进行读取
        RandomAccessFile oggIn = null;
        // Holds the 27-byte page header followed by its segment table; 27 plus at most 255 entries
        // fits in 2048 bytes.
        byte[] hdrBuf = new byte[2048];
        //也就是每次进行读取的   长度是 以字节为单位的
        byte[] data = new byte[64 * 1024];
        int segments = 0;
        // A new codec instance is created and opened at compression level 4 on each call.
        speexDecoder=new FQspeex();
        speexDecoder.init();
        try {
            oggIn = new RandomAccessFile(spxfile, "r");		//读文件  speex数据
            int packetCount = 0;
            while (true) {
                // Decoding stops once the read position reaches the file length. A truncated page
                // instead makes readFully throw EOFException, which goes to the error callback.
                if (oggIn.getFilePointer() >= oggIn.length()) {
                    break;
                }
                //读取ogg页头
                oggIn.readFully(hdrBuf, 0, 27); // Grab the head
                // The stored CRC sits at header bytes 22-25, little-endian; the page sequence
                // number is the 8 bytes from offset 6.
                int  checksum = readInt(hdrBuf, 22); //获取位数22的int 类型
                long pageSequenceNumber = readLong(hdrBuf, 6);
                //清空校验和字段后再计算crc
                hdrBuf[22] = 0;
                hdrBuf[23] = 0;
                hdrBuf[24] = 0;
                hdrBuf[25] = 0;
                int crc_check=OggCrc.checksum(0, hdrBuf, 0, 27);
                //取到总长度的0~4
                String capturePattern = new String(hdrBuf, 0, 4);

                // A page not starting with OggS ends the loop without calling handlererror;
                // finally still rewrites the header and calls complate.
                if (!"OggS".equals(capturePattern)) {	//如果不是oggs则报错
                    System.err.println("missing ogg id!");
                    break;
                }

                // Byte 26 is the segment count, masked to stay unsigned, 0-255.
                segments = hdrBuf[26] & 0xFF;
                //读取段长度表
                oggIn.readFully(hdrBuf, 27, segments);
                //获取crc  再次校验数据内容  27开始到  总长度
                crc_check=OggCrc.checksum(crc_check, hdrBuf, 27, segments);
                int segmentNumber = 0;
                for (segmentNumber = 0; segmentNumber < segments; ++segmentNumber) {
                    int segmentSize = hdrBuf[segmentNumber + 27] & 0xFF;

                    // A lacing value of 255 means a packet continues into the next segment. This
                    // loop treats each segment as a whole packet, so it returns here, and finally
                    // still rewrites the header and calls complate.
                    if (segmentSize == 255) {
                        System.err.println("sorry, don't handle 255 sizes!");
                        return;
                    }
                    //读取一个段的数据
                    oggIn.readFully(data, 0, segmentSize);
                    //进行数据检测
                    crc_check=OggCrc.checksum(crc_check, data, 0, segmentSize);
                    //如果是speex的头
                    if (packetCount == 0) {	//开头的speex标志
                        // The first packet must pass the Speex header check. Until one does,
                        // continue skips the increment, so packetCount stays 0 and later segments
                        // are tested as headers too.
                        if (!readSpeexHeader(data, 0, segmentSize, true)) {
                            //不是speex头时不计入包数
                            packetCount = 0;
                            continue;
                        }
                    }
                    else  if(packetCount!=1){

                        //根据编码类型得到解码的内容，如果解码内容大于0
                        short[] s=new short[160];
                        // Packet 1, the comment header, is skipped. Each later segment is decoded
                        // into a 160-sample buffer, and when decode returns a positive count the
                        // whole buffer is written as 320 bytes in native byte order.
                        if (speexDecoder.decode(data, s, 160)>0) {
                            wavfileout.write(FQspeex.Shorts2Bytes(s));
                        }
                    }
                    packetCount++;
                }

                // The check runs only after the whole page is read, so PCM from a mismatched page
                // is already written when the IOException reaches the catch.
                if (crc_check != checksum) {
                    throw new IOException("Ogg CheckSums do not match");
                }
            }
        } catch (Exception e) {

            // A read error, bad CRC or other exception only triggers handlererror; the exception
            // object itself is dropped.
            if(listener!=null)
            {
                listener.handlererror();
            }

        } finally {
            try {
                if(wavfileout!=null) {
                    // 解码结束后把实际长度写回 wav 头
                    long audiolen = wavfileout.getChannel().size() - 44;
                    // Rewinding the shared channel makes the next stream write overwrite the
                    // placeholder header in place.
                    wavfileout.getChannel().position(0);
                    writeWaveFileHeader(wavfileout, audiolen, audiolen + 36, 8000, 1, 8000 * (16/8) * 1);
                    wavfileout.close();
                }
                if (oggIn != null) {
                    oggIn.close();
                }
                // complate is reached only if the header rewrite and both closes succeed; an
                // exception there skips it silently.
                if(listener!=null)
                {
                    listener.complate();
                }
            } catch (Exception ex) {

            }
            System.out.println("release............");
        }
    }

    /**
     * Checks only that the packet is 80 bytes long and starts with the 8-byte marker "Speex   "
     * padded with spaces. The fields read after that are only printed, and quiet is not consulted.
     */
    private boolean readSpeexHeader(byte[] data, int offset, int packetSize, boolean quiet) throws Exception {
        if (packetSize != 80) {
            System.out.println("Oooops");
            return false;
        }

        String modeStr = new String(data, offset, 8);
        if (!"Speex   ".equals(modeStr)) {
            return false;
        }
        // Offsets inside the 80-byte header: rate at 36, mode byte at 40, channels at 48, frame
        // size at 56 and frames per packet at 64, each int little-endian.
        int mode = data[offset + 40] & 0xff;
        int rate = readInt(data, offset + 36);
        int nb_channels = readInt(data, offset + 48);
        int framesize = readInt(data, offset + 56);
        int frames_per_packet = readInt(data, offset + 64);
        System.out.println("mode="+mode+" sampleRate=="+rate+" channels="+nb_channels+"  nframes="+frames_per_packet+"  framesize="+framesize);

        return true;
    }

    //开始缓存解析的wav文件
    private void writeWaveFileHeader (FileOutputStream out,long totalAudioLen,
                                      long totalDataLen, long longSampleRate, int channels,
                                      long byteRate) throws IOException {

        //8000,1,8000 * (16/8) * 1
        byte[] header = new byte[44];
        // Multi-byte fields are written little-endian as WAV requires. Offsets 4 and 40 hold the
        // RIFF and data sizes that decode patches after writing the audio.
        header[0] = 'R'; //RIFF标识
        header[1] = 'I';
        header[2] = 'F';
        header[3] = 'F';
        header[4] = (byte)(totalDataLen & 0xff); //RIFF块大小
        header[5] = (byte)((totalDataLen >> 8) & 0xff);
        header[6] = (byte)((totalDataLen >> 16) & 0xff);
        header[7] = (byte)((totalDataLen >> 24) & 0xff);
        header[8] = 'W';//format
        header[9] = 'A';
        header[10] = 'V';
        header[11] = 'E';
        header[12] = 'f';//fmt块
        header[13] = 'm';
        header[14] = 't';
        header[15] = ' ';
        header[16] = 16; //4byte，fmt块大小
        header[17] = 0;
        header[18] = 0;
        header[19] = 0;
        header[20] = 1; //编码格式，1为PCM
        header[21] = 0;
        header[22] = (byte) channels; //2字节，声道数
        header[23] = 0;
        header[24] = (byte)(longSampleRate & 0xff); //4byte，采样率
        header[25] = (byte)((longSampleRate >> 8) & 0xff);
        header[26] = (byte)((longSampleRate >> 16) & 0xff);
        header[27] = (byte)((longSampleRate >> 24) & 0xff);
        header[28] = (byte)(byteRate & 0xff); //4byte，数据传输率
        header[29] = (byte)((byteRate >> 8) & 0xff);
        header[30] = (byte)((byteRate >> 16) & 0xff);
        header[31] = (byte)((byteRate >> 24) & 0xff);
        // Block align is channels times 2 bytes, so 2 for mono; byte 34 sets 16 bits per sample.
        header[32] = (byte)(channels * 16 / 8); //块对齐
        header[33] = 0;
        header[34] = 16 ;//set the bitsPerSample
        header[35] = 0;
        header[36] = 'd'; //data块
        header[37] = 'a';
        header[38] = 't';
        header[39] = 'a';
        header[40] = (byte)(totalAudioLen & 0xff); //4byte，音频数据长度
        header[41] = (byte)((totalAudioLen >> 8) & 0xff);
        header[42] = (byte)((totalAudioLen >> 16) & 0xff);
        header[43] = (byte)((totalAudioLen >> 24) & 0xff);

        out.write(header, 0, 44);
    }


    /**
     * Reads a little-endian 32-bit int; for example {0x40,0x1F,0,0} gives 8000.
     */
    protected static int readInt(byte[] data, int offset) {
        int n = 0;
        n = ((0xff & data[offset + 3]) << 24) |
                ((0xff & data[offset + 2]) << 16) |
                ((0xff & data[offset + 1]) << 8) |
                ((0xff & data[offset + 0]));

        return n;
    }

    /**
     * Reads a little-endian 64-bit value. Masking each byte before the shift keeps sign bits from
     * spreading into higher bytes.
     */
    protected static long readLong(byte[] data, int offset) {
        return
                (0xffL & (long) data[offset + 0]) |
                        (0xffL & (long) data[offset + 1]) << 8 |
                        (0xffL & (long) data[offset + 2]) << 16 |
                        (0xffL & (long) data[offset + 3]) << 24 |
                        (0xffL & (long) data[offset + 4]) << 32 |
                        (0xffL & (long) data[offset + 5]) << 40 |
                        (0xffL & (long) data[offset + 6]) << 48 |
                        (0xffL & (long) data[offset + 7]) << 56;
    }

    /**
     * The low byte is masked but the high byte is sign-extended, so {0x00,0x80} gives -32768.
     */
    protected static int readShort(byte[] data, int offset) {
        return (0xff & data[offset]) | data[offset + 1] << 8;
    }


}
