/*
 * Wraps a native engine handle with flags for online mode, VAD loading and core types, all fixed
 * at construction, plus a running flag that callers toggle. isValid treats a zero pointer as no
 * engine. destory logs its caller, then releases the handle through AIEngineProxy and zeroes the
 * pointer only when deletion returns 0.
 */
package com.lanvatia.core;

import com.lanvatia.AIEngineProxy;
import com.lanvatia.cube.util.logger.CubeLogger;

public final class Engine {

  private boolean isOnline;
  private boolean isVadLoaded;
  private CoreType[] coreTypes;
  private long pointer; // refer to pointer C in aiengine_new
  private boolean isRunning;
  /**
   * Stack-trace frame index that destory reads to name who called it.
   */
  private int medStackIndex = 2;

  public Engine(long pointer, boolean isOnline, boolean isVadLoaded,
      CoreType[] coreTypes) {
    setPointer(pointer);
    setOnline(isOnline);
    setVadLoaded(isVadLoaded);
    setCoreTypes(coreTypes);
  }

  public long getPointer() {
    return pointer;
  }

  private void setPointer(long pointer) {
    this.pointer = pointer;
  }

  public boolean isOnline() {
    return isOnline;
  }

  private void setOnline(boolean isOnline) {
    this.isOnline = isOnline;
  }

  public boolean isValid() {
    return pointer != 0;
  }

  public boolean isRunning() {
    return isRunning;
  }

  public void setRunning(boolean isRunning) {
    this.isRunning = isRunning;
  }

  public Engine withRunning(boolean isRunning) {
    setRunning(isRunning);
    return this;
  }

  public boolean isVadLoaded() {
    return isVadLoaded;
  }

  private void setVadLoaded(boolean isVadLoaded) {
    this.isVadLoaded = isVadLoaded;
  }

  /**
   * Returns the array passed to the constructor itself, so later changes by the caller show
   * through.
   */
  public CoreType[] getCoreTypes() {
    return coreTypes;
  }

  private void setCoreTypes(CoreType[] coreTypes) {
    this.coreTypes = coreTypes;
  }

  @Override
  protected final Object clone() throws CloneNotSupportedException {
    throw new CloneNotSupportedException();
  }

  /** aiengine_new 之后，正常销毁引擎释放内存 */
  public int destory() {

    // getStackTrace is taken four times, once per field, each time reading the frame at
    // medStackIndex.
    int lineNumber = Thread.currentThread().getStackTrace()[medStackIndex]
        .getLineNumber();
    String className = Thread.currentThread().getStackTrace()[medStackIndex]
        .getClassName();
    String fileName = Thread.currentThread().getStackTrace()[medStackIndex]
        .getFileName();
    String methodName = Thread.currentThread().getStackTrace()[medStackIndex]
        .getMethodName();

    StringBuilder builder = new StringBuilder();

    builder.append(className + "." + methodName)
        .append("(" + fileName + ":" + lineNumber + ")");
    builder.append(" " + methodName + " invokes, engine is " + this);

    CubeLogger.log(null, builder.toString());

    // Deletion first stops a running engine. On a nonzero return the pointer is kept, so isValid
    // stays true and the handle can be deleted again.
    int ret = AIEngineProxy.aiengineDelete(this);
    if (0 == ret) {
      pointer = 0;
    }
    return ret;
  }

  @Override
  public String toString() {
    return String.valueOf(getPointer());
  }
}
