/*
 * Static bridge from Engine objects to the native AIEngine calls: each method unwraps the engine's
 * stored pointer and forwards it with the other arguments, returning the native int result
 * unchanged. aiengineNew wraps a new native handle in an Engine, and aiengineDelete stops a
 * running engine before deleting it. The shared AIEngine comes from getInstance once, at class
 * load.
 */
package com.lanvatia;

import android.content.Context;

import com.lanvatia.core.CoreType;
import com.lanvatia.core.Engine;

public final class AIEngineProxy {

  private static AIEngine instance = AIEngine.getInstance();

  /**
   * A zero handle from aiengine_new still yields an Engine, so callers check isValid on the
   * result.
   */
  public static Engine aiengineNew(String cfg, Context context, boolean isOnline,
      boolean isVadLoaded, CoreType[] coreTypes) {
    return new Engine(instance.aiengine_new(cfg, context), isOnline, isVadLoaded,
        coreTypes);
  }

  /**
   * A null engine returns 0 without any native call. The running flag is read here but not
   * cleared.
   */
  public static int aiengineDelete(Engine engine) {
    if (null == engine) {
      return 0;
    }
    if (engine.isRunning()) {
      instance.aiengine_stop(engine.getPointer());
    }
    return instance.aiengine_delete(engine.getPointer());
  }

  /**
   * This wrapper and the others below, except aiengineOpt, call engine.getPointer() directly, so a
   * null engine throws NullPointerException.
   */
  public static int aiengineStart(Engine engine, String cfg, byte[] param,
      AIEngine.aiengine_callback cb, Object opt) {
    return instance.aiengine_start(engine.getPointer(), cfg, param, cb, opt);
  }

  public static int aiengineFeed(Engine engine, byte[] data, int size) {
    return instance.aiengine_feed(engine.getPointer(), data, size);
  }

  public static int aiengineStop(Engine engine) {
    return instance.aiengine_stop(engine.getPointer());
  }

  public static int aiengineRedo(Engine engine, byte[] param,
      AIEngine.aiengine_callback cb, Object opt) {
    return instance.aiengine_redo(engine.getPointer(), param, cb, opt);
  }

  public static int aiengineCancel(Engine engine) {
    return instance.aiengine_cancel(engine.getPointer());
  }

  public static int AIENGINE_MESSAGE_TYPE_JSON = 0x01;
  public static int AIENGINE_MESSAGE_TYPE_BIN = 0x02;

  public static int AIENGINE_OPT_GET_VERSION = 0x01;
  public static int AIENGINE_OPT_GET_MODULES = 0x02;
  public static int AIENGINE_OPT_GET_TRAFFIC = 0x03;
  public static int AIENGINE_OPT_SET_WIFI_STATUS = 0x04;

  public static int aiengineOpt(Engine engine, int optType, byte[] optValue,
      int optValueSize) {
    // Only the traffic and Wi-Fi status options use the engine's pointer, and only for a non-null
    // engine with a non-zero pointer. Every other option, such as AIENGINE_OPT_GET_VERSION, passes
    // 0 even when a valid engine is given.
    if ((AIENGINE_OPT_GET_TRAFFIC == optType || AIENGINE_OPT_SET_WIFI_STATUS == optType)
        && null != engine && engine.isValid()) {
      return instance.aiengine_opt(engine.getPointer(), optType, optValue,
          optValueSize);
    }
    return instance.aiengine_opt(0, optType, optValue, optValueSize);
  }

  public static int aiengineGetDeviceId(byte[] buffer, Object opt) {
    return instance.aiengine_get_device_id(buffer, opt);
  }

  public static int aiengineLog(Engine engine, String log) {
    return instance.aiengine_log(engine.getPointer(), log);
  }

  public static int test() {
    return instance.test();
  }

  @Override
  protected final Object clone() throws CloneNotSupportedException {
    throw new CloneNotSupportedException();
  }

  private final void writeObject(java.io.ObjectOutputStream out)
      throws java.io.NotSerializableException {
    throw new java.io.NotSerializableException(
        "This object cannot be serialized");
  }

  private final void readObject(java.io.ObjectInputStream in)
      throws java.io.NotSerializableException {
    throw new java.io.NotSerializableException(
        "This object cannot be deserialized");
  }
}
