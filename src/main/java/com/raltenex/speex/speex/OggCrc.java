/*
 * Builds the 256-entry table for the MSB-first CRC-32 with polynomial 0x04c11db7 that Ogg pages
 * use. checksum folds bytes into a running register, so a page can be checked in pieces by passing
 * each result back in as crc_reg.
 */
package com.raltenex.speex.speex;

public class OggCrc {

    private static int[] crc_lookup = new int[256];

    static {
        /* Ogg crc style */
        int poly = 0x04c11db7;
        for (int i = 0; i < crc_lookup.length; i++) {
            int r = i << 24;
            for (int j = 0; j < 8; j++) {
                if ((r & 0x80000000 ) != 0) {
                    r = (r << 1) ^ poly;
                } else {
                    r <<= 1;
                }
            }
            crc_lookup[i] = (r & 0xffffffff);
        }
    }

    public static int checksum(int crc_reg, byte[] data, int offset, int len) {
        for (int i = offset, j = len + offset; i < j; i++) {
            int a = (data[i] & 0x000000FF);
            int b =(( crc_reg >>> 24)&0x000000FF);
            crc_reg = (crc_reg << 8) ^ crc_lookup[a^ b];
        }

        return crc_reg;
    }
}
