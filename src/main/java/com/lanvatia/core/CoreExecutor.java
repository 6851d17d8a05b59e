/*
 * Drives the speech engine for whichever Assignment is at the head of CoreService's queue. It
 * covers record-and-score, redo, replay of a recorded file and speech synthesis, and it also
 * fetches, downloads and unpacks resource packages and runs engine activation. Each start method
 * follows the same path: it peeks the current Assignment, turns the launch param into config text
 * and starts the native engine. The engine callback wraps every result in a JsonMessage and offers
 * it to that assignment. On failure the method stops the engine, finishes the assignment and
 * reports an ErrorCode through the listener. Two fields carry state between calls: aborted, which
 * gates recording results, and audioBuffer, which gathers synthesis audio.
 */
package com.lanvatia.core;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import com.lanvatia.AIConfig;
import com.lanvatia.AIEngine;
import com.lanvatia.AIEngineProxy;
import com.lanvatia.cube.AssignType;
import com.lanvatia.cube.Assignment;
import com.lanvatia.cube.NativeResource;
import com.lanvatia.cube.http.HttpMethod;
import com.lanvatia.cube.output.JsonMessage;
import com.lanvatia.cube.output.RecordFile;
import com.lanvatia.cube.output.SyntheFile;
import com.lanvatia.cube.param.CoreCreateParam;
import com.lanvatia.cube.param.CoreLaunchParam;
import com.lanvatia.cube.param.LaunchExtension;
import com.lanvatia.cube.util.FileHelper;
import com.lanvatia.cube.util.HtmlParser;
import com.lanvatia.cube.util.constant.ErrorCode;
import com.lanvatia.cube.util.logger.CubeLogger;
import com.lanvatia.media.IRecorder;
import com.lanvatia.media.OnRecordListener;
import com.lanvatia.media.OnReplayListener;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * 引擎执行具体功能的类
 */
final class CoreExecutor {
    private static final String TAG = "CoreExecutor";

    /**
     * Index into Thread.getStackTrace() whose frame supplies the class, file, method and line for
     * every CubeLogger message written here. Changing it shifts which frame gets reported. The
     * field is package-visible and not final, so code in the same package can adjust it.
     */
    int medStackIndex = 2;

    /**
     * Filled lazily by getCoreService() on first use. Read it through that getter, because the
     * field stays null until the getter runs.
     */
    private CoreService coreService;
    /**
     * Filled lazily by getConfig(). Every config lookup in this class goes through that getter, so
     * this field is never read directly while it is still null.
     */
    private AIConfig mConfig;

    /**
     * Holds the binary synthesis chunks that the engine delivers across many callbacks until a
     * zero-size chunk ends the stream. It is created on the first startSynthe and reset on each
     * later one. Because there is a single buffer per executor, only one synthesis can be gathered
     * at a time.
     */
    private ByteArrayOutputStream audioBuffer;

    /**
     * 录音出错时置为true, 之后引擎回调的结果不再投递给当前任务; 每次开始录音前重置为false
     */
    volatile boolean aborted;

    // ////////////////////////////////////////////////////////////////////////
    // public method
    public CoreService getCoreService() {
        // The singleton is fetched once and cached. Every later call in this executor reuses the
        // same reference.
        if (null == coreService) {
            coreService = CoreService.getInstance();
        }
        return coreService;
    }

    public AIConfig getConfig() {
        // The AIConfig singleton is cached on first call. The debug flag, file paths, keys and
        // suffix all come from it.
        if (null == mConfig) {
            mConfig = AIConfig.getInstance();
        }
        return mConfig;
    }

    // ////////////////////////////////////////////////////////////////////////
    // typical method
    /**
     * 启动引擎并开始录音, 录音数据送入引擎
     */
    protected void startRecord(final Context context,
        final Engine engine,
        final CoreLaunchParam param,
        final OnLaunchProcessListener listener,
        final IRecorder recorder,
        final LaunchExtension extension) {
        // The caller's class, file and method are read once and kept in final locals. That lets
        // the anonymous engine and recorder callbacks below reuse them in their own log lines.
        // Only the line number is read again in each log block.
        final String className = Thread.currentThread().getStackTrace()[medStackIndex].getClassName();
        final String fileName = Thread.currentThread().getStackTrace()[medStackIndex].getFileName();
        final String methodName = Thread.currentThread().getStackTrace()[medStackIndex].getMethodName();
        {
            final int lineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
            StringBuilder sb = new StringBuilder();
            sb.append(className + "." + methodName).append("(" + fileName + ":" + lineNumber + ")");
            sb.append(" " + methodName + " invokes.");
            CubeLogger.debug(null, sb.toString());
        }

        // The assignment is peeked, not removed, so it stays queued while the engine runs. The
        // engine callback checks it for null, but the error paths below call finish() on it
        // directly. A task must therefore already be queued before this method runs.
        final Assignment assignment = getCoreService().peekAssignment();

        if (getConfig().isAndroidDebug()) {
            Log.i(TAG, "record assignment is " + assignment);
        }

        // A 64-byte buffer that aiengineStart fills with the token id. It is later trimmed to
        // build the default record file name and saved on CoreService as the last token. Trim
        // strips trailing zero bytes: a 20-byte id leaves 44 zero bytes, which trim removes.
        final byte[] tokenId = new byte[64];
        String cfgText = null;
        try {
            // getCoreLaunchParams can throw JSONException. In that case the engine is never
            // started, so the catch below only reports the error and finishes the assignment.
            cfgText = param.getCoreLaunchParams();
            if (getConfig().isAndroidDebug()) {
                Log.d(TAG, "cfgText " + cfgText);
            }
        } catch (JSONException e) {
            {
                final int lineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
                StringBuilder sb = new StringBuilder();
                sb.append(className + "." + methodName).append("(" + fileName + ":" + lineNumber + ")");
                sb.append(" record assignment cfg text null.");
                CubeLogger.error(null, sb.toString());
            }

            // The error code depends on the param's online flag. Online params get the cloud
            // variant and offline params get the native variant. Both go through
            // ErrorCode.getErrorMsg with ERROR_ANDROID.
            final int errorCode = param.isOnline() ? ErrorCode.CLPC_GETCORELAUNCHPARAMS_RST_CLOUDS_NULL : ErrorCode.CLPC_GETCORELAUNCHPARAMS_RST_NATIVE_NULL;
            listener.onError(errorCode, ErrorCode.getErrorMsg(errorCode, ErrorCode.ERROR_ANDROID));
            // Nothing has started yet, so there is no engine or recorder to stop. The listener is
            // told first and then the assignment is finished.
            assignment.finish();
            return;
        }

        // 没有指定外部音频源时重置录音机
        if (null == extension || null == extension.getAudioSource()) {
            recorder.reset();
        }

        // engine start
        int rv = AIEngineProxy.aiengineStart(
            engine.withRunning(true),
            cfgText,
            tokenId,
            new AIEngine.aiengine_callback() {
                @Override
                public int run(byte[] id, int type, byte[] data, int size) {
                    // Results are dropped once a recorder error has set aborted, or when no
                    // assignment was queued. Otherwise id, data and size are wrapped into a
                    // JsonMessage bound to this assignment. The callback returns 0 to the engine
                    // whatever the queue does.
                    if (!aborted && null != assignment) {

                        final JsonMessage msg = new JsonMessage(id, data, size, assignment);
                        // Waits at most 1000 ms to enqueue the message. The return value of
                        // offerMessage is not checked here.
                        assignment.offerMessage(msg, 1000, TimeUnit.MILLISECONDS);
                    }
                    return 0;
                }
            },
            context);
        // The engine was passed in after withRunning(true). That same flag is later cleared with
        // withRunning(false) on every stop path and read back by synthStop through isRunning().
        if (getConfig().isAndroidDebug()) {
            Log.i(TAG, "engine start rv=" + rv);
        }

        // An rv of -1 means the engine did not start. The engine is stopped with its running flag
        // cleared, the assignment is finished and only then is the listener told. The early return
        // means no record file is created and the recorder is never started.
        if (-1 == rv) {
            {
                final int lineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
                StringBuilder sb = new StringBuilder();
                sb.append(className + "." + methodName).append("(" + fileName + ":" + lineNumber + ")");
                sb.append(" record assignment engine start failed, engine is " + engine);
                CubeLogger.error(null, sb.toString());
            }
            AIEngineProxy.aiengineStop(engine.withRunning(false));
            assignment.finish();
            listener.onError(ErrorCode.CSC_STARTRECORD_MED_ENGINEPOINT_NULL, ErrorCode.getErrorMsg(ErrorCode.CSC_STARTRECORD_MED_ENGINEPOINT_NULL, ErrorCode.ERROR_ANDROID));
            return;
        } else {
            {
                final int lineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
                StringBuilder sb = new StringBuilder();
                sb.append(className + "." + methodName).append("(" + fileName + ":" + lineNumber + ")");
                sb.append(" record assignment engine started, engine is " + engine);
                CubeLogger.info(null, sb.toString());
            }
        }

        // file
        File audioFile;
        // An external audio source path is used as the record file as is. Otherwise a file is
        // derived from tokenId, which has only now been filled by aiengineStart, so this step must
        // come after the engine starts.
        if (!(null == extension || null == extension.getAudioSource())) {
            audioFile = new File(extension.getAudioSource());
        } else {
            audioFile = this.getRecordFile(context, tokenId, extension);
        }

        // The record file is attached to the assignment before the recorder starts. Anything
        // reading the assignment while recording is in progress already sees it.
        assignment.setRecordFile(new RecordFile(audioFile));

        // recorder start
        aborted = false;
        // This listener bridges recorder events into the engine. Each audio buffer is fed to the
        // engine. Volume updates go straight to the launch listener. Errors are reported, and two
        // of them also block further engine results. End of file triggers recordStop. aborted is
        // cleared just before this call so that a previous run's error does not suppress this
        // run's results.
        rv = recorder.start(audioFile, new OnRecordListener() {
            @Override
            public void onError(int code, ErrorCode.ErrorMsg error) {
                {
                    final int lineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
                    StringBuilder sb = new StringBuilder();
                    sb.append(className + "." + methodName).append("(" + fileName + ":" + lineNumber + ")");
                    sb.append(" record assignment recorder error, " + error.getDescription());
                    CubeLogger.error(null, sb.toString());
                }

                // Only an uninitialized AudioRecord state and a stopped record state set aborted.
                // Any other recorder error is reported to the listener while engine results keep
                // flowing to the assignment.
                switch (code) {
                case ErrorCode.RDC_AUDIORECORD_STATE_UNINITIALIZED:
                case ErrorCode.RDC_AUDIORECORD_RECORDSTATE_STOPPED:
                    aborted = true;
                    break;
                }
                if (null != listener) {
                    listener.onError(code, error);
                }
            }

            @Override
            public void onRealTimeVolume(final double volume) {
                // Volume values are passed through unchanged on whatever thread the recorder
                // reports them.
                listener.onRealTimeVolume(volume);
            }

            @Override
            public void callback(byte[] buffer, int size, int bytesRead) {
                // Only bytesRead bytes of the buffer are fed to the engine. The size argument is
                // not used here. The feed result is only logged.
                int rv = AIEngineProxy.aiengineFeed(engine, buffer, bytesRead);
                Log.d("sdk2_record", "recorder callback, engine feed " + rv);
            }

            @Override
            public void onRecordFileEnd() {

                // 在新线程中停止录音和引擎
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        // recordStop runs on a fresh thread rather than inside the recorder's own
                        // callback. It stops the current assignment's recorder first and then the
                        // engine.
                        recordStop(engine);
                    }
                }).start();
            }
        });

        // If the recorder fails to start, the engine, the recorder and the assignment are all shut
        // down. No listener error is raised on this path.
        if (-1 == rv) {
            AIEngineProxy.aiengineStop(engine.withRunning(false));
            recorder.stop();
            assignment.finish();
            return;
        }

        // countdown() is reached only when both the engine and the recorder have started. The
        // token and launch param are then stored on CoreService as the last ones used.
        assignment.countdown();
        getCoreService().setLastTokenId(tokenId);
        getCoreService().setLastLaunchParam(param);
        {
            final int lineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
            StringBuilder sb = new StringBuilder();
            sb.append(className + "." + methodName).append("(" + fileName + ":" + lineNumber + ")");
            sb.append(" record assignment recorder started.");
            CubeLogger.info(null, sb.toString());
        }
    }

    /**
     * Restarts the engine on an earlier token through aiengineRedo, with a fresh callback that
     * posts each result to the current assignment. Unlike startRecord it ignores aborted, starts
     * no recorder and does not call countdown() on success. On -1 it finishes the assignment and
     * reports CSC_STARTRECORD_MED_ENGINEPOINT_NULL without stopping the engine.
     */
    protected void redo(final Context context, final Engine engine, final byte[] tokenId,
        final OnLaunchProcessListener listener) {

        final Assignment assignment = getCoreService().peekAssignment();

        // engine
        int rv = AIEngineProxy.aiengineRedo(engine, tokenId, new AIEngine.aiengine_callback() {
            @Override
            public int run(byte[] id, int type, byte[] data, int size) {
                // The null guard covers only this callback. The -1 branch below calls finish() on
                // the assignment directly, so redo also expects a queued task.
                if (null != assignment) {
                    final JsonMessage msg = new JsonMessage(id, data, size, assignment);
                    assignment.offerMessage(msg, 1000, TimeUnit.MILLISECONDS);
                }
                return 0;
            }
        }, context);

        if (-1 == rv) {
            assignment.finish();
            listener.onError(ErrorCode.CSC_STARTRECORD_MED_ENGINEPOINT_NULL, ErrorCode.getErrorMsg(ErrorCode.CSC_STARTRECORD_MED_ENGINEPOINT_NULL, ErrorCode.ERROR_ANDROID));
            return;
        }
    }

    /**
     * Stops the current assignment's recorder if there is one, then stops the engine and clears
     * its running flag. It returns aiengineStop's result. It is called from the end-of-file thread
     * that startRecord spawns.
     */
    protected int recordStop(final Engine engine) {
        {
            final int lineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
            final String className = Thread.currentThread().getStackTrace()[medStackIndex].getClassName();
            final String fileName = Thread.currentThread().getStackTrace()[medStackIndex].getFileName();
            final String methodName = Thread.currentThread().getStackTrace()[medStackIndex].getMethodName();
            StringBuilder sb = new StringBuilder();
            sb.append(className + "." + methodName).append("(" + fileName + ":" + lineNumber + ")");
            sb.append(" " + methodName + " invokes.");
            CubeLogger.debug(null, sb.toString());
        }

        final Assignment assignment = getCoreService().peekAssignment();
        // When no assignment is queued, or it has no recorder, only the engine is stopped.
        if (null != assignment) {
            final IRecorder recorder = assignment.getRecorder();
            if (null != recorder) {
                recorder.stop();
            }
        }
        return AIEngineProxy.aiengineStop(engine.withRunning(false));
    }

    /**
     * Plays a recorded file through MediaPlayer and ties the player's lifetime to the current
     * assignment. Setup failures report CEC_STARTREPLAY_MED_SETMEIDASOURCE_ERROR to the replay
     * listener and call finish2(). Completion also calls finish2(). A failed start() is only
     * logged, and the listener is not told.
     */
    protected void replayStart(final Context context, final File audioFile, final OnReplayListener onReplayListener) {
        final String className = Thread.currentThread().getStackTrace()[medStackIndex].getClassName();
        final String fileName = Thread.currentThread().getStackTrace()[medStackIndex].getFileName();
        final String methodName = Thread.currentThread().getStackTrace()[medStackIndex].getMethodName();
        {
            final int lineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
            StringBuilder sb = new StringBuilder();
            sb.append(className + "." + methodName).append("(" + fileName + ":" + lineNumber + ")");
            sb.append(" " + methodName + " invokes.");
            CubeLogger.debug(null, sb.toString());
        }

        // Used without a null check in both the catch block and the completion listener, so a
        // queued assignment is required.
        final Assignment assignment = getCoreService().peekAssignment();

        final MediaPlayer mediaPlayer;
        try {
            // MediaPlayer.create returns null when it cannot prepare the source. The getDuration
            // call then throws a NullPointerException, which the broad catch turns into the replay
            // error.
            mediaPlayer = MediaPlayer.create(context, Uri.parse(audioFile.getAbsolutePath()));
            final int duration = mediaPlayer.getDuration();

            assignment.setMediaPlayer(mediaPlayer);
            // The duration, in milliseconds as MediaPlayer reports it, reaches the listener before
            // playback starts. The player is already stored on the assignment at that point.
            onReplayListener.onBeforeReplay(duration);
        } catch (Exception e) {
            {
                final int lineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
                StringBuilder sb = new StringBuilder();
                sb.append(className + "." + methodName).append("(" + fileName + ":" + lineNumber + ")");
                sb.append(" media player cannot prepare.");
                CubeLogger.error(e, sb.toString());
            }
            onReplayListener.onError(ErrorCode.CEC_STARTREPLAY_MED_SETMEIDASOURCE_ERROR, ErrorCode.getErrorMsg(ErrorCode.CEC_STARTREPLAY_MED_SETMEIDASOURCE_ERROR, ErrorCode.ERROR_ANDROID));
            assignment.finish2();
            return;
        }

        // The completion listener is attached before start(). A short clip that finishes at once
        // still reaches finish2().
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                {
                    final int lineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
                    StringBuilder sb = new StringBuilder();
                    sb.append(className + "." + methodName).append("(" + fileName + ":" + lineNumber + ")");
                    sb.append(" media player complete.");
                    CubeLogger.info(null, sb.toString());
                }

                assignment.finish2();
            }
        });

        // An IllegalStateException from start() is logged twice, by printStackTrace and
        // CubeLogger. The assignment is left as it is and the listener is not told.
        try {
            mediaPlayer.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            {
                final int lineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
                StringBuilder sb = new StringBuilder();
                sb.append(className + "." + methodName).append("(" + fileName + ":" + lineNumber + ")");
                sb.append(" media player start failed.");
                CubeLogger.error(e, sb.toString());
            }
        }
    }

    /**
     * Finishes the current assignment through finish2() only when it is a play task. Record or
     * synthesis tasks at the head of the queue are left alone. It always returns 0, even when
     * nothing was queued.
     */
    protected int replayStop() {
        {
            final int lineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
            final String className = Thread.currentThread().getStackTrace()[medStackIndex].getClassName();
            final String fileName = Thread.currentThread().getStackTrace()[medStackIndex].getFileName();
            final String methodName = Thread.currentThread().getStackTrace()[medStackIndex].getMethodName();
            StringBuilder sb = new StringBuilder();
            sb.append(className + "." + methodName).append("(" + fileName + ":" + lineNumber + ")");
            sb.append(" " + methodName + " invokes.");
            CubeLogger.debug(null, sb.toString());
        }

        final Assignment assignment = getCoreService().peekAssignment();
        if (null != assignment && AssignType.play == assignment.getAssignType()) {
            assignment.finish2();
        }
        return 0;
    }

    /**
     * Synthesis counterpart of startRecord, with no recorder involved. The engine callback splits
     * its traffic by message type. Binary messages are audio chunks that build up in audioBuffer
     * until a zero-size chunk writes them to a .wav file. Every other message is queued as a
     * JsonMessage. aborted is not consulted here.
     */
    protected void startSynthe(final Context context,
        final Engine engine,
        final CoreLaunchParam param,
        final OnSyntheProcessListener listener,
        final LaunchExtension extension) {
        {
            final int lineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
            final String className = Thread.currentThread().getStackTrace()[medStackIndex].getClassName();
            final String fileName = Thread.currentThread().getStackTrace()[medStackIndex].getFileName();
            final String methodName = Thread.currentThread().getStackTrace()[medStackIndex].getMethodName();
            StringBuilder sb = new StringBuilder();
            sb.append(className + "." + methodName).append("(" + fileName + ":" + lineNumber + ")");
            sb.append(" " + methodName + " invokes.");
            CubeLogger.debug(null, sb.toString());
        }

        final Assignment assignment = getCoreService().peekAssignment();

        Log.d(TAG, "synthe assignment is " + assignment);

        // aiengineStart fills this buffer, but the synthesis file name comes from the id passed to
        // the callback instead.
        final byte[] tokenId = new byte[64];
        String cfgText = null;
        try {
            cfgText = param.getCoreLaunchParams();
            if (getConfig().isAndroidDebug()) {
                Log.d(TAG, "syn cfgText is " + cfgText);
            }
        } catch (JSONException e) {
            if (getConfig().isAndroidDebug()) {
                Log.e(TAG, "syn cfgText error", e);
            }
            {
                final int lineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
                final String className = Thread.currentThread().getStackTrace()[medStackIndex].getClassName();
                final String fileName = Thread.currentThread().getStackTrace()[medStackIndex].getFileName();
                final String methodName = Thread.currentThread().getStackTrace()[medStackIndex].getMethodName();
                StringBuilder sb = new StringBuilder();
                sb.append(className + "." + methodName).append("(" + fileName + ":" + lineNumber + ")");
                sb.append(" syn assignment cfg text null.");
                CubeLogger.error(null, sb.toString());
            }
            // The same online/native split as in startRecord is used for a launch-param JSON
            // failure.
            int errorCode = param.isOnline() ? ErrorCode.CLPC_GETCORELAUNCHPARAMS_RST_CLOUDS_NULL : ErrorCode.CLPC_GETCORELAUNCHPARAMS_RST_NATIVE_NULL;
            listener.onError(errorCode, ErrorCode.getErrorMsg(errorCode, ErrorCode.ERROR_ANDROID));
            // finish() is called after onError here, and no engine has been started that would
            // need stopping.
            assignment.finish();
            return;
        }

        // engine start
        if (null == audioBuffer) {
            // Reset before the engine starts, so chunks left over from an earlier synthesis cannot
            // end up in this file.
            audioBuffer = new ByteArrayOutputStream();
        } else {
            audioBuffer.reset();
        }

        int rv = AIEngineProxy.aiengineStart(
            engine.withRunning(true),
            cfgText,
            tokenId,
            new AIEngine.aiengine_callback() {
                @Override
                public int run(byte[] id, int type, byte[] data, int size) {
                    // Only binary messages carry audio. JSON results take the else branch into the
                    // assignment queue.
                    if (type == AIEngineProxy.AIENGINE_MESSAGE_TYPE_BIN) {
                        if (getConfig().isAndroidDebug()) {
                            Log.d(TAG, "syn receive audio with id " + new String(id) + " " + size);
                        }

                        // A zero-size chunk marks the end of the audio. For example, chunks of
                        // 4096, 4096 and 1200 bytes followed by a 0 produce a 9392-byte file.
                        if (0 == size) {
                            // 音频接收完毕, 把缓存的音频写到文件中
                            final File audioFile = CoreExecutor.this.getSyntheFile(context, id, extension);
                            // The SyntheFile is set before writing, so onAfterSynthe receives that
                            // same object from getSyntheFile(). It is set even if the write then
                            // fails.
                            assignment.setSyntheFile(new SyntheFile(audioFile));

                            // The data and size parameters are reused to hold the whole buffered
                            // stream instead of the empty final chunk.
                            data = audioBuffer.toByteArray();
                            size = audioBuffer.size();

                            // Try-with-resources closes the stream on every path. Because
                            // onAfterSynthe is called inside the try, an exception thrown by the
                            // listener also lands in the catch. The listener then also gets the
                            // numeric write error with ERROR_INTERFACE.
                            try (FileOutputStream fos = new FileOutputStream(audioFile)) {
                                fos.write(data, 0, size);
                                fos.flush();
                                listener.onAfterSynthe(0, null, assignment.getSyntheFile());
                            } catch (Exception e) {
                                if (getConfig().isAndroidDebug()) {
                                    Log.e(TAG, "syn audio write error ", e);
                                }
                                listener.onError(61013, ErrorCode.getErrorMsg(61013, ErrorCode.ERROR_INTERFACE));
                            }
                        } else {
                            // Each non-empty chunk is appended in arrival order. Callbacks must
                            // therefore arrive in sequence for the file to be correct.
                            audioBuffer.write(data, 0, size);
                        }
                    } else {
                        // Non-binary engine output is queued for the assignment with a 1000 ms
                        // offer timeout, just as in recording.
                        final JsonMessage msg = new JsonMessage(id, data, size, assignment);
                        assignment.offerMessage(msg, 1000, TimeUnit.MILLISECONDS);
                    }

                    return 0;
                }
            },
            context);

        // On start failure the engine is stopped with its flag cleared and the assignment is
        // finished. Then CSC_STARTSYNTH_MED_ENGINEPOINT_NULL is reported. Anything already in
        // audioBuffer is left for the next reset.
        if (-1 == rv) {
            if (getConfig().isAndroidDebug()) {
                Log.e(TAG, "engine start failed");
            }
            {
                final int lineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
                final String className = Thread.currentThread().getStackTrace()[medStackIndex].getClassName();
                final String fileName = Thread.currentThread().getStackTrace()[medStackIndex].getFileName();
                final String methodName = Thread.currentThread().getStackTrace()[medStackIndex].getMethodName();
                StringBuilder sb = new StringBuilder();
                sb.append(className + "." + methodName).append("(" + fileName + ":" + lineNumber + ")");
                sb.append(" syn assignment engine start failed.");
                CubeLogger.error(null, sb.toString());
            }
            AIEngineProxy.aiengineStop(engine.withRunning(false));
            assignment.finish();
            listener.onError(ErrorCode.CSC_STARTSYNTH_MED_ENGINEPOINT_NULL, ErrorCode.getErrorMsg(ErrorCode.CSC_STARTSYNTH_MED_ENGINEPOINT_NULL, ErrorCode.ERROR_ANDROID));
            return;
        }

        // countdown() is only reached after a successful engine start.
        assignment.countdown();
        {
            final int lineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
            final String className = Thread.currentThread().getStackTrace()[medStackIndex].getClassName();
            final String fileName = Thread.currentThread().getStackTrace()[medStackIndex].getFileName();
            final String methodName = Thread.currentThread().getStackTrace()[medStackIndex].getMethodName();
            StringBuilder sb = new StringBuilder();
            sb.append(className + "." + methodName).append("(" + fileName + ":" + lineNumber + ")");
            sb.append(" syn assignment engine started.");
            CubeLogger.info(null, sb.toString());
        }
        if (getConfig().isAndroidDebug()) {
            Log.i(TAG, "engine start rv->" + rv);
        }
    }

    /**
     * Stops synthesis only while the engine's running flag is set. The engine is stopped, the flag
     * cleared and the current assignment finished. If the engine is not running, it returns 0 and
     * does not touch the assignment.
     */
    protected int synthStop(final Engine engine) {
        {
            final int lineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
            final String className = Thread.currentThread().getStackTrace()[medStackIndex].getClassName();
            final String fileName = Thread.currentThread().getStackTrace()[medStackIndex].getFileName();
            final String methodName = Thread.currentThread().getStackTrace()[medStackIndex].getMethodName();
            StringBuilder sb = new StringBuilder();
            sb.append(className + "." + methodName).append("(" + fileName + ":" + lineNumber + ")");
            sb.append(" " + methodName + " invokes.");
            CubeLogger.debug(null, sb.toString());
        }

        int rv = 0;
        if (engine.isRunning()) {
            // Peeked only inside the running branch. A running engine with no queued assignment
            // would fail at finish().
            final Assignment assignment = getCoreService().peekAssignment();

            rv = AIEngineProxy.aiengineStop(engine.withRunning(false));
            assignment.finish();
        }
        return rv;
    }

    /**
     * Builds the list of downloadable resource packages from an HTML directory listing. The page
     * text is read, repaired and parsed as XML. The rows of its first table are then read for name
     * and size. Only .zip entries are kept. Each one becomes a NativeResource carrying a core
     * type, the download directory, its name, a full link and a byte size. Network, parse and
     * number errors propagate to the caller.
     */
    protected List<NativeResource> getNativeEntityList() throws Exception {
        {
            final int lineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
            final String className = Thread.currentThread().getStackTrace()[medStackIndex].getClassName();
            final String fileName = Thread.currentThread().getStackTrace()[medStackIndex].getFileName();
            final String methodName = Thread.currentThread().getStackTrace()[medStackIndex].getMethodName();
            StringBuilder sb = new StringBuilder();
            sb.append(className + "." + methodName).append("(" + fileName + ":" + lineNumber + ")");
            sb.append(" " + methodName + " invokes.");
            CubeLogger.debug(null, sb.toString());
        }

        List<NativeResource> resList = new ArrayList<NativeResource>();

        String html = null;
        URL url = null;

        // 获取资源列表页面
        try {
            // The base listing address is passed through AIConfig.resolveUrl before use. The
            // resolved URL is also the base for every link built below.
            url = new URL(getConfig().resolveUrl("http://203.0.113.39/Users/sample.user/eval/bin/"));
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setDoInput(true);
            httpURLConnection.setRequestMethod(HttpMethod.GET.toString());
            // The connect timeout is 10 seconds and the read timeout 5 seconds, so a stalled
            // listing fails in about that time rather than hanging.
            httpURLConnection.setConnectTimeout(10 * 1000);
            httpURLConnection.setReadTimeout(5 * 1000);
            httpURLConnection.connect();

            InputStream in = httpURLConnection.getInputStream();
            InputStreamReader isr = new InputStreamReader(in, "utf8");
            BufferedReader br = new BufferedReader(isr);

            String tmp = null;
            StringBuilder sb = new StringBuilder();
            // readLine drops line endings, so the whole page is joined into one string with no
            // newlines between the original lines.
            while ((tmp = br.readLine()) != null) {
                sb.append(tmp);
            }
            br.close();
            isr.close();
            in.close();
            httpURLConnection.disconnect();

            // The DOM parser below parses XML, so the page text goes through HtmlParser.repairHtml
            // first.
            html = HtmlParser.repairHtml(sb.toString());
        } catch (Exception e) {
            e.printStackTrace();
            // The exception is printed and then rethrown unchanged, so the caller decides how to
            // recover.
            throw e;
        }

        // 解析
        DocumentBuilder builder = null;

        Document document = null;
        try {
            builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            // getBytes uses the platform default charset, while the page was decoded as UTF-8.
            document = builder.parse(new ByteArrayInputStream(html.getBytes()));
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
            throw e;
        } catch (SAXException e) {
            e.printStackTrace();
            throw e;
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        }

        // Only the first table is read. item(0) is null when the page has none.
        NodeList tables = document.getElementsByTagName("table");

        Node table = tables.item(0);
        NodeList tbody = table.getChildNodes();
        if (null != tbody) {
            Node tr = null;
            int len = tbody.getLength();
            // 跳过前两项和最后一项
            String href = null;
            // Starts at child 2 and stops before the last child. With 10 children, children 2
            // through 8 are visited, 7 rows in all.
            for (int i = 0; i < len - 1; i++) {
                if (i < 2) {
                    continue;
                }
                tr = tbody.item(i);
                NodeList tds = tr.getChildNodes();
                // Children 1 and 3 of each row are taken as the name cell and the size cell.
                Node a = tds.item(1);
                Node size = tds.item(3);

                // The base link is rebuilt for every row from the listing URL's protocol,
                // authority and path. The resource name is appended to it below.
                href = url.getProtocol() + "://" + url.getAuthority() + url.getPath();
                String resName = a.getTextContent();
                // Rows whose name text does not end in .zip are skipped without building a
                // resource.
                if (null == resName || !resName.endsWith(".zip")) {
                    continue;
                }

                CoreType type = null;
                // The type is left null unless the name starts with eng or chn and also contains
                // wrd or snt. For example, "eng.wrd.x.zip" maps to en_word_score, "chn.snt.x.zip"
                // maps to cn_sent_score, and "eng.pred.zip" stays null.
                if (resName.startsWith("eng")) {
                    if (resName.contains("wrd")) {
                        type = CoreType.en_word_score;
                    } else if (resName.contains("snt")) {
                        type = CoreType.en_sent_score;
                    }
                } else if (resName.startsWith("chn")) {
                    if (resName.contains("wrd")) {
                        type = CoreType.cn_word_score;
                    } else if (resName.contains("snt")) {
                        type = CoreType.cn_sent_score;
                    }
                }

                String resDir = this.getConfig().getDownloadFilePath();
                long resSize = 0;
                // The size is scaled by its trailing unit, with every letter stripped before
                // parsing. "12.5M" gives 13107200 and "800K" gives 819200. A lowercase "3k"
                // matches no branch and gives 3. Non-numeric text throws NumberFormatException out
                // of the method.
                String sizeText = size.getTextContent().trim();
                if (sizeText.endsWith("G")) {
                    resSize = (long) (Double.parseDouble(sizeText.replaceAll("[a-zA-Z]", "")) * 1024 * 1024 * 1024);
                } else if (sizeText.endsWith("M")) {
                    resSize = (long) (Double.parseDouble(sizeText.replaceAll("[a-zA-Z]", "")) * 1024 * 1024);
                } else if (sizeText.endsWith("K")) {
                    resSize = (long) (Double.parseDouble(sizeText.replaceAll("[a-zA-Z]", "")) * 1024);
                } else {
                    resSize = (long) Double.parseDouble(sizeText.replaceAll("[a-zA-Z]", ""));
                }

                // The leading slash is dropped so it does not double the slash that ends the
                // listing path. Without this, "/a.zip" would become "...bin//a.zip".
                if (resName.startsWith("/")) {
                    resName = resName.substring(1);
                }
                href = href + resName;

                NativeResource nativeResource = new NativeResource(type, resDir, resName, href, resSize);
                resList.add(nativeResource);

            }
        }

        return resList;
    }

    /**
     * Downloads one resource to resDir/resName and returns the same resource object. It creates
     * the directory if needed and refuses names that resolve outside it. The body is copied in
     * 512-byte reads. onBeforeDownload receives the target file, and onAfterDownload receives 0 on
     * success or -1 on any exception, which is then rethrown.
     */
    protected NativeResource getNativeEntity(NativeResource resource, OnNativeDownloadListener listener)
        throws Exception {
        {
            final int lineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
            final String className = Thread.currentThread().getStackTrace()[medStackIndex].getClassName();
            final String fileName = Thread.currentThread().getStackTrace()[medStackIndex].getFileName();
            final String methodName = Thread.currentThread().getStackTrace()[medStackIndex].getMethodName();
            StringBuilder sb = new StringBuilder();
            sb.append(className + "." + methodName).append("(" + fileName + ":" + lineNumber + ")");
            sb.append(" " + methodName + " invokes.");
            CubeLogger.debug(null, sb.toString());
        }

        try {
            URL url = new URL(resource.getUrl());
            HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
            httpURLConnection.setDoInput(true);
            httpURLConnection.setRequestMethod(HttpMethod.GET.toString());
            httpURLConnection.setConnectTimeout(10 * 1000);
            httpURLConnection.setReadTimeout(5 * 1000);
            httpURLConnection.connect();

            File path = new File(resource.getResDir());
            if (null != path) {
                if (!path.exists()) {
                    // mkdirs failure is not checked here. A missing directory surfaces later as a
                    // FileOutputStream exception.
                    path.mkdirs();
                }
            }
            File file = new File(resource.getResDir(), resource.getResName());
            // A name such as "../x.zip" resolves outside the directory. The IOException is thrown
            // inside the try, so the listener still gets -1 before the exception reaches the
            // caller.
            if (!isInsideDir(path, file)) {
                httpURLConnection.disconnect();
                throw new IOException("resource name outside resource directory: " + resource.getResName());
            }
            if (null != listener) {
                listener.onBeforeDownload(file);
            }
            // The output file is created or truncated before the response body is read, so a
            // failed transfer can leave a partial file behind.
            OutputStream os = new FileOutputStream(file);
            InputStream is = httpURLConnection.getInputStream();

            byte[] buffer = new byte[512];
            int size = 0;
            while ((size = is.read(buffer, 0, buffer.length)) != -1) {
                os.write(buffer, 0, size);
            }
            is.close();
            os.close();
            if (null != listener) {
                // 0 is sent only after both streams have closed without error.
                listener.onAfterDownload(0);
            }

        } catch (Exception e) {
            e.printStackTrace();
            if (null != listener) {
                listener.onAfterDownload(-1);
            }
            throw e;
        }

        return resource;
    }

    /**
     * Compares canonical paths, so ".." parts and symlinks are resolved before the prefix test. A
     * separator is appended to the base so that a sibling such as "res2/a" does not pass for base
     * "res". A base that already ends in a separator, such as the root, is used as it is.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String target = file.getCanonicalPath();
        return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
    }

    /**
     * Asks the engine for activation data and saves what it returns. The key JSON goes through
     * aiengineOpt, and the reply is parsed as JSON. A serialNumber is written as plain text to
     * "serial_number", and a provision is Base64-decoded into "aiengine.<appKey>.provision" in the
     * app files directory. The callback always runs, with null for anything not obtained.
     */
    protected void accessActivation(final Context context, final ActivationCallback callback) {
        String serialNumber = null;
        File provisionFile = null;

        String cfgJson = null;
        // Without a userId only appKey and secretKey are sent. With one, userId and the engine's
        // device id are added. The values are inserted by String.format without escaping.
        if (null == this.getConfig().getUserId()) {
            cfgJson = String.format("{\"appKey\":\"%s\",\"secretKey\":\"%s\"}", this.getConfig().getAppKey(),
                this.getConfig().getSecretKey());
        } else {
            final String deviceId = this.getDeviceId(context);

            cfgJson = String.format("{\"appKey\":\"%s\",\"secretKey\":\"%s\", \"userId\":\"%s\", \"deviceId\":\"%s\"}",
                this.getConfig().getAppKey(), this.getConfig().getSecretKey(), this.getConfig().getUserId(),
                deviceId);
        }

        int cap = 512;
        // Arrays.copyOf pads the JSON bytes with zeros up to 512. Longer JSON is cut at 512 bytes:
        // a 600-byte config loses its last 88 bytes.
        byte[] activation = Arrays.copyOf(cfgJson.getBytes(), cap);

        // cap is reused. It first gives the buffer capacity and then receives the response length.
        // The engine writes its reply into the same array.
        cap = AIEngineProxy.aiengineOpt(null, 6, activation, cap);

        // A zero or negative length skips parsing, and the callback gets two nulls.
        if (cap > 0) {
            // Only the first cap bytes are decoded, in the default charset, which drops the
            // trailing zero padding.
            String activationCfg = new String(activation, 0, cap);

            try {
                JSONObject cfg = new JSONObject(activationCfg);

                // 获取注册码, 如果存在的话, 则写到本地
                if (cfg.has("serialNumber")) {
                    serialNumber = cfg.getString("serialNumber");

                    File serialFile = new File(FileHelper.getFilesDir(context), "serial_number");
                    try {
                        // A write failure is only printed. The serial number is still passed to
                        // the callback.
                        FileHelper.writeFileAsString(serialFile, serialNumber);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                // 获取授权文件, 如果存在的话, 则写到本地
                if (cfg.has("provision")) {
                    String provision = cfg.getString("provision");

                    Log.d("AAA", "provision length=" + provision.length());

                    provisionFile = new File(FileHelper.getFilesDir(context),
                        String.format(Locale.getDefault(), "aiengine.%s.provision", this.getConfig().getAppKey()));
                    try {
                        // Base64.DEFAULT accepts line breaks in the encoded text. An invalid
                        // encoding throws IllegalArgumentException, which no catch here handles.
                        FileHelper.writeFileAsBytes(provisionFile, Base64.decode(provision, Base64.DEFAULT));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // provisionFile is non-null whenever the reply had a provision, even if writing it failed.
        callback.onActivation(serialNumber, provisionFile);
    }

    /**
     * Sends the same key JSON as accessActivation through aiengineOpt, but only returns the
     * serialNumber and writes no files. When the reply lacks one, an "error" field is logged if
     * present. Every other outcome returns null: a short reply, a JSON error or a missing field.
     */
    protected String registerSerialNumber(final Context context) {
        {
            final int lineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
            final String className = Thread.currentThread().getStackTrace()[medStackIndex].getClassName();
            final String fileName = Thread.currentThread().getStackTrace()[medStackIndex].getFileName();
            final String methodName = Thread.currentThread().getStackTrace()[medStackIndex].getMethodName();
            StringBuilder sb = new StringBuilder();
            sb.append(className + "." + methodName).append("(" + fileName + ":" + lineNumber + ")");
            sb.append(" " + methodName + " invokes.");
            CubeLogger.debug(null, sb.toString());
        }

        String serialNumber = null;

        String cfgJson = null;
        // The branch order is the reverse of accessActivation's, but the payloads are the same:
        // four fields with a userId, two without.
        if (null != this.getConfig().getUserId()) {
            final String deviceId = this.getDeviceId(context);
            cfgJson = String.format("{\"appKey\":\"%s\",\"secretKey\":\"%s\", \"userId\":\"%s\", \"deviceId\":\"%s\"}",
                this.getConfig().getAppKey(), this.getConfig().getSecretKey(), this.getConfig().getUserId(),
                deviceId);
        } else {
            cfgJson = String.format("{\"appKey\":\"%s\",\"secretKey\":\"%s\"}", this.getConfig().getAppKey(),
                this.getConfig().getSecretKey());
        }

        int cap = 512;
        byte[] activation = Arrays.copyOf(cfgJson.getBytes(), cap);

        cap = AIEngineProxy.aiengineOpt(null, 6, activation, cap);

        if (cap > 0) {
            String activationCfg = new String(activation, 0, cap);

            try {
                JSONObject cfg = new JSONObject(activationCfg);

                // 获取注册码
                if (cfg.has("serialNumber")) {
                    serialNumber = cfg.getString("serialNumber");
                    return serialNumber;

                } else {
                    if (cfg.has("error")) {
                        Log.e(TAG, "serialNumber error " + cfg.getString("error"));
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Lets the engine write a device id into a 1024-byte buffer and returns it as a string. The
     * return value of aiengineGetDeviceId is ignored. trim removes the trailing zero bytes left in
     * the buffer.
     */
    protected String getDeviceId(final Context context) {
        {
            final int lineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
            final String className = Thread.currentThread().getStackTrace()[medStackIndex].getClassName();
            final String fileName = Thread.currentThread().getStackTrace()[medStackIndex].getFileName();
            final String methodName = Thread.currentThread().getStackTrace()[medStackIndex].getMethodName();
            StringBuilder sb = new StringBuilder();
            sb.append(className + "." + methodName).append("(" + fileName + ":" + lineNumber + ")");
            sb.append(" " + methodName + " invokes.");
            CubeLogger.debug(null, sb.toString());
        }

        final byte[] deviceId = new byte[1024];
        AIEngineProxy.aiengineGetDeviceId(deviceId, context);

        return new String(deviceId).trim();
    }

    /**
     * Picks the record file path. With no extension or an empty audio name, the file is the
     * trimmed token id plus the configured suffix under the record path. A name with a separator
     * supplies its own parent directory. A bare name goes under the record path. The suffix is
     * added when the lowercased name does not already end with it. The parent directory is created
     * if needed.
     */
    protected File getRecordFile(final Context context, final byte[] tokenId, final LaunchExtension extension) {
        final String defaultSuffix = this.getConfig().getAudioSuffix();

        File result = null;

        String dir = null;
        String recordFile = null;

        if (null == extension) {
            dir = this.getConfig().getRecordFilePath();
            recordFile = new String(tokenId).trim() + defaultSuffix;
        } else {
            String audioName = extension.getAudioName();
            // An empty audio name is treated the same as no extension, so the token id names the
            // file.
            if (null == audioName || "".equals(audioName)) {
                dir = this.getConfig().getRecordFilePath();
                recordFile = new String(tokenId).trim() + defaultSuffix;
            } else {
                if (audioName.contains(File.separator)) {
                    File audioNameFile = new File(audioName);

                    // getParent can return null, for example for a name that ends in a separator.
                    // The null-dir fallback below then applies.
                    dir = audioNameFile.getParent();
                    recordFile = audioNameFile.getName();
                } else {
                    dir = this.getConfig().getRecordFilePath();
                    recordFile = audioName;
                }

                // Only the name is lowercased for the check. With suffix ".wav", "take1.WAV" is
                // kept as it is and "take1" becomes "take1.wav".
                if (!recordFile.toLowerCase().endsWith(defaultSuffix)) {
                    recordFile = String.format(Locale.getDefault(), "%s%s", recordFile, defaultSuffix);
                }
            }
        }

        try {
            // A null dir, from the config or from the name's parent, falls back to a "record"
            // folder under the app files directory.
            if (null == dir) {
                dir = FileHelper.getFilesDir(context) + File.separator + "record";
            }
            result = new File(dir, recordFile);
        } catch (Exception e) {
            // If building the path throws, the file is placed directly in the app files directory.
            result = new File(FileHelper.getFilesDir(context), recordFile);
        }

        File parent = result.getParentFile();

        // The directory is created but the file is not. A mkdirs failure is only logged, and the
        // path is still returned.
        if (!parent.exists()) {
            if (!parent.mkdirs()) {
                Log.e(TAG, "audio path not exists!");
            }
        }

        return result;
    }

    /**
     * Works like getRecordFile but with a fixed ".wav" suffix and the synthesis path from config.
     * A null dir still falls back to the "record" folder, so synthesized and recorded files can
     * share that directory.
     */
    protected File getSyntheFile(final Context context, final byte[] tokenId, final LaunchExtension extension) {
        final String defaultSuffix = ".wav";

        File result = null;

        String dir = null;
        String syntheFile = null;

        if (null == extension) {
            dir = this.getConfig().getSyntheFilePath();
            syntheFile = new String(tokenId).trim() + defaultSuffix;
        } else {
            String audioName = extension.getAudioName();
            if (null == audioName || "".equals(audioName)) {
                dir = this.getConfig().getSyntheFilePath();
                syntheFile = new String(tokenId).trim() + defaultSuffix;
            } else {
                if (audioName.contains(File.separator)) {
                    File audioNameFile = new File(audioName);

                    dir = audioNameFile.getParent();
                    syntheFile = audioNameFile.getName();
                } else {
                    dir = this.getConfig().getSyntheFilePath();
                    syntheFile = audioName;
                }

                // Case-insensitive check: "out.WAV" is kept, and "out" becomes "out.wav".
                if (!syntheFile.toLowerCase().endsWith(defaultSuffix)) {
                    syntheFile = String.format(Locale.getDefault(), "%s%s", syntheFile, defaultSuffix);
                }
            }
        }

        try {
            if (null == dir) {
                dir = FileHelper.getFilesDir(context) + File.separator + "record";
            }
            result = new File(dir, syntheFile);
        } catch (Exception e) {
            result = new File(FileHelper.getFilesDir(context), syntheFile);
        }

        File parent = result.getParentFile();

        if (!parent.exists()) {
            if (!parent.mkdirs()) {
                Log.e(TAG, "audio path not exists!");
            }
        }

        return result;
    }

    /**
     * Offline, the listed native resources are prepared on the calling thread first. A background
     * thread then prepares every core type not listed. Online, nothing runs on the calling thread,
     * and the background thread prepares all 13 types that getMissingResources knows. If an
     * offline param returns a null list, prepareResources gets null and uses its full list of 15
     * names.
     */
    protected void initRes(final Context context, final CoreCreateParam coreCreateParam) {

        List<NativeResource> nativeResources = null;
        if (!coreCreateParam.isOnline()) {
            nativeResources = coreCreateParam.getNativeResources();
            prepareResources(nativeResources);
        }
        // The second pass runs on a new thread, so the caller does not wait for the remaining
        // packages to unpack.
        new Thread(new Runnable() {

            @Override
            public void run() {
                // 准备未指定的其余本地资源
                List<NativeResource> nativeResources = null;
                if (!coreCreateParam.isOnline()) {
                    nativeResources = coreCreateParam.getNativeResources();
                }
                List<NativeResource> missingResources = getMissingResources(nativeResources);
                prepareResources(missingResources);
            }
        }).start();
    }

    /**
     * Starts from a fixed list of 13 core types and removes the type of each required resource. It
     * wraps each remaining type in a NativeResource. It returns null when nothing is left, and
     * callers pass that null on to prepareResources. For example, requiring en_word_score and
     * cn_sent_score leaves 11 types.
     */
    private List<NativeResource> getMissingResources(List<NativeResource> required) {
        List<CoreType> missing = new ArrayList<CoreType>();

        missing.add(CoreType.en_word_score);
        missing.add(CoreType.en_sent_score);
        missing.add(CoreType.en_pred_score);
        missing.add(CoreType.cn_word_score);
        missing.add(CoreType.cn_sent_score);
        missing.add(CoreType.en_sent_syn);
        missing.add(CoreType.cn_sent_syn);
        missing.add(CoreType.en_strn_exam);
        missing.add(CoreType.en_scne_exam);
        missing.add(CoreType.en_pqan_exam);
        missing.add(CoreType.en_q3a5_exam);
        missing.add(CoreType.en_pict_exam);
        missing.add(CoreType.en_prtl_exam);

        if (null != required && !required.isEmpty()) {
            for (NativeResource nativeResource : required) {
                // List.remove(Object) removes the first equal entry. A duplicate requirement finds
                // nothing on its second pass, and a type not in the list is ignored.
                missing.remove(nativeResource.getCoreType());
            }
        }

        if (!missing.isEmpty()) {
            // 未指定的资源
            List<NativeResource> result = new ArrayList<NativeResource>();
            for (CoreType coreType : missing) {
                result.add(new NativeResource(coreType));
            }
            return result;
        }

        return null;
    }

    /**
     * Unpacks resource zips in the configured resource directory. A null list selects a fixed list
     * of 15 names, and a list maps each core type to "<type>.zip". When a zip exists, the folder
     * named after it is replaced and the zip is deleted. When it does not, files from a nested
     * "db" folder are moved up into the shared "db" directory.
     */
    private void prepareResources(List<NativeResource> missing) {
        // 需要准备的本地资源
        List<String> prepare = new ArrayList<String>();

        if (null == missing) {
            prepare.add("en.word.score.zip");
            prepare.add("en.sent.score.zip");
            prepare.add("en.sent.rec.zip");
            prepare.add("en.pred.exam.zip");
            prepare.add("cn.word.score.zip");
            prepare.add("cn.sent.score.zip");
            prepare.add("en.sent.syn.zip");
            prepare.add("cn.sent.syn.zip");
            prepare.add("en.strn.exam.zip");
            prepare.add("en.scne.exam.zip");
            prepare.add("en.pqan.exam.zip");
            prepare.add("en.q3a5.exam.zip");
            prepare.add("en.oesy.exam.zip");
            prepare.add("en.pict.exam.zip");
            prepare.add("en.prtl.exam.zip");
        } else {
            for (NativeResource nativeResource : missing) {
                prepare.add(String.format("%s.zip", nativeResource.getCoreType().getType()));
            }
        }

        // An empty but non-null list, such as an offline param with no resources, returns before
        // touching the file system.
        if (prepare.isEmpty()) {
            return;
        }

        String dir = this.getConfig().getResDirectory();

        // Without a resource directory in the config, nothing is prepared.
        if (null == dir) {
            return;
        }
        FileInputStream fis = null;
        File resDir = new File(dir);
        File dbDir = new File(dir, "db");
        if (!dbDir.exists()) {
            dbDir.mkdirs();
        }

        for (String resName : prepare) {
            File resFile = new File(resDir, resName);
            // Strips only the last extension: "en.word.score.zip" becomes the folder
            // "en.word.score".
            String dbName = resName.replaceAll("\\.[^.]*$", "");
            File dbFile = new File(resDir, dbName);

            if (resFile.exists()) {
                if (dbFile.exists()) {
                    // The old unpacked folder is removed first, so files from a previous version
                    // do not mix with the new ones.
                    FileHelper.deldir(dbFile);
                }
                try {
                    fis = new FileInputStream(resFile);
                    FileHelper.unzip(fis, dbFile);
                    // The zip is deleted only after unzip returns normally. If unzip throws, the
                    // zip stays, and the next call unpacks it again.
                    resFile.delete();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                // listFiles returns null when the folder is missing, and the null check then skips
                // it.
                final File[] fileList = dbFile.listFiles();

                if (null != fileList && fileList.length > 0) {
                    for (File file : fileList) {
                        if (file.isDirectory() && "db".equals(file.getName())) {
                            // Only plain files are moved into the shared db directory. The nested
                            // db folder is then passed to FileHelper.deldir, and the loop stops at
                            // the first one found.
                            for (File childFile : file.listFiles()) {
                                if (childFile.isFile()) {
                                    childFile.renameTo(new File(dbDir, childFile.getName()));
                                }
                            }
                            FileHelper.deldir(file);
                            break;
                        }
                    }
                }
            }
        }

        Log.d(TAG, "============== native resource ready! ==============");
    }

    /**
     * Parses an XML resource list into ResourceInfo entries. For seven fixed tag names in turn,
     * the first matching element gives one entry, named by the tag, with version, url and md5 read
     * from its children. Each "vad" element then adds one more entry named "vad". On any exception
     * the stack trace is printed and whatever was collected so far is returned.
     */
    private List<ResourceInfo> parseResourceList(InputStream is) {
        DocumentBuilder builder = null;
        NodeList nodes = null;
        Document document = null;
        List<ResourceInfo> result = new ArrayList<ResourceInfo>();

        try {
            builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();

            document = builder.parse(is);

            // Only item(0) is used, so repeated tags after the first are ignored.
            nodes = document.getElementsByTagName("en.word.score");

            if (null != nodes && nodes.getLength() > 0) {
                Node resourceNode = nodes.item(0);
                String name = resourceNode.getNodeName();
                ResourceInfo resource = new ResourceInfo();
                resource.setName(name);
                NodeList contents = resourceNode.getChildNodes();
                // Child nodes include whitespace text nodes named "#text". They match none of the
                // three names and are skipped.
                for (int i = 0; i < contents.getLength(); i++) {
                    Node contentNode = contents.item(i);
                    String nodeName = contentNode.getNodeName();
                    String nodeValue = contentNode.getTextContent();
                    // The name checks ignore case, so <URL> and <url> both set the url.
                    if ("version".equalsIgnoreCase(nodeName)) {
                        resource.setVersion(nodeValue);
                    }
                    if ("url".equalsIgnoreCase(nodeName)) {
                        resource.setUrl(nodeValue);
                    }
                    if ("md5".equalsIgnoreCase(nodeName)) {
                        resource.setMd5(nodeValue);
                    }
                }
                result.add(resource);
            }

            nodes = document.getElementsByTagName("en.sent.score");
            if (null != nodes && nodes.getLength() > 0) {
                Node resourceNode = nodes.item(0);
                String name = resourceNode.getNodeName();
                ResourceInfo resource = new ResourceInfo();
                resource.setName(name);
                NodeList contents = resourceNode.getChildNodes();
                for (int i = 0; i < contents.getLength(); i++) {
                    Node contentNode = contents.item(i);
                    String nodeName = contentNode.getNodeName();
                    String nodeValue = contentNode.getTextContent();
                    if ("version".equalsIgnoreCase(nodeName)) {
                        resource.setVersion(nodeValue);
                    }
                    if ("url".equalsIgnoreCase(nodeName)) {
                        resource.setUrl(nodeValue);
                    }
                    if ("md5".equalsIgnoreCase(nodeName)) {
                        resource.setMd5(nodeValue);
                    }
                }
                result.add(resource);
            }

            nodes = document.getElementsByTagName("en.pred.score");
            if (null != nodes && nodes.getLength() > 0) {
                Node resourceNode = nodes.item(0);
                String name = resourceNode.getNodeName();
                ResourceInfo resource = new ResourceInfo();
                resource.setName(name);
                NodeList contents = resourceNode.getChildNodes();
                for (int i = 0; i < contents.getLength(); i++) {
                    Node contentNode = contents.item(i);
                    String nodeName = contentNode.getNodeName();
                    String nodeValue = contentNode.getTextContent();
                    if ("version".equalsIgnoreCase(nodeName)) {
                        resource.setVersion(nodeValue);
                    }
                    if ("url".equalsIgnoreCase(nodeName)) {
                        resource.setUrl(nodeValue);
                    }
                    if ("md5".equalsIgnoreCase(nodeName)) {
                        resource.setMd5(nodeValue);
                    }
                }
                result.add(resource);
            }

            nodes = document.getElementsByTagName("cn.word.score");
            if (null != nodes && nodes.getLength() > 0) {
                Node resourceNode = nodes.item(0);
                String name = resourceNode.getNodeName();
                ResourceInfo resource = new ResourceInfo();
                resource.setName(name);
                NodeList contents = resourceNode.getChildNodes();
                for (int i = 0; i < contents.getLength(); i++) {
                    Node contentNode = contents.item(i);
                    String nodeName = contentNode.getNodeName();
                    String nodeValue = contentNode.getTextContent();
                    if ("version".equalsIgnoreCase(nodeName)) {
                        resource.setVersion(nodeValue);
                    }
                    if ("url".equalsIgnoreCase(nodeName)) {
                        resource.setUrl(nodeValue);
                    }
                    if ("md5".equalsIgnoreCase(nodeName)) {
                        resource.setMd5(nodeValue);
                    }
                }
                result.add(resource);
            }

            nodes = document.getElementsByTagName("cn.sent.score");
            if (null != nodes && nodes.getLength() > 0) {
                Node resourceNode = nodes.item(0);
                String name = resourceNode.getNodeName();
                ResourceInfo resource = new ResourceInfo();
                resource.setName(name);
                NodeList contents = resourceNode.getChildNodes();
                for (int i = 0; i < contents.getLength(); i++) {
                    Node contentNode = contents.item(i);
                    String nodeName = contentNode.getNodeName();
                    String nodeValue = contentNode.getTextContent();
                    if ("version".equalsIgnoreCase(nodeName)) {
                        resource.setVersion(nodeValue);
                    }
                    if ("url".equalsIgnoreCase(nodeName)) {
                        resource.setUrl(nodeValue);
                    }
                    if ("md5".equalsIgnoreCase(nodeName)) {
                        resource.setMd5(nodeValue);
                    }
                }
                result.add(resource);
            }

            nodes = document.getElementsByTagName("en.sent.syn");
            if (null != nodes && nodes.getLength() > 0) {
                Node resourceNode = nodes.item(0);
                String name = resourceNode.getNodeName();
                ResourceInfo resource = new ResourceInfo();
                resource.setName(name);
                NodeList contents = resourceNode.getChildNodes();
                for (int i = 0; i < contents.getLength(); i++) {
                    Node contentNode = contents.item(i);
                    String nodeName = contentNode.getNodeName();
                    String nodeValue = contentNode.getTextContent();
                    if ("version".equalsIgnoreCase(nodeName)) {
                        resource.setVersion(nodeValue);
                    }
                    if ("url".equalsIgnoreCase(nodeName)) {
                        resource.setUrl(nodeValue);
                    }
                    if ("md5".equalsIgnoreCase(nodeName)) {
                        resource.setMd5(nodeValue);
                    }
                }
                result.add(resource);
            }

            nodes = document.getElementsByTagName("cn.sent.syn");
            if (null != nodes && nodes.getLength() > 0) {
                Node resourceNode = nodes.item(0);
                String name = resourceNode.getNodeName();
                ResourceInfo resource = new ResourceInfo();
                resource.setName(name);
                NodeList contents = resourceNode.getChildNodes();
                for (int i = 0; i < contents.getLength(); i++) {
                    Node contentNode = contents.item(i);
                    String nodeName = contentNode.getNodeName();
                    String nodeValue = contentNode.getTextContent();
                    if ("version".equalsIgnoreCase(nodeName)) {
                        resource.setVersion(nodeValue);
                    }
                    if ("url".equalsIgnoreCase(nodeName)) {
                        resource.setUrl(nodeValue);
                    }
                    if ("md5".equalsIgnoreCase(nodeName)) {
                        resource.setMd5(nodeValue);
                    }
                }
                result.add(resource);
            }

            // Unlike the blocks above, every vad element is visited and each one adds its own
            // entry.
            nodes = document.getElementsByTagName("vad");

            for (int i = 0; i < nodes.getLength(); i++) {
                ResourceInfo resource = new ResourceInfo();
                resource.setName("vad");
                Node contentNode = nodes.item(i);
                String nodeName = contentNode.getNodeName();
                String nodeValue = contentNode.getTextContent();
                if ("version".equalsIgnoreCase(nodeName)) {
                    resource.setVersion(nodeValue);
                } else if ("url".equalsIgnoreCase(nodeName)) {
                    resource.setUrl(nodeValue);
                } else if ("md5".equalsIgnoreCase(nodeName)) {
                    resource.setMd5(nodeValue);
                }
                result.add(resource);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Mutable holder for one parsed resource entry: its name, url, version and md5. Every field
     * starts null and is only set by parseResourceList. As a non-static inner class, each instance
     * keeps a reference to its CoreExecutor.
     */
    private class ResourceInfo {
        private String name;
        private String url;
        private String version;
        private String md5;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getMd5() {
            return md5;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        @Override
        public String toString() {
            // Renders a brace block with one tab-indented line per field and a blank line before
            // the closing brace. Unset fields print as "null", for example "\tmd5:null".
            StringBuilder sb = new StringBuilder();
            sb.append("{\n").append("\tname:").append(this.name).append("\n").append("\tversion:")
                .append(this.version).append("\n").append("\turl:").append(this.url).append("\n").append("\tmd5:")
                .append(this.md5).append("\n").append("\n").append("}");

            return sb.toString();
        }
    }

}
