package com.lanvatia.cube.pattern;

/**
 * 录音压缩格式, toString() is the value sent.
 */
public enum AudioCompress {
    /**
     * Renaming this constant changes the value sent, since toString is used.
     */
    speex
}
