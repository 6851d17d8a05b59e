/*
 * The formats a recording can be saved in; wav is the only one.
 */
package com.lanvatia.cube.pattern;

/**
 * 录音保存格式.
 */
public enum AudioType {
    wav
}
