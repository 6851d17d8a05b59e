/*
 * Holds one process-wide set of engine settings: credentials, file paths, audio format, scoring
 * switches, a timeout and an optional server override. The single instance is built eagerly when
 * the class loads, and the clone and Java serialization hooks throw, so getInstance is the way to
 * reach it. Plain setters have fluent with-variants that return the same instance for chaining.
 * Some accessors normalize values: the relaxation factor is clamped, a null audio format is
 * ignored on set and read back as mp3, and resolveUrl rewrites addresses only once serverUrl is
 * set.
 */
package com.lanvatia;

import com.lanvatia.media.AudioFormat;

// initial parameters while aiengine created
public final class AIConfig {

  static final String TAG = AIConfig.class.getSimpleName();

  private String userId;
  private String appKey;
  private String secretKey;
  private String logPath;
  private String vadRes; // default to null
  private boolean debugEnable; // default to false
  private String provisionFile;
  private String recordFilePath; // default to null
  private String syntheFilePath;
  private String downloadFilePath; // default to null
  private AudioFormat audioFormat; // default to AudioFormat.mp3
  private String resDirectory;
  private boolean improveScore;
  private boolean reviseScore;
  /**
   * Kept within 0.5 to 2.0 by setRelaxationFactor, and starts at 1.0 from the constructor.
   */
  private float relaxationFactor;
  private boolean androidDebug;
  /**
   * Set to 5000 by the constructor; the setter stores any int as given, including zero or negative
   * values.
   */
  private int translateTimeout;
  private String serverUrl; // default to null: built-in addresses are used as written

  public int getTranslateTimeout() {
    return translateTimeout;
  }

  public void setTranslateTimeout(int translateTimeout) {
    this.translateTimeout = translateTimeout;
  }

  /**
   * Clamps into [0.5, 2.0]: 0.3 becomes 0.5, 3.0 becomes 2.0, and 1.2 is kept. NaN fails both
   * comparisons and is stored unchanged.
   */
  public void setRelaxationFactor(float factor) {
    if (factor < 0.5f) {
      factor = 0.5f;
    }
    if (factor > 2.0f) {
      factor = 2.0f;
    }
    this.relaxationFactor = factor;
  }

  public float getRelaxationFactor() {
    return this.relaxationFactor;
  }

  public boolean isReviseScore() {
    return this.reviseScore;
  }

  public void setReviseScore(boolean isReviseScore) {
    this.reviseScore = isReviseScore;
  }

  public boolean isAndroidDebug() {
    return this.androidDebug;
  }

  public void setAndroidDebug(boolean isAndroidDebug) {
    this.androidDebug = isAndroidDebug;
  }

  /**
   * Runs once, from the static initializer below. Fields not set here keep Java defaults: null
   * strings and a false debugEnable.
   */
  private AIConfig() {
    setReviseScore(true);
    setImproveScore(true); // default to true
    setAndroidDebug(false);
    setRelaxationFactor(1.0f);
    setTranslateTimeout(5000);
    setAudioFormat(AudioFormat.mp3); // android default to use mp3
  }

  /**
   * Created during class initialization, so every getInstance call returns this same object;
   * nothing in this class reassigns it.
   */
  private static AIConfig instance = new AIConfig();

  public static AIConfig getInstance() {
    return instance;
  }

  public boolean isDebugEnable() {
    return debugEnable;
  }

  public void setDebugEnable(boolean isDebugEnable) {
    this.debugEnable = isDebugEnable;
  }

  public AIConfig withDebugEnable(boolean isDebugEnable) {
    setDebugEnable(isDebugEnable);
    return this;
  }

  public String getServerUrl() {
    return serverUrl;
  }

  public void setServerUrl(String serverUrl) {
    this.serverUrl = serverUrl;
  }

  public AIConfig withServerUrl(String serverUrl) {
    setServerUrl(serverUrl);
    return this;
  }

  /**
   * With serverUrl set (e.g. "http://127.0.0.1:8090"), the scheme and host of a built-in address
   * are replaced by it and the path is kept; unset, the address is returned as written.
   */
  public String resolveUrl(String url) {
    if (null == serverUrl) {
      return url;
    }
    return serverUrl + url.replaceFirst("^[a-zA-Z]+://[^/]+", "");
  }

  public String getLogPath() {
    return logPath;
  }

  public void setLogPath(String logPath) {
    this.logPath = logPath;
  }

  public AIConfig withLogPath(String logPath) {
    setLogPath(logPath);
    return this;
  }

  public String getVadRes() {
    return vadRes;
  }

  public void setVadRes(String vadRes) {
    this.vadRes = vadRes;
  }

  public String getAppKey() {
    return appKey;
  }

  public void setAppKey(String appKey) {
    this.appKey = appKey;
  }

  public AIConfig withAppKey(String appKey) {
    setAppKey(appKey);
    return this;
  }

  public String getSecretKey() {
    return secretKey;
  }

  public void setSecretKey(String secretKey) {
    this.secretKey = secretKey;
  }

  public AIConfig withSecretKey(String secretKey) {
    setSecretKey(secretKey);
    return this;
  }

  public String getProvisionFile() {
    return provisionFile;
  }

  public void setProvisionFile(String provisionFile) {
    this.provisionFile = provisionFile;
  }

  public AIConfig withProvisionFile(String provisionFile) {
    setProvisionFile(provisionFile);
    return this;
  }

  public String getUserId() {
    return userId;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  public AIConfig withUserId(String userId) {
    setUserId(userId);
    return this;
  }

  public String getRecordFilePath() {
    return recordFilePath;
  }

  public void setRecordFilePath(String recordFilePath) {
    this.recordFilePath = recordFilePath;
  }

  public AIConfig withRecordFilePath(String recordFilePath) {
    setRecordFilePath(recordFilePath);
    return this;
  }

  public String getSyntheFilePath() {
    return syntheFilePath;
  }

  public void setSyntheFilePath(String syntheFilePath) {
    this.syntheFilePath = syntheFilePath;
  }

  public AIConfig withSyntheFilePath(String syntheFilePath) {
    setSyntheFilePath(syntheFilePath);
    return this;
  }

  public boolean isAudioFormatMp3() {
    return AudioFormat.mp3 == getAudioFormat();
  }

  public boolean isAudioFormatWav() {
    return AudioFormat.wav == getAudioFormat();
  }

  // 需要根据 audioFormat 参数决定音频文件的后缀
  public String getAudioSuffix() {
    // Any format other than mp3 or wav gets ".pcm". Because getAudioFormat never returns null, an
    // unset format takes the mp3 branch.
    if (getAudioFormat() == AudioFormat.mp3) {
      return ".mp3";
    } else if (getAudioFormat() == AudioFormat.wav) {
      return ".wav";
    } else {
      return ".pcm";
    }
  }

  public AudioFormat getAudioFormat() {
    // Falls back to mp3 when the field is null, so callers never receive null.
    if (null == audioFormat) {
      return AudioFormat.mp3;
    }
    return audioFormat;
  }

  public void setAudioFormat(AudioFormat audioFormat) {
    // Null is ignored rather than stored, so a format, once set, cannot be cleared back to null.
    if (null == audioFormat) {
      return;
    }
    this.audioFormat = audioFormat;
  }

  public AIConfig withAudioFormat(AudioFormat audioFormat) {
    setAudioFormat(audioFormat);
    return this;
  }

  public String getDownloadFilePath() {
    return downloadFilePath;
  }

  public void setDownloadFilePath(String downloadFilePath) {
    this.downloadFilePath = downloadFilePath;
  }

  public AIConfig withDownloadFilePath(String downloadFilePath) {
    setDownloadFilePath(downloadFilePath);
    return this;
  }

  public void setResdirectory(String resDirectory) {
    this.resDirectory = resDirectory;
  }

  public String getResDirectory() {
    return resDirectory;
  }

  public AIConfig withResDirectory(String resDirectory) {
    setResdirectory(resDirectory);
    return this;
  }

  public void setImproveScore(boolean improveScore) {
    this.improveScore = improveScore;
  }

  public boolean getImproveScroe() {
    return this.improveScore;
  }

  public AIConfig withImproveScroe(boolean improveScore) {
    setImproveScore(improveScore);
    return this;
  }

  @Override
  protected final Object clone() throws CloneNotSupportedException {
    // Throwing here stops clone from producing a second instance of the singleton.
    throw new CloneNotSupportedException();
  }

  /**
   * Java serialization calls these hooks if it reaches this class. Both throw, so the singleton's
   * state is never written out and no copy is read back in.
   */
  private void writeObject(java.io.ObjectOutputStream out)
      throws java.io.NotSerializableException {
    throw new java.io.NotSerializableException(
        "This object cannot be serialized");
  }

  private void readObject(java.io.ObjectInputStream in)
      throws java.io.NotSerializableException {
    throw new java.io.NotSerializableException(
        "This object cannot be deserialized");
  }

  @Override
  public String toString() {
    // With androidDebug on, returns brace-wrapped text with one "key":"value" line for each of
    // eight fields. StringBuilder.append prints null fields as null. Otherwise it returns the
    // Object default of class name and hash.
    if (isAndroidDebug()) {
      return new StringBuilder().append("{\n").append("\"appKey\":")
          .append("\"").append(appKey).append("\"\n").append("\"secretKey\":")
          .append("\"").append(secretKey).append("\"\n").append("\"userId\":")
          .append("\"").append(userId).append("\"\n").append("\"isDebugEnable\":")
          .append("\"").append(debugEnable).append("\"\n").append("\"logPath\":")
          .append("\"").append(logPath).append("\"\n").append("\"provisionFile\":")
          .append("\"").append(provisionFile).append("\"\n")
          .append("\"downloadFilePath\":").append("\"")
          .append(downloadFilePath).append("\"\n").append("\"recordFilePath\":")
          .append("\"").append(recordFilePath).append("\"").append("\n}")
          .toString();
    } else {
      return super.toString();
    }
  }
}
