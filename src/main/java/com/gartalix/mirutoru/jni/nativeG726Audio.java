/*
 * Declares native calls, from a library loaded at class initialization, that encode into a byte
 * array and decode into a short array.
 */
package com.gartalix.mirutoru.jni;

public class nativeG726Audio {
    static {
        System.loadLibrary("G726AudioCodec");
    }
    public native void nativeInitAudioG726Decoder();
    public native int  nativeDoAudioG72632Encode(byte[] input,int inputSize,byte[] out);
    public native int  nativeDoAudioG72632Decode(byte[] input,int inputSize,short[] out);
}
