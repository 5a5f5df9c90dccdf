package com.dalravik;

/**
 * G.711 lookup table.
 */
public class G711 {
    /** A-law byte (as 0..255) -> 16-bit linear sample, from G711ACodec's table. */
    public static final short[] aLawDecode = new short[256];

    static {
        byte[] codes = new byte[256];
        for (int i = 0; i < 256; i++)
            codes[i] = (byte) i;
        new G711ACodec().decode(aLawDecode, codes, 256, 0);
    }
}
