/*
 * Static SDK settings: fixed version strings and limits, plus public mutable build mode and
 * logging fields that are read and set process-wide.
 */
package com.lanvatia.core;

import com.lanvatia.cube.util.BuildMode;

public class SdkInfo {

  public static final String VERSION = "1.0";

  public static final String subVersion = "7";

  public static BuildMode buildMode = BuildMode.release;

  public static boolean logEnabled = true;

  public static int logLevel = 0;

  public static int maxLogLevel = 0;

  public static String logFilePath = "";

  /**
   * These limits are fixed here.
   */
  public static final int minTimeout = 3;
  /**
   * Equals 32767.
   */
  public static final int maxShortValue = Short.MAX_VALUE;
}
