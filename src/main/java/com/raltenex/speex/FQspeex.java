/*
 * Wraps a native Speex codec loaded by the constructor, plus static helpers that convert 16-bit
 * PCM samples to and from bytes. Callers construct it and call init, or open, before encode or
 * decode, then close it when done. Shorts2Bytes and Bytes2Shorts both take their byte order from
 * getCPU, so bytes packed by one unpack to the same samples through the other on the same device.
 */
package com.raltenex.speex;

import java.nio.ByteOrder;

public class FQspeex {
    private static final int DEFAULT_COMPRESSION = 4;
    //构造函数
    public FQspeex() {
        try {
            System.loadLibrary("speex");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //初始化编解码器
    public void init(){
        open(DEFAULT_COMPRESSION);
    }


    //按压缩等级打开编解码器
    public native int open(int compression);
    //获取framesize
    public native int getFrameSize();
    //把speex数据解码为short类型的pcm数据
    public native int decode(byte encoded[], short lin[], int size);
    //把short类型的pcm数据编码为speex格式
    public native int encode(short lin[], int offset, byte encoded[], int size);
    //关闭编解码器
    public native void close();

    /**
     * Packs up to two bytes into a short. Big-endian reads the array front to back and
     * little-endian reads it back to front, so {0x12,0x34} gives 0x1234 or 0x3412. An empty array
     * gives 0, and a single byte gives its unsigned value.
     */
    public static short getShort(byte[] bs, boolean bBigEnding) {
        if (bs == null)
            throw new IllegalArgumentException("byte array is null!");
        if (bs.length > 2)
            throw new IllegalArgumentException("byte array size > 2 !");
        int data = 0;
        if (bBigEnding) {// 大端，在读取字节数组时，直接左移8位
            for (int i = 0; i < bs.length; ++i) {
                data <<= 8;
                data |= (bs[i] & 0xff);
            }
        } else {// 小端，在读取数组时，从数组的尾部开始左移8位
            for (int i = bs.length - 1; i >= 0; --i) {
                data <<= 8;
                data |= (bs[i] & 0xff);
            }
        }
        // The cast keeps only the low 16 bits, so 0xFFFF becomes -1.
        return (short) data;
    }

    public static byte[] Shorts2Bytes(short[] sp)
    {
        // Each sample takes two bytes, so n samples give 2n bytes, in native byte order.
        byte[] out=new byte[sp.length*2];
        for(int i=0;i<sp.length;i++)
        {
            byte[] out2=getBytes(sp[i], getCPU());
            for(int a=0;a<2;a++)
            {
                out[i*2+a]=out2[a];
            }
        }

        return out;
    }


    //判断本机是否为大端字节序
    public  static boolean getCPU()
    {

        return ByteOrder.nativeOrder() == ByteOrder.BIG_ENDIAN;
    }

    //short转字节数组
    public static byte[] getBytes(short data, boolean bBigEnding) {
        // Big-endian fills from the last index backwards, so the low byte lands at index 1;
        // little-endian puts it at index 0. For 0x1234 that gives {0x12,0x34} or {0x34,0x12}.
        byte[] bytes = new byte[2];
        if (bBigEnding) {
            for (int i = bytes.length - 1; i >= 0; --i) {
                bytes[i] = (byte) (data & 0xff);
                data >>= 8;
            }
        } else {
            for (int i = 0; i < bytes.length; ++i) {
                bytes[i] = (byte) (data & 0xff);
                data >>= 8;
            }
        }
        return bytes;
    }

    public static short[] Bytes2Shorts(byte[] b)
    {
        // Integer division drops a trailing odd byte, so a 5-byte array yields 2 samples.
        short[] s=new short[b.length/2];
        for(int i=0;i<s.length;i++)
        {
            byte[] array=new byte[2];
            for(int a=0;a<2;a++)
            {
                array[a]=b[i*2+a];
            }


            s[i]=getShort(array,getCPU());
        }
        return s;
    }
}
