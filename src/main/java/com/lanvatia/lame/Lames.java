/*
 * Loads the native library, trying lanvatia_mp3lame first and falling back to mp3lame, and exposes
 * one eagerly created instance whose native init, encode, flush and close come from that library.
 * The loading block runs first because static initializers run in source order.
 */
package com.lanvatia.lame;

final class Lames {
    static {
        try {
            System.loadLibrary("lanvatia_mp3lame");
        } catch (UnsatisfiedLinkError e) {
            System.loadLibrary("mp3lame");
        }
    }

    private static Lames instance;

    public static Lames getInstance() {
        return instance;
    }

    static {
        instance = new Lames();
    }

    private Lames() {

    }

    protected native void init(int inSampleRate, int inChannel, int outSampleRate, int outBitrate, int quality);

    protected native int encode(short[] buffer_l, short[] buffer_r, int samples, byte[] mp3buf);

    protected native int flush(byte[] mp3buf);

    protected native void close();
}
