/*
 * Converts 16-bit PCM samples to and from G.711 A-law bytes through two lookup tables that the
 * static initializer fills once. encode shifts each sample's unsigned value right by 4 and uses it
 * to index the 4096-entry table. decode indexes the 256-entry table with the unsigned byte.
 */
package com.dalravik;

public class G711ACodec {
    // Lookup tables: 12-bit linear -> A-law and A-law -> 16-bit linear
    private static byte[] table12to8 = new byte[4096];
    private static short[] table8to16 = new short[256];
    
    static {
        int k;
        int index;
        int index1;
        int i = 0;
        for (index1 = 0;i < 16;i++, index1++) {
            byte tmpb;
            tmpb = (byte)(i ^ 0x55);
            table12to8[index1] = tmpb;
            table12to8[4095 - index1] = (byte) (tmpb + 128);
        }
        i = 1;
        k = 16;
        // Segment widths double (1, 2, ..., 64) and each segment holds 16 codes. For example,
        // sample 1000 gives index 62, which is step 15 of the width-2 segment 32..63, so m = 47
        // and the code is 47 ^ 0x55 = 0x7A.
        while (i <= 64) {
            int j = 0;
            int sum_t = i << 4;
            byte tmpb1;
            byte tmpb2;
            while (j < 16) {
                int m = k + j;
                tmpb1 = (byte) (m ^ 0x55);
                tmpb2 = (byte) (tmpb1 + 128);
                int limit = sum_t + i;
                for (index = sum_t; index < limit; index++) {
                    table12to8[index] = tmpb1;
                    table12to8[4095 - index] = tmpb2;
                }
                j++;
                sum_t += i;
            }
            k += 16;
            i = i << 1;
        }
        for (i = 0; i < 16; i++) {
            int start = i << 4;
            table8to16[i ^ 0x55] = (short) start;
            table8to16[(i + 128) ^ 0x55] = (short) (65536 - start);
        }
        // This reverses the encoding: code 0x7A gives 47, so k = 2 and i = 15, and the value is 31
        // << 5 = 992.
        for (k = 1;k <= 7;k++) {
            int start1 = k << 4;
            for (i = 0; i < 16; i++) {
                index1 = (i + 16) << (k + 3);
                table8to16[start1 ^ 0x55] =  (short) index1;
                table8to16[(start1 + 128) ^ 0x55] = (short)(65536 - index1) ;
                start1++;
            }
        }
    }
    
    public int encode(short[] data, int nSample,byte[] resultPCMData, int outIndex) {
        for (int i = 0;i < nSample; i++, outIndex++) {
            resultPCMData[outIndex] = table12to8[((data[i]&0xffff)) >> 4];
        }
        return nSample;
    }
    
    public int decode(short[] resultPCMData, byte[] data, int nSize, int inIndex) {
    	int i = 0;
        for (;i < nSize; i++, inIndex++) {
            resultPCMData[i] = table8to16[data[inIndex] & 255];
        }
        return nSize;
    }
    
    /**
     * Each sample takes one byte.
     */
    public int getSampleCount(int nSize) {
        return nSize;
    }
}
