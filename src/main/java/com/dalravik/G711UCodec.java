/*
 * Converts 16-bit PCM samples to and from G.711 u-law bytes through two lookup tables that the
 * static initializer fills once. encode shifts the sign-extended sample right by 3 and masks it to
 * a 13-bit index. decode indexes the 256-entry table with the unsigned byte.
 */
package com.dalravik;

public class G711UCodec {
    // Lookup tables: 13-bit linear -> u-law and u-law -> 16-bit linear
    private static byte[] table13to8 = new byte[8192];
    private static short[] table8to16 = new short[256];
    
    static {
        int k;
        int index;
        int i = 1;
        for (int j = 0; i <= 128; i = i << 1) {
            k = 0;
            index = (i << 4) - 16;
            byte b2;
            byte b3;
            while (k < 16) {
                // Addition binds tighter than XOR, so this is (j + k) ^ 0x7f. For example, sample
                // 1000 gives index 125, which is step 1 of the width-8 segment 112..239 with j =
                // 48, so the code is 49 ^ 0x7f = 0x4E.
                int tmp = j + k ^ 0x7f;
                b2 = (byte) tmp;
                b3 = (byte)(tmp+128);
                int n = index + i;
                for (int m = index; m < n; m++) {
                    table13to8[m] = (byte) b2;
                    table13to8[8191 - m] = b3;
                }
                k++;
                index += i;
            }
            j += 16;
        }
        for (int l = 0; l <= 7; l++) {
            k = 0;
            index = l << 4;
            while (k < 16) {
                // Code 0x4E maps back to index 49, so l = 3 and k = 1, giving ((17 << 3) - 16) <<
                // 3 = 960.
                int tmp= (((k+16)<<l)-16) << 3;
                table8to16[index ^ 0x7f] = (short) (tmp ) ;
                table8to16[(index ^ 0x7f)+128] =(short)(65536-(tmp ));
                k++;
                index++;
            }
        }
    }
    
    public int encode(short[] sample, int numSample, byte[] resultData, int outIndex) {
        int k = outIndex;
        for (int i = 0; i < numSample; i++, k++) {
            resultData[k] = table13to8[sample[i] >> 3 & 8191];
        }
        return numSample;
    }
    
    public int decode(short[] resultPCMData, byte[] rawData, int numData,int inIndex) {
        int k = inIndex ;
        for (int i = 0;i < numData; i++, k++) {
            resultPCMData[i] = table8to16[rawData[k] & 255];
        }
        return numData;
    }
    public int getSampleCount(int nSize) {
        return nSize;
    }
}
