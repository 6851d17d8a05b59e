/*
 * Stand-in for the vendor's native evaluation engine (a JNI library that cannot be had). A plain
 * Java engine with the members AIEngineProxy calls, computing everything from its input: scores
 * from the energy of the audio fed, synthesised speech as one tone per word or character, errors
 * from the create and launch JSON. Audio is 16 kHz mono 16-bit little-endian PCM; times are in ms.
 */
package com.lanvatia;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AIEngine {

  private static final String TAG = "AIEngine";

  /** Receives the engine's messages: type 1 JSON text in UTF-8, type 2 binary audio. */
  public interface aiengine_callback {
    int run(byte[] id, int type, byte[] data, int size);
  }

  private static final AIEngine INSTANCE = new AIEngine();

  public static AIEngine getInstance() {
    return INSTANCE;
  }

  private static final int TYPE_JSON = 1, TYPE_BIN = 2, RATE = 16000;
  /** 10 ms of samples, the frame of the voice activity detection. */
  private static final int FRAME = RATE / 100;
  /** Energy is 20 * log10(RMS of the samples): silence below 40 dB, a full score at 78 dB. */
  private static final double SILENCE_DB = 40, FULL_DB = 78;
  private static final String VERSION = "1.0.0";
  private static final String[] CORE_TYPES = {"en.word.child", "en.sent.child", "en.word.score",
      "en.sent.score", "en.pred.exam", "cn.word.score", "cn.sent.score", "en.sent.rec",
      "en.sent.recscore", "en.comm.cont", "en.syn.sent", "cn.syn.sent", "cn.sent.raw.new",
      "cn.word.raw.new", "cn.sent.raw", "cn.word.raw", "en.strn.exam", "en.scne.exam",
      "en.pqan.exam", "en.q3a5.exam", "en.oesy.exam", "en.pict.exam", "en.prtl.exam",
      "en.prtlex.exam"};

  private final AtomicLong lastHandle = new AtomicLong();
  private final Map<Long, Handle> engines = new ConcurrentHashMap<Long, Handle>();

  /** One engine made by aiengine_new; current and kept are guarded by the object itself. */
  private static final class Handle {
    final boolean isNative, vad;
    final JSONObject resources;
    final int speechLowSeek;
    volatile long traffic;
    volatile boolean wifi;
    Session current;
    /** Stopped sessions by token id, for redo: the last 16. */
    final Map<String, Session> kept = new LinkedHashMap<String, Session>() {
      @Override
      protected boolean removeEldestEntry(Map.Entry<String, Session> eldest) {
        return size() > 16;
      }
    };

    Handle(JSONObject cfg) {
      JSONObject res = cfg.optJSONObject("native");
      JSONObject vadCfg = cfg.optJSONObject("vad");
      isNative = null != res && !cfg.has("cloud");
      resources = null == res ? new JSONObject() : res;
      vad = null != vadCfg && 1 == vadCfg.optInt("enable");
      speechLowSeek = null == vadCfg ? 60 : vadCfg.optInt("speechLowSeek", 60);
    }
  }

  /** One start..stop. Its messages go out in order on its own thread. */
  private static final class Session {
    final String token;
    final aiengine_callback cb;
    final String coreType;
    final Object refText;
    final List<String> units;
    final ExecutorService out;
    /** A launch error, answered once. */
    JSONObject error;
    boolean errorSent;
    /** The PCM fed; headerLeft stays -1 until the first feed shows whether a RIFF header leads. */
    byte[] pcm = new byte[32000];
    int length;
    int headerLeft = -1;
    boolean intensity, vad, speech, vadSent;
    int speechLowSeek, vadPos, silentFrames;

    Session(String token, aiengine_callback cb, JSONObject request) {
      this.token = token;
      this.cb = cb;
      this.coreType = null == request ? null : request.optString("coreType", null);
      this.refText = null == request ? null : request.opt("refText");
      this.units = units(words(refText));
      this.out = Executors.newSingleThreadExecutor(r -> daemon(r, "aiengine-" + token));
    }

    boolean isSynthesis() {
      return "en.syn.sent".equals(coreType) || "cn.syn.sent".equals(coreType);
    }

    /** Calls the callback on the calling thread, which is this session's own thread. */
    void deliver(int type, byte[] data) {
      try {
        cb.run(token.getBytes(StandardCharsets.US_ASCII), type, data, data.length);
      } catch (RuntimeException e) {
        Log.w(TAG, "callback failed for " + token, e);
      }
    }

    void deliver(JSONObject json) {
      deliver(TYPE_JSON, json.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Queues a JSON message for this session's own thread. */
    void send(JSONObject json) {
      out.execute(() -> deliver(json));
    }

    void sendErrorOnce() {
      if (!errorSent) {
        errorSent = true;
        send(error);
      }
    }

    /** Appends the PCM of data, skipping a leading RIFF header; returns the first new sample. */
    int append(byte[] data, int size) {
      int from = length / 2;
      if (headerLeft < 0 && size > 0) {
        headerLeft = riffHeaderLength(data, size);
      }
      int skip = Math.min(Math.max(headerLeft, 0), size);
      headerLeft -= skip;
      if (length + size - skip > pcm.length) {
        pcm = Arrays.copyOf(pcm, Math.max(pcm.length * 2, length + size - skip));
      }
      System.arraycopy(data, skip, pcm, length, size - skip);
      length += size - skip;
      return from;
    }
  }

  // ////////////////////////////////////////////////////////////////////////
  // engine calls

  /** A fresh non-zero handle for a create JSON, 0 for text that is not JSON. */
  public long aiengine_new(String cfg, Context opt) {
    try {
      Handle handle = new Handle(new JSONObject(cfg));
      long pointer = lastHandle.incrementAndGet();
      engines.put(pointer, handle);
      return pointer;
    } catch (JSONException | NullPointerException e) {
      return 0;
    }
  }

  public int aiengine_delete(long engine) {
    Handle h = engines.remove(engine);
    if (null == h) {
      return -1;
    }
    synchronized (h) {
      h.kept.clear();
    }
    return drop(h);
  }

  /**
   * Writes a fresh token id into tokenIdOut and opens a session for the request's coreType and
   * refText. A synthesis runs at once on the session's thread. A launch error (not JSON, no
   * coreType, a native engine without a resource for it) is sent at once for a synthesis, and for
   * scoring at the first feed or the stop, when the SDK has its recorder running to stop.
   */
  public int aiengine_start(long engine, String cfg, byte[] tokenIdOut, aiengine_callback cb,
      Object opt) {
    Handle h = engines.get(engine);
    if (null == h || null == cb) {
      return -1;
    }
    String token = UUID.randomUUID().toString().replace("-", "");
    if (null != tokenIdOut) {
      Arrays.fill(tokenIdOut, (byte) 0);
      System.arraycopy(token.getBytes(StandardCharsets.US_ASCII), 0, tokenIdOut, 0,
          Math.min(token.length(), tokenIdOut.length));
    }
    JSONObject launch = null;
    try {
      launch = new JSONObject(cfg);
    } catch (JSONException | NullPointerException e) {
      // answered as a launch error
    }
    Session s = new Session(token, cb, null == launch ? null : launch.optJSONObject("request"));
    if (null == launch) {
      s.error = errorJson(token, 40001, "launch parameters are not JSON");
    } else if (null == s.coreType) {
      s.error = errorJson(token, 40002, "no coreType in request");
    } else if (h.isNative && !h.resources.has(s.coreType)) {
      s.error = errorJson(token, 40003, "no native resource for core type " + s.coreType);
    } else {
      JSONObject vad = launch.optJSONObject("vad");
      s.intensity = 1 == launch.optInt("soundIntensityEnable");
      s.vad = h.vad && null != vad && 1 == vad.optInt("vadEnable");
      s.speechLowSeek = h.speechLowSeek;
    }
    synchronized (h) {
      drop(h);
      h.current = s;
      if (s.isSynthesis() && null != s.error) {
        s.sendErrorOnce();
      } else if (s.isSynthesis()) {
        s.out.execute(() -> synthesize(s));
      }
    }
    return 0;
  }

  /** Appends audio; sends the sound intensity of each feed and the VAD end of speech if asked. */
  public int aiengine_feed(long engine, byte[] data, int size) {
    Handle h = engines.get(engine);
    if (null == h || null == data) {
      return -1;
    }
    size = Math.max(0, Math.min(size, data.length));
    synchronized (h) {
      Session s = h.current;
      if (null == s) {
        return -1;
      }
      h.traffic += size;
      if (null != s.error) {
        s.sendErrorOnce();
        return 0;
      }
      int from = s.append(data, size);
      int to = s.length / 2;
      if (s.intensity && to > from) {
        s.send(json("sound_intensity", Math.round(db(s.pcm, from, to) * 10) / 10.0));
      }
      for (; s.vad && s.vadPos + FRAME <= to; s.vadPos += FRAME) {
        if (db(s.pcm, s.vadPos, s.vadPos + FRAME) >= SILENCE_DB) {
          s.speech = true;
          s.silentFrames = 0;
        } else if (s.speech && ++s.silentFrames >= s.speechLowSeek && !s.vadSent) {
          s.vadSent = true;
          s.send(json("vad_status", 2));
        }
      }
    }
    return 0;
  }

  /** Ends the session; a scoring session sends its score (or its error) on its own thread. */
  public int aiengine_stop(long engine) {
    Handle h = engines.get(engine);
    if (null == h) {
      return -1;
    }
    synchronized (h) {
      Session s = h.current;
      h.current = null;
      if (null == s) {
        return 0;
      }
      if (null != s.error) {
        s.sendErrorOnce();
      } else if (!s.isSynthesis()) {
        h.kept.put(s.token, s);
        s.out.execute(() -> s.deliver(score(s)));
      }
      s.out.shutdown();
    }
    return 0;
  }

  /** Scores the audio kept for the token id again and sends it on another thread. */
  public int aiengine_redo(long engine, byte[] tokenId, aiengine_callback cb, Object opt) {
    Handle h = engines.get(engine);
    if (null == h || null == cb || null == tokenId) {
      return -1;
    }
    final String token = text(tokenId, tokenId.length).trim();
    final Session kept;
    synchronized (h) {
      kept = h.kept.get(token);
    }
    daemon(() -> {
      JSONObject json = null == kept ? errorJson(token, 40004, "no audio kept for token " + token)
          : score(kept);
      byte[] data = json.toString().getBytes(StandardCharsets.UTF_8);
      cb.run(token.getBytes(StandardCharsets.US_ASCII), TYPE_JSON, data, data.length);
    }, "aiengine-redo-" + token).start();
    return 0;
  }

  /** Drops the running session silently. */
  public int aiengine_cancel(long engine) {
    Handle h = engines.get(engine);
    return null == h ? -1 : drop(h);
  }

  /**
   * 1 the version, 2 the core types served, 3 the bytes fed to the engine: written as text into
   * value, returning the bytes written. 4 keeps the wifi flag. 6 is the licence server: it has no
   * licences and refuses with {"error":...}. -1 for other options or text that does not fit.
   */
  public int aiengine_opt(long engine, int opt, byte[] value, int size) {
    Handle h = engines.get(engine);
    switch (opt) {
    case 1:
      return write(value, size, json("version", VERSION).toString());
    case 2:
      JSONArray modules = new JSONArray(Arrays.asList(CORE_TYPES));
      return write(value, size, json("modules", modules).toString());
    case 3:
      return null == h ? -1 : write(value, size, String.valueOf(h.traffic));
    case 4:
      if (null == h || null == value) {
        return -1;
      }
      h.wifi = size > 0 && (1 == value[0] || '1' == value[0]);
      return 0;
    case 6:
      return write(value, size, refuseLicence(text(value, size)));
    default:
      return -1;
    }
  }

  /** A stable id: the context's ANDROID_ID, else one generated once and kept in its files dir. */
  public int aiengine_get_device_id(byte[] buf, Object context) {
    if (!(context instanceof Context) || null == buf) {
      return -1;
    }
    Context ctx = (Context) context;
    String id = null;
    try {
      id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
    } catch (RuntimeException e) {
      // no settings provider: the kept id
    }
    if (null == id || id.isEmpty()) {
      id = keptDeviceId(ctx);
    }
    return null == id ? -1 : write(buf, buf.length, id);
  }

  public int aiengine_log(long engine, String log) {
    Log.i(TAG, engine + ": " + log);
    return 0;
  }

  public int test() {
    return 0;
  }

  // ////////////////////////////////////////////////////////////////////////
  // scoring and synthesis

  /**
   * One detail per unit, scored from the energy of its equal share of the audio. overall is the
   * mean detail score; accuracy and pron the mean of the voiced details; integrity the voiced
   * share of the details; fluency 100 less the spread of the scores; rhythm the voiced share of
   * the 10 ms frames from the first voiced one to the last. Without units the whole audio counts
   * as one, with no details.
   */
  private static JSONObject score(Session s) {
    int samples = s.length / 2;
    int n = s.units.size();
    int[] scores = new int[Math.max(n, 1)];
    JSONArray details = new JSONArray();
    scores[0] = score(db(s.pcm, 0, samples));
    for (int i = 0; i < n; i++) {
      int from = (int) ((long) samples * i / n);
      int to = (int) ((long) samples * (i + 1) / n);
      scores[i] = score(db(s.pcm, from, to));
      details.put(json("char", s.units.get(i), "score", scores[i], "start", ms(from),
          "end", ms(to)));
    }
    double sum = 0, spread = 0;
    int voiced = 0;
    for (int sc : scores) {
      sum += sc;
      voiced += sc > 0 ? 1 : 0;
    }
    double mean = sum / scores.length;
    for (int sc : scores) {
      spread += (sc - mean) * (sc - mean);
    }
    int accuracy = 0 == voiced ? 0 : (int) Math.round(sum / voiced);
    int fluency = 0 == voiced ? 0
        : (int) Math.max(0, Math.round(100 - Math.sqrt(spread / scores.length)));
    int first = -1, last = -1, voicedFrames = 0;
    for (int f = 0; (f + 1) * FRAME <= samples; f++) {
      if (db(s.pcm, f * FRAME, (f + 1) * FRAME) >= SILENCE_DB) {
        first = first < 0 ? f : first;
        last = f;
        voicedFrames++;
      }
    }
    int rhythm = first < 0 ? 0 : (int) Math.round(100.0 * voicedFrames / (last - first + 1));
    JSONObject result = json("overall", (int) Math.round(mean), "rank", 100, "accuracy", accuracy,
        "integrity", (int) Math.round(100.0 * voiced / scores.length),
        "fluency", json("overall", fluency), "rhythm", json("overall", rhythm), "pron", accuracy,
        "duration", ms(samples), "details", details);
    return json("eof", 1, "tokenId", s.token, "refText", null == s.refText ? "" : s.refText,
        "result", result);
  }

  /** 0 below SILENCE_DB, then linear from 1 up to 100 at FULL_DB. */
  private static int score(double db) {
    long points = Math.round(100 * (db - SILENCE_DB) / (FULL_DB - SILENCE_DB));
    return db < SILENCE_DB ? 0 : (int) Math.max(1, Math.min(100, points));
  }

  /**
   * On the session's thread: a wav (header included) with, per unit, a 200 ms tone pitched from
   * the unit and 50 ms of silence; sent in chunks, then an empty chunk, then the JSON.
   */
  private static void synthesize(Session s) {
    int tone = RATE / 5, gap = RATE / 20;
    int samples = s.units.size() * (tone + gap);
    ByteBuffer wav = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
    wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2)
        .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1)
        .putShort((short) 1).putInt(RATE).putInt(RATE * 2).putShort((short) 2).putShort((short) 16)
        .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
    for (String unit : s.units) {
      double freq = 220 * Math.pow(2, Math.floorMod(unit.hashCode(), 12) / 12.0);
      for (int i = 0; i < tone; i++) {
        double fade = Math.min(1, Math.min(i, tone - i) / (double) FRAME);
        wav.putShort((short) Math.round(8000 * fade * Math.sin(2 * Math.PI * freq * i / RATE)));
      }
      wav.position(wav.position() + gap * 2);
    }
    byte[] bytes = wav.array();
    for (int off = 0; off < bytes.length; off += 4096) {
      s.deliver(TYPE_BIN, Arrays.copyOfRange(bytes, off, Math.min(bytes.length, off + 4096)));
    }
    s.deliver(TYPE_BIN, new byte[0]);
    s.deliver(json("eof", 1, "tokenId", s.token, "refText", null == s.refText ? "" : s.refText,
        "duration", ms(samples)));
  }

  /**
   * The text of refText: a string, or of a RefText object its text, word list words and para,
   * else its lm (a string, or the text of the first answer).
   */
  private static String words(Object refText) {
    if (!(refText instanceof JSONObject)) {
      return refText instanceof String ? (String) refText : "";
    }
    JSONObject ref = (JSONObject) refText;
    StringBuilder sb = new StringBuilder(ref.optString("text"));
    sb.append(' ').append(ref.optString("para"));
    JSONArray list = ref.optJSONArray("wordlist");
    for (int i = 0; null != list && i < list.length(); i++) {
      JSONObject word = list.optJSONObject(i);
      sb.append(' ').append(null == word ? "" : word.optString("word"));
    }
    JSONArray lm = ref.optJSONArray("lm");
    JSONObject answer = null == lm ? null : lm.optJSONObject(0);
    String lmText = null != answer ? answer.optString("text") : null == lm ? ref.optString("lm") : "";
    return sb.toString().trim().isEmpty() ? lmText : sb.toString();
  }

  /** Words (letters, digits, inner ' and -) and single Han characters: "ni3 hao3" gives two. */
  private static List<String> units(String text) {
    List<String> units = new ArrayList<String>();
    StringBuilder word = new StringBuilder();
    for (int i = 0; i < text.length(); i += Character.charCount(text.codePointAt(i))) {
      int c = text.codePointAt(i);
      boolean han = Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
      boolean inner = (c == '\'' || c == '-') && word.length() > 0;
      if (!han && (Character.isLetterOrDigit(c) || inner)) {
        word.appendCodePoint(c);
        continue;
      }
      if (word.length() > 0) {
        units.add(word.toString());
        word.setLength(0);
      }
      if (han) {
        units.add(new String(Character.toChars(c)));
      }
    }
    if (word.length() > 0) {
      units.add(word.toString());
    }
    return units;
  }

  // ////////////////////////////////////////////////////////////////////////
  // helpers

  private static Thread daemon(Runnable r, String name) {
    Thread t = new Thread(r, name);
    t.setDaemon(true);
    return t;
  }

  /** Drops the running session with its pending messages. */
  private static int drop(Handle h) {
    synchronized (h) {
      if (null != h.current) {
        h.current.out.shutdownNow();
        h.current = null;
      }
    }
    return 0;
  }

  /** 20 * log10 of the RMS of the samples [from, to); 0 for none or all zero. */
  private static double db(byte[] pcm, int from, int to) {
    double sum = 0;
    for (int i = from; i < to; i++) {
      int v = (short) ((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8));
      sum += (double) v * v;
    }
    double rms = to <= from ? 0 : Math.sqrt(sum / (to - from));
    return rms < 1 ? 0 : 20 * Math.log10(rms);
  }

  private static long ms(int samples) {
    return samples * 1000L / RATE;
  }

  /**
   * The length of a RIFF/WAVE header up to the samples of its "data" chunk (a chunk beyond the
   * buffer is taken for it), 0 for raw PCM.
   */
  private static int riffHeaderLength(byte[] data, int size) {
    if (size < 12 || !"RIFF".equals(new String(data, 0, 4, StandardCharsets.US_ASCII))
        || !"WAVE".equals(new String(data, 8, 4, StandardCharsets.US_ASCII))) {
      return 0;
    }
    int pos = 12;
    while (pos + 8 <= size && !"data".equals(new String(data, pos, 4, StandardCharsets.US_ASCII))) {
      long chunk = ByteBuffer.wrap(data, pos + 4, 4).order(ByteOrder.LITTLE_ENDIAN).getInt()
          & 0xffffffffL;
      pos += (int) Math.min(Integer.MAX_VALUE / 2, 8 + chunk + (chunk & 1));
    }
    return pos + 8;
  }

  private static JSONObject errorJson(String token, int errId, String error) {
    return json("eof", 1, "errId", errId, "error", error, "tokenId", token);
  }

  /** The licence server's answer to an activation request: always a refusal. */
  private static String refuseLicence(String request) {
    try {
      String appKey = new JSONObject(request).optString("appKey", "");
      return json("error", appKey.isEmpty() ? "activation request without appKey"
          : "no licence for appKey " + appKey).toString();
    } catch (JSONException e) {
      return json("error", "activation request is not JSON").toString();
    }
  }

  /** The UTF-8 text in value up to size or its first zero byte. */
  private static String text(byte[] value, int size) {
    int end = 0;
    while (null != value && end < Math.min(size, value.length) && 0 != value[end]) {
      end++;
    }
    return 0 == end ? "" : new String(value, 0, end, StandardCharsets.UTF_8);
  }

  /** Writes text as UTF-8 into buf, zeroing the rest of size; -1 when it does not fit. */
  private static int write(byte[] buf, int size, String text) {
    byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
    int cap = null == buf ? 0 : Math.min(size, buf.length);
    if (bytes.length > cap) {
      return -1;
    }
    System.arraycopy(bytes, 0, buf, 0, bytes.length);
    Arrays.fill(buf, bytes.length, cap, (byte) 0);
    return bytes.length;
  }

  /** A JSON object from name, value pairs. */
  private static JSONObject json(Object... pairs) {
    JSONObject json = new JSONObject();
    try {
      for (int i = 0; i < pairs.length; i += 2) {
        json.put((String) pairs[i], pairs[i + 1]);
      }
    } catch (JSONException e) {
      throw new IllegalArgumentException(e);
    }
    return json;
  }

  /** An id generated once and kept in the files dir of the context. */
  private static synchronized String keptDeviceId(Context ctx) {
    File file = new File(ctx.getFilesDir(), "aiengine.device_id");
    byte[] buf = new byte[64];
    try (FileInputStream in = new FileInputStream(file)) {
      String id = text(buf, in.read(buf)).trim();
      if (!id.isEmpty()) {
        return id;
      }
    } catch (IOException e) {
      // not kept yet
    }
    String id = UUID.randomUUID().toString().replace("-", "");
    file.getParentFile().mkdirs();
    try (FileOutputStream os = new FileOutputStream(file)) {
      os.write(id.getBytes(StandardCharsets.US_ASCII));
      return id;
    } catch (IOException e) {
      Log.w(TAG, "device id not kept", e);
      return null;
    }
  }
}
