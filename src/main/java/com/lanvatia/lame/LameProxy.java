package com.lanvatia.lame;

/**
 * Public entry to the LAME mp3 encoder; every call is handed to {@link Lames}.
 */
public class LameProxy {

    /**
     * Sets up the encoder that encode, flush and close then use. Mp3EncodeThread finishes a file
     * by calling flush and then close.
     */
    public static void init(int inSampleRate, int inChannel, int outSampleRate, int outBitrate, int quality) {
        Lames.getInstance().init(inSampleRate, inChannel, outSampleRate, outBitrate, quality);
    }

    /**
     * @return the number of mp3 bytes written to mp3buf, negative on error
     */
    public static int encode(short[] left, short[] right, int samples, byte[] mp3buf) {
        return Lames.getInstance().encode(left, right, samples, mp3buf);
    }

    /**
     * @return the number of mp3 bytes written to mp3buf, negative on error
     */
    public static int flush(byte[] mp3buf) {
        return Lames.getInstance().flush(mp3buf);
    }

    public static void close() {
        Lames.getInstance().close();
    }
}
