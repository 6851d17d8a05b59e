/*
 * Acts as the SDK's single entry point: it prepares the app environment, loads an engine, and runs
 * work on one shared cached thread pool. Recording, redo, replay and synthesis requests each
 * become an Assignment that must first take the only slot of assignmentQueue. Each submitted
 * AssignmentRunnable's poll() override removes the assignment again, and any request made while
 * the slot is taken is rejected through its listener. initCore is expected to run first: it sets
 * application, registers the network receiver, and starts threads that fetch the serial number and
 * device id, load log settings and clean up old log folders. Chinese text is turned into pinyin by
 * a remote service, with local PinyinHelper conversion as the fallback.
 */
package com.lanvatia.core;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import com.lanvatia.AIConfig;
import com.lanvatia.AIEngineProxy;
import com.lanvatia.core.mini.Core;
import com.lanvatia.core.mini.CoreImpl;
import com.lanvatia.cube.AssignType;
import com.lanvatia.cube.Assignment;
import com.lanvatia.cube.AssignmentRunnable;
import com.lanvatia.cube.NativeResource;
import com.lanvatia.cube.android.NetworkReceiver;
import com.lanvatia.cube.android.NetworkReceiver.NetworkType;
import com.lanvatia.cube.android.NetworkReceiver.NetworkTypeListener;
import com.lanvatia.cube.crash.ActivationException;
import com.lanvatia.cube.crash.IllegalParameterException;
import com.github.stuxuhai.jpinyin.PinyinException;
import com.github.stuxuhai.jpinyin.PinyinFormat;
import com.github.stuxuhai.jpinyin.PinyinHelper;
import com.lanvatia.cube.output.RecordFile;
import com.lanvatia.cube.param.CoreCreateParam;
import com.lanvatia.cube.param.CoreLaunchParam;
import com.lanvatia.cube.param.LaunchExtension;
import com.lanvatia.cube.util.CnTextNormalizer;
import com.lanvatia.cube.util.FileHelper;
import com.lanvatia.cube.util.constant.ErrorCode;
import com.lanvatia.cube.util.logger.CubeLogger;
import com.lanvatia.media.AIRecorder;
import com.lanvatia.media.FileRecorder;
import com.lanvatia.media.IRecorder;
import com.lanvatia.media.OnRecordStateListener;
import com.lanvatia.media.OnReplayListener;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.NotSerializableException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The class is final and its only constructor is private. clone and the serialization hooks below
 * always throw, so getInstance is the only way to reach an instance and all the state below is
 * shared by every caller.
 */
public final class CoreService {
    /**
     * Set in initSDK from context.getApplicationContext() and null until then; getNetState,
     * registerReceiver, unregisterReceiver and getSerialNumber (for a null context) all depend on
     * it being set.
     */
    private Application application;
    private Context context;
    /**
     * A cached pool, so every submitted task gets a thread right away. Engine loading,
     * assignments, activation and pinyin requests all run here and never wait behind one another.
     */
    private ExecutorService executor;
    private CoreExecutor coreManager;
    /**
     * Capacity 1: offer() fails while any assignment is held, which keeps score, redo, play and
     * syn work from overlapping. A successful engine load clears it.
     */
    LinkedBlockingQueue<Assignment> assignmentQueue;
    /**
     * Capacity-1 handoff that getSerialNumber creates lazily and fills after a registration
     * attempt, holding "" when registration returned null; recordStart drains it while waiting for
     * an offline serial number.
     */
    private LinkedBlockingQueue<String> serialQueue;
    private AIConfig mConfig;
    /**
     * Cached network type, written by initNet, by the broadcast receiver's listener and lazily by
     * getNetState.
     */
    private NetworkType netState;
    /**
     * Recorder of the most recently accepted score assignment; recordStart replaces it only after
     * its offer succeeds.
     */
    private IRecorder recorder;
    /**
     * Volatile so a value written by the background init thread is seen by recordStart on another
     * thread; once non-null it is returned without touching the file or the queue.
     */
    private volatile String serialNumber;
    /**
     * getDeviceId returns this value first when it is non-null and otherwise asks coreManager on
     * every call.
     */
    private String deviceId;
    private boolean receiverRegistered;
    private NetworkReceiver networkReceiver;
    /**
     * fileRecorder is chosen when the launch extension carries an audio source; aiRecorder is
     * chosen for every other score request.
     */
    private FileRecorder fileRecorder;
    private AIRecorder aiRecorder;
    CoreImpl core;
    /**
     * Index into the current thread's stack trace that every logging block in this class uses to
     * pick the frame whose class, method, file and line are logged. Changing it shifts the
     * reported location in all of them at once, including logs written from inside the runnables.
     */
    int medStackIndex = 2;
    /**
     * Set after a score run returns when its assignment has a RecordFile; replayStart(context,
     * listener) plays it. It stays null until the first such run.
     */
    private File lastRecordFile;
    /**
     * Declared as Object because the pinyin lookups store a String (V1 path) or a parsed
     * JSONObject (V2 path).
     */
    private Object lastCnWord;
    /**
     * recordRedo does nothing while this is null; the redo runnable reads it when it runs, not
     * when it is submitted.
     */
    private byte[] lastTokenId;
    private CoreLaunchParam lastLaunchParam;
    static final int STATE_IDLE = 0;
    static final int STATE_BUSY = 1;
    private static final String TAG = "CoreService";
    /**
     * Compared with the error code passed to the engine load callback; any other value is treated
     * as a failed load.
     */
    private static final int SUCCESS = 0;
    /**
     * Copied onto the chosen recorder at every recordStart, so a change takes effect from the next
     * recording, not the current one.
     */
    private boolean synchronizedStop;

    public boolean isSynchronizedStop() {
        return synchronizedStop;
    }

    public void setSynchronizedStop(boolean synchronizedStop) {
        this.synchronizedStop = synchronizedStop;
    }

    /**
     * When nothing is cached it asks ConnectivityManager directly. Only WIFI and MOBILE are
     * cached. With no active network it returns UNKNOWN without caching, so the next call asks
     * again. Before initCore sets application, it always returns UNKNOWN.
     */
    public NetworkType getNetState() {
        if (null == netState) {
            if (null == application) {
                return NetworkType.UNKNOWN;
            }
            ConnectivityManager connectivity = (ConnectivityManager) application.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
            if (null == activeNetwork) {
                return NetworkType.UNKNOWN;
            } else if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                return netState = NetworkType.WIFI;
            } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                return netState = NetworkType.MOBILE;
            }
        }
        return netState;
    }

    private void setNetState(NetworkType state) {
        this.netState = state;
    }

    /**
     * Lazily caches the AIConfig singleton; every config read in this class goes through here or
     * through AIConfig.getInstance() directly.
     */
    public AIConfig getConfig() {
        if (null == mConfig) {
            mConfig = AIConfig.getInstance();
        }
        return mConfig;
    }

    public IRecorder getRecorder() {
        return recorder;
    }

    public void setRecorder(IRecorder recorder) {
        this.recorder = recorder;
    }

    /**
     * 类初始化时不会加载，在引用INSTANCE时加载
     * <p>
     * JVM在加载类的时候为了保证类被正确地初始化，它在内部会采用同步机制。
     * JVM会获得一把锁。这把锁可以同步多条线程对同一个类的初始化。
     * 所以类在初始化的时候，它的INSTANCE是静态初始化块中初始化。所以INSTANCE是线程安全的。
     */
    private static class InstanceHolder {
        private static CoreService INSTANCE = new CoreService();
    }

    /**
     * The first call triggers the holder's static initialisation, which runs the private
     * constructor exactly once; later calls return that same object.
     */
    public static CoreService getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void setImproveScore(boolean improve) {
        getConfig().setImproveScore(improve);
    }

    /**
     * Does nothing until a score assignment has been accepted, because recorder is null before
     * that. recordStart calls it right after swapping recorder, so the listener lands on the
     * recorder of the run just accepted.
     */
    public void setOnRecordStateListener(OnRecordStateListener onRecordStateListener) {
        if (null == recorder) {
            return;
        }
        recorder.setOnRecordStateListener(onRecordStateListener);
    }

    public Object getLastCnWord() {
        return lastCnWord;
    }

    public void setLastCnWord(Object lastCnWord) {
        this.lastCnWord = lastCnWord;
    }

    public byte[] getLastTokenId() {
        return lastTokenId;
    }

    public void setLastTokenId(byte[] lastTokenId) {
        this.lastTokenId = lastTokenId;
    }

    public CoreLaunchParam getLastLaunchParam() {
        return lastLaunchParam;
    }

    public void setLastLaunchParam(CoreLaunchParam lastLaunchParam) {
        this.lastLaunchParam = lastLaunchParam;
    }

    /**
     * Builds only plain objects (pool, one-slot queue, both recorders, the core loader and the
     * executor wrapper); nothing Android-specific happens until initCore supplies a context.
     */
    private CoreService() {
        executor = Executors.newCachedThreadPool();
        assignmentQueue = new LinkedBlockingQueue<>(1);
        aiRecorder = new AIRecorder();
        fileRecorder = new FileRecorder();
        core = new CoreImpl();
        coreManager = new CoreExecutor();
    }

    /**
     * 内核服务任务入栈，如果队列有位置则返回true,否则返回false
     */
    private boolean offerAssignment(Assignment assignment) {
        // Logs which caller is offering, then calls the non-blocking offer(), which returns false
        // at once instead of waiting when the single slot is taken.
        int lineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
        String className = Thread.currentThread().getStackTrace()[medStackIndex].getClassName();
        String fileName = Thread.currentThread().getStackTrace()[medStackIndex].getFileName();
        String methodName = Thread.currentThread().getStackTrace()[medStackIndex].getMethodName();
        StringBuilder sb = new StringBuilder();
        sb.append(className + "." + methodName).append("(" + fileName + ":" + lineNumber + ")");
        sb.append(" " + assignment + " offered.");
        CubeLogger.debug(null, sb.toString());
        return assignmentQueue.offer(assignment);
    }

    /**
     * 内核服务任务出栈
     */
    private void pollAssignment() {
        // Removes whatever sits at the head of the queue; with capacity 1 that is the only
        // element, and poll() yields null, which is what gets logged, if the queue was already
        // cleared.
        Assignment poll = assignmentQueue.poll();
        int lineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
        String className = Thread.currentThread().getStackTrace()[medStackIndex].getClassName();
        String fileName = Thread.currentThread().getStackTrace()[medStackIndex].getFileName();
        String methodName = Thread.currentThread().getStackTrace()[medStackIndex].getMethodName();
        StringBuilder sb = new StringBuilder();
        sb.append(className + "." + methodName).append("(" + fileName + ":" + lineNumber + ")");
        sb.append(" " + poll + " polled.");
        CubeLogger.debug(null, sb.toString());
    }

    /**
     * 获取内核服务任务队列顶层任务
     */
    public Assignment peekAssignment() {
        return assignmentQueue.peek();
    }

    /**
     * 初始化网络状态
     */
    private void initNet(Context context) {
        // Records the current type once at init. No active network gives UNKNOWN; an active
        // network of any other type leaves the earlier value in place.
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connMgr.getActiveNetworkInfo();
        if (null != activeNetworkInfo) {
            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                setNetState(NetworkType.WIFI);
            } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                setNetState(NetworkType.MOBILE);
            }
        } else {
            setNetState(NetworkType.UNKNOWN);
        }
    }

    /**
     * registeSerial is true for offline engines, because initCore passes !isOnline(). The calling
     * frame is logged first.
     */
    private void initSDK(Context context, final boolean registeSerial) {
        int lineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
        String className = Thread.currentThread().getStackTrace()[medStackIndex].getClassName();
        String fileName = Thread.currentThread().getStackTrace()[medStackIndex].getFileName();
        String methodName = Thread.currentThread().getStackTrace()[medStackIndex].getMethodName();
        StringBuilder sb = new StringBuilder();
        sb.append(className + "." + methodName).append("(" + fileName + ":" + lineNumber + ")");
        sb.append(" " + methodName + " invokes.");
        CubeLogger.info(null, sb.toString());
        // application must be set before registerReceiver, which returns early while it is null,
        // and before the threads started below, which all read it.
        this.application = (Application) context.getApplicationContext();
        this.context = context;
        // SdkInfo.logFilePath is a static, so the log path applies process-wide from here on.
        SdkInfo.logFilePath = FileHelper.getLogFile(application).getAbsolutePath();
        registerReceiver(context);
        // Serial registration and device id lookup can be slow, so they run on their own thread
        // and initCore returns without waiting; recordStart later waits on serialQueue instead.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (registeSerial) {
                    getSerialNumber(application);
                }
                getDeviceId(application);
            }
        }).start();
        // Config loading and log cleanup start together with no ordering between them, so the
        // cleanup thread sees whatever SdkInfo.logEnabled holds when it reaches each folder.
        new ConfigLoadThread().start();
        new LogCleanupThread().start();
    }

    private void initRes(Context context, CoreCreateParam coreCreateParam) {
        coreManager.initRes(context, coreCreateParam);
    }

    /**
     * 检查权限
     */
    private void checkPermission(Context context, CoreCreateParam coreCreateParam) {
        // Runtime permission checks only apply from API 23. An online engine needs only
        // RECORD_AUDIO, requested with code 0. Otherwise RECORD_AUDIO and READ_PHONE_STATE are
        // each added only when missing and requested together with code 1. Requests are made only
        // when the context is an Activity, and the method never waits for the user's answer, so
        // initialisation continues either way.
        if (Build.VERSION.SDK_INT >= 23) {
            if (coreCreateParam.isOnline()) {
                if (PackageManager.PERMISSION_GRANTED == context.checkSelfPermission(Manifest.permission.RECORD_AUDIO)) {
                } else {
                    if (context instanceof Activity) {
                        ((Activity) context).requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 0);
                    }
                }
            } else {
                List<String> permissions = new ArrayList<>();
                if (PackageManager.PERMISSION_GRANTED == context.checkSelfPermission(Manifest.permission.RECORD_AUDIO)) {
                } else {
                    String name = Manifest.permission.RECORD_AUDIO;
                    permissions.add(name);
                }
                if (PackageManager.PERMISSION_GRANTED == context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)) {
                } else {
                    String name = Manifest.permission.READ_PHONE_STATE;
                    permissions.add(name);
                }
                // An empty list means both permissions were already granted, so no request dialog
                // is raised.
                if (!permissions.isEmpty()) {
                    if (context instanceof Activity) {
                        ((Activity) context).requestPermissions(permissions.toArray(new String[permissions.size()]), 1);
                    }
                }
            }
        }
    }

    /**
     * 加载引擎
     *
     * @param context           应用上下文
     * @param coreCreateParam   引擎初始化参数
     * @param onCreateProcessListener 引擎加载回调接口
     */
    public void initCore(final Context context, final CoreCreateParam coreCreateParam, final OnCreateProcessListener onCreateProcessListener) {
        // Validation and setup run on the caller's thread in a fixed order: null checks,
        // permissions, network state, SDK init, resources. Only the engine load is handed to the
        // executor, so both listener callbacks arrive on a pool thread.
        int lineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
        final String className = Thread.currentThread().getStackTrace()[medStackIndex].getClassName();
        final String fileName = Thread.currentThread().getStackTrace()[medStackIndex].getFileName();
        final String methodName = Thread.currentThread().getStackTrace()[medStackIndex].getMethodName();
        StringBuilder sb = new StringBuilder();
        sb.append(className + "." + methodName).append("(" + fileName + ":" + lineNumber + ")");
        sb.append(" " + methodName + " invokes.");
        CubeLogger.info(null, sb.toString());

        // Throws IllegalParameterException on the caller's thread before anything is initialised;
        // the listener is not called for these failures.
        assertEmptyParameters(context, ErrorCode.getErrorMsg(ErrorCode.CSC_INITCORE_ARG_CONTEXT_NULL, ErrorCode.ERROR_ANDROID));

        assertEmptyParameters(coreCreateParam, ErrorCode.getErrorMsg(ErrorCode.CSC_INITCORE_ARG_COREPARAM_NULL, ErrorCode.ERROR_ANDROID));

        assertEmptyParameters(onCreateProcessListener, ErrorCode.getErrorMsg(ErrorCode.CSC_INITCORE_ARG_ONCREATEL_NULL, ErrorCode.ERROR_ANDROID));

        //检查权限
        checkPermission(context, coreCreateParam);

        //初始化网络状态
        initNet(context);

        //初始化sdk
        initSDK(context, !coreCreateParam.isOnline());

        //初始化资源文件
        initRes(context, coreCreateParam);

        sb = new StringBuilder();
        lineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
        sb.append(className + "." + methodName).append("(" + fileName + ":" + lineNumber + ")");
        sb.append(" load engine task submitted.");
        CubeLogger.debug(null, sb.toString());
        // The load is submitted after initRes returns, so resources prepared there exist before
        // core.load starts.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                core.load(context, coreCreateParam, new Core.LoadCallback() {
                    @Override
                    public void onResult(int error, Object... attachments) {
                        // The callback's attachments depend on the result: on success
                        // attachments[0] is the Engine, on failure it is an ErrorCode.ErrorMsg.
                        if (SUCCESS == error) {
                            // Clearing the slot on success lets the first recordStart on the new
                            // engine be accepted even if an older assignment was still held; the
                            // runnable of that older assignment is not stopped here.
                            assignmentQueue.clear();
                            Engine engine = (Engine) attachments[0];
                            // The listener is called before the success log line, so a listener
                            // that throws skips that log line.
                            onCreateProcessListener.onCompletion(error, engine);
                            int lineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
                            StringBuilder sb = new StringBuilder();
                            sb.append(className + "." + methodName).append("(" + fileName + ":" + lineNumber + ")");
                            sb.append(" load engine successed, engine pointer is " + engine.getPointer());
                            CubeLogger.debug(null, sb.toString());
                        } else {
                            ErrorCode.ErrorMsg cubeErrorInfo = (ErrorCode.ErrorMsg) attachments[0];
                            onCreateProcessListener.onError(error, cubeErrorInfo);
                            int lineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
                            StringBuilder sb = new StringBuilder();
                            sb.append(className + "." + methodName).append("(" + fileName + ":" + lineNumber + ")");
                            sb.append(" load engine failed");
                            CubeLogger.error(null, sb.toString());
                        }
                    }
                });
            }
        });
    }

    /**
     * 同recordStart,recordDuration = 0,onRecordStateListener = null,extension = null;
     */
    public void recordStart(Context context, Engine engine, CoreLaunchParam coreParam, final OnLaunchProcessListener onLaunchProcessListener) {
        // All overloads funnel into the seven-argument recordStart. Passing 0 as recordDuration
        // asks for a duration estimated from the reference text.
        recordStart(context, engine, 0, coreParam, onLaunchProcessListener, null, null);
    }

    public void recordStart(Context context, Engine engine, CoreLaunchParam coreParam, final OnLaunchProcessListener onLaunchProcessListener, LaunchExtension extension) {
        recordStart(context, engine, 0, coreParam, onLaunchProcessListener, null, extension);
    }

    /**
     * 同recordStart,recordDuration = 0,extension = null;
     */
    public void recordStart(Context context, Engine engine, CoreLaunchParam coreParam, final OnLaunchProcessListener onLaunchProcessListener, OnRecordStateListener onRecordStateListener) {
        recordStart(context, engine, 0, coreParam, onLaunchProcessListener, onRecordStateListener, null);
    }

    /**
     * 同recordStart,onRecordStateListener = null,extension = null;
     */
    public void recordStart(Context context, Engine engine, long recordDuration, CoreLaunchParam coreParam, final OnLaunchProcessListener onLaunchProcessListener) {
        recordStart(context, engine, recordDuration, coreParam, onLaunchProcessListener, null, null);
    }

    /**
     * 同recordStart,onRecordStateListener = null;
     */
    public void recordStart(Context context, Engine engine, long recordDuration, CoreLaunchParam coreParam, final OnLaunchProcessListener onLaunchProcessListener, LaunchExtension extension) {
        recordStart(context, engine, recordDuration, coreParam, onLaunchProcessListener, null, extension);
    }

    /**
     * 同recordStart,extension = null;
     */
    public void recordStart(Context context, Engine engine, long recordDuration, CoreLaunchParam coreParam, final OnLaunchProcessListener onLaunchProcessListener, OnRecordStateListener onRecordStateListener) {
        recordStart(context, engine, recordDuration, coreParam, onLaunchProcessListener, onRecordStateListener, null);
    }

    /**
     * 开始评测
     *
     * @param context                 应用上下文
     * @param engine                  引擎实例
     * @param recordDuration          录音时间（毫秒），为0时按参考文本估算（2000+600*长度），无参考文本时不限时
     * @param coreParam               评测参数
     * @param onLaunchProcessListener 评测结果回调
     * @param onRecordStateListener   录音状态回调
     * @param extension               扩展参数，带音频源时从音频源读取
     */
    public void recordStart(Context context, Engine engine, long recordDuration, final CoreLaunchParam coreParam, final OnLaunchProcessListener onLaunchProcessListener, OnRecordStateListener onRecordStateListener, LaunchExtension extension) {
        int lineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
        final String className = Thread.currentThread().getStackTrace()[medStackIndex].getClassName();
        final String fileName = Thread.currentThread().getStackTrace()[medStackIndex].getFileName();
        final String methodName = Thread.currentThread().getStackTrace()[medStackIndex].getMethodName();
        StringBuilder sb = new StringBuilder();
        sb.append(className + "." + methodName).append("(" + fileName + ":" + lineNumber + ")");
        sb.append(" " + methodName + " invokes.");
        CubeLogger.info(null, sb.toString());

        assertEmptyParameters(context, ErrorCode.getErrorMsg(ErrorCode.CSC_STARTRECORD_ARG_CONTEXT_NULL, ErrorCode.ERROR_ANDROID));
        assertEmptyParameters(engine, ErrorCode.getErrorMsg(ErrorCode.CSC_STARTRECORD_ARG_ENGINE_NULL, ErrorCode.ERROR_ANDROID));
        assertEmptyParameters(coreParam, ErrorCode.getErrorMsg(ErrorCode.CSC_STARTRECORD_ARG_COREPARAM_NULL, ErrorCode.ERROR_ANDROID));
        assertEmptyParameters(onLaunchProcessListener, ErrorCode.getErrorMsg(ErrorCode.CSC_STARTRECORD_ARG_ONLAUNCHL_NULL, ErrorCode.ERROR_ANDROID));


        // Only for offline engines with no serial number yet. The timed poll waits up to 15 s for
        // getSerialNumber to hand over a registration result and then proceeds whatever came back.
        // An interrupt is printed and ignored. The value taken from serialQueue is consumed here.
        if (!(engine.isOnline()) && null == getSerialNumber(context) && null != serialQueue) {
            try {
                serialQueue.poll(15000, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Checked after the serial wait and before any assignment exists, so an invalid engine
        // never occupies the queue slot.
        if (!engine.isValid()) {
            sb = new StringBuilder();
            lineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
            sb.append(className + "." + methodName).append("(" + fileName + ":" + lineNumber + ")");
            sb.append(" engine invalid, record cannot start.");
            CubeLogger.debug(null, sb.toString());
            onLaunchProcessListener.onError(ErrorCode.CSC_STARTRECORD_MED_ENGINEPOINT_NULL, ErrorCode.getErrorMsg(ErrorCode.CSC_STARTRECORD_MED_ENGINEPOINT_NULL, ErrorCode.ERROR_ANDROID));
            return;
        }

        final IRecorder recorder;
        // With an audio source the recording has no time limit, fileRecorder reads that source,
        // and onBeforeLaunch is not called on this path.
        if (null != extension && null != extension.getAudioSource()) {
            recordDuration = Long.MAX_VALUE;
            recorder = fileRecorder;
        } else {
            String refText = coreParam.getRefText();
            if (recordDuration == 0) {
                // Example: a reference text counted as 5 words gives 2000 + 5 × 600 = 5000 ms. A
                // null reference text gives no limit (Long.MAX_VALUE), and a non-zero caller value
                // is kept as is.
                recordDuration = null == refText ? Long.MAX_VALUE : 2000L + CnTextNormalizer.getWordCount(refText) * 600L;
            }
            // The listener is told the final duration before the assignment is queued, even if the
            // offer below then fails.
            onLaunchProcessListener.onBeforeLaunch(recordDuration);
            if (getConfig().isAndroidDebug()) {
                Log.d(TAG, "record duration callback " + recordDuration + "ms");
            }
            recorder = aiRecorder;
        }


        Assignment assignment = new Assignment(AssignType.score, engine, coreParam, new Date(), recordDuration);
        assignment.setOnLaunchProcessListener(onLaunchProcessListener);

        // Copied before the recorder is attached to the assignment, so this run uses the current
        // synchronizedStop setting.
        recorder.setSynchronizedStop(synchronizedStop);
        assignment.setRecorder(recorder);

        Log.d(TAG, "create assignment " + assignment);
        boolean offerSuccess = offerAssignment(assignment);
        if (offerSuccess) {
            // Replaced only after acceptance, so a rejected call never swaps out the recorder of
            // the assignment that is still running.
            this.recorder = recorder;
            setOnRecordStateListener(onRecordStateListener);
            if (AIConfig.getInstance().isAndroidDebug()) {
                Log.d(TAG, "submit score assignment " + assignment);
            }
            // prepare() runs on the caller's thread before submission, so it has finished before
            // the runnable starts.
            assignment.prepare();
            sb = new StringBuilder();
            lineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
            sb.append(className + "." + methodName).append("(" + fileName + ":" + lineNumber + ")");
            sb.append("record assignment task submitted, assignment is " + assignment);
            CubeLogger.debug(null, sb.toString());
            // The runnable's poll() frees the queue slot; run() does the recording and scoring
            // through coreManager with the recorder and extension chosen above.
            executor.submit(new AssignmentRunnable(assignment, engine) {
                @Override
                public void poll() {
                    if (AIConfig.getInstance().isAndroidDebug()) {
                        Log.d(TAG, "finish assignment " + CoreService.this.peekAssignment());
                    }
                    CoreService.this.pollAssignment();
                    StringBuilder sb = new StringBuilder();
                    int lineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
                    sb.append(className + "." + methodName).append("(" + fileName + ":" + lineNumber + ")");
                    sb.append(" record assignment polled, assignment is " + getAssignment());
                    CubeLogger.debug(null, sb.toString());
                }

                @Override
                public void run() {
                    StringBuilder sb = new StringBuilder();
                    int lineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
                    sb.append(className + "." + methodName).append("(" + fileName + ":" + lineNumber + ")");
                    sb.append(" record assignment runnable runing, assignment is " + getAssignment());
                    CubeLogger.debug(null, sb.toString());

                    // getEngine() comes from the AssignmentRunnable base and is the engine passed
                    // to its constructor.
                    coreManager.startRecord(context, getEngine(), coreParam, onLaunchProcessListener, recorder, extension);

                    // Runs after startRecord returns. lastRecordFile is only overwritten when this
                    // assignment produced a RecordFile, so a run without one leaves the previous
                    // file available for replay.
                    if (null != getAssignment()) {
                        RecordFile recordFile = getAssignment().getRecordFile();
                        if (null != recordFile) {
                            lastRecordFile = recordFile.getRecordFile();
                        }
                    }
                }
            });
        } else {
            if (AIConfig.getInstance().isAndroidDebug()) {
                // The diagnostic line shows the assignment that holds the slot and whether its
                // engine and recorder are still running.
                Log.e(TAG, "record assignment offer failed! assignment in " + assignmentQueue.peek() + " engine " + engine.isRunning() + " recorder " + recorder.isRunning());
            }
            sb = new StringBuilder();
            lineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
            sb.append(className + "." + methodName).append("(" + fileName + ":" + lineNumber + ")");
            sb.append(" assignment offer failed, record cannot start.");
            CubeLogger.warn(null, sb.toString());
            // The caller learns of the rejection only through onError with
            // BLOCKINGQUEUE_CONTAINS_RUNNING_ASSIGNMENT; nothing is thrown.
            onLaunchProcessListener.onError(ErrorCode.BLOCKINGQUEUE_CONTAINS_RUNNING_ASSIGNMENT, ErrorCode.getErrorMsg(ErrorCode.BLOCKINGQUEUE_CONTAINS_RUNNING_ASSIGNMENT, ErrorCode.ERROR_ANDROID));
            // 被拒的任务未入队：只结束它自己的线程，不停止、也不移出正在运行的任务
            assignment.finish2();
            return;
        }

    }

    /**
     * Re-runs the last scored item from lastTokenId and lastLaunchParam, which are set through the
     * public setters. It returns silently, without calling the listener, while no token is stored.
     * It competes for the same single slot as recordStart.
     */
    public void recordRedo(Context context, final Engine engine, final OnLaunchProcessListener onLaunchProcessListener) {
        if (null == getLastTokenId()) {
            return;
        }
        final Assignment assignment = new Assignment(AssignType.redo, engine, getLastLaunchParam());
        assignment.setOnLaunchProcessListener(onLaunchProcessListener);
        boolean offerSuccess = offerAssignment(assignment);
        if (offerSuccess) {
            if (AIConfig.getInstance().isAndroidDebug()) {
                Log.d(TAG, "submit redo assignment " + assignment);
            }
            executor.submit(new AssignmentRunnable(assignment, engine) {
                @Override
                public void poll() {
                    if (AIConfig.getInstance().isAndroidDebug()) {
                        Log.d(TAG, "finish redo assignment " + CoreService.this.peekAssignment());
                    }
                    CoreService.this.pollAssignment();
                }

                @Override
                public void run() {
                    // The token is read when run() executes, so a setLastTokenId made between
                    // submission and execution is the one used.
                    coreManager.redo(context, engine, getLastTokenId(), onLaunchProcessListener);
                }
            });
        } else {
            if (AIConfig.getInstance().isAndroidDebug()) {
                Log.e(TAG, "redo assignment offer failed! assignment in " + assignmentQueue.peek() + " engine " + engine.isRunning() + " recorder " + recorder.isRunning());
            }
            // Same rejection path as recordStart: onError with
            // BLOCKINGQUEUE_CONTAINS_RUNNING_ASSIGNMENT, then finish2() on the rejected assignment
            // only.
            onLaunchProcessListener.onError(ErrorCode.BLOCKINGQUEUE_CONTAINS_RUNNING_ASSIGNMENT, ErrorCode.getErrorMsg(ErrorCode.BLOCKINGQUEUE_CONTAINS_RUNNING_ASSIGNMENT, ErrorCode.ERROR_ANDROID));
            assignment.finish2();
            return;
        }
    }

    /**
     * 停止评测
     *
     * @param engine 引擎实例
     * @return 0:停止成功，-1:停止失败
     */
    public int recordStop(Engine engine) {
        // Delegates to coreManager and returns its code unchanged. It does not touch
        // assignmentQueue; the slot is freed by the running assignment's poll().
        int lineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
        String className = Thread.currentThread().getStackTrace()[medStackIndex].getClassName();
        String fileName = Thread.currentThread().getStackTrace()[medStackIndex].getFileName();
        String methodName = Thread.currentThread().getStackTrace()[medStackIndex].getMethodName();
        StringBuilder sb = new StringBuilder();
        sb.append(className + "." + methodName).append("(" + fileName + ":" + lineNumber + ")");
        sb.append(" " + methodName + " invokes.");
        CubeLogger.info(null, sb.toString());

        int r = coreManager.recordStop(engine);
        // -1 is reported both to CubeLogger and to the Android log; the same -1 is still returned
        // to the caller.
        if (-1 == r) {
            lineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
            sb = new StringBuilder();
            sb.append(className + "." + methodName).append("(" + fileName + ":" + lineNumber + ")");
            sb.append(" record stop failed, engine is " + engine);
            CubeLogger.warn(null, sb.toString());
            Log.e(TAG, "record stop failed");
        }
        return r;
    }

    /**
     * 同replayStart，播放最近一次的录音文件
     */
    public void replayStart(Context context, OnReplayListener onReplayListener) {
        // Before any recording has produced a file, lastRecordFile is null and the File overload
        // throws IllegalParameterException from its null check.
        replayStart(context, lastRecordFile, onReplayListener);
    }

    /**
     * Builds the path as directory + recordId + configured audio suffix. The directory is the
     * configured record path, or files-dir/record when none is set. Example: id "a1" with suffix S
     * becomes <dir>/a1S. An empty or null id, or a directory that does not exist, returns without
     * calling the listener. An existing directory with a missing file reaches the File overload,
     * which reports the missing audio.
     */
    public void replayStart(Context context, String recordId, OnReplayListener onReplayListener) {
        if (null != recordId && !"".equals(recordId)) {
            String filePath = getConfig().getRecordFilePath();
            String fileName = recordId + getConfig().getAudioSuffix();
            if (null == filePath) {
                filePath = FileHelper.getFilesDir(context) + File.separator + "record";
            }
            if (null != filePath && !"".equals(filePath)) {
                File file = new File(filePath);
                if (null != file && file.exists()) {
                    replayStart(context, new File(file, fileName), onReplayListener);
                }
            }
        }
    }

    /**
     * 开始本地音频播放
     *
     * @param context               应用上下文
     * @param audioFile             音频文件抽象
     * @param onReplayListener      播放状态回调
     */
    public void replayStart(Context context, final File audioFile, final OnReplayListener onReplayListener) {
        int lineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
        final String className = Thread.currentThread().getStackTrace()[medStackIndex].getClassName();
        final String fileName = Thread.currentThread().getStackTrace()[medStackIndex].getFileName();
        final String methodName = Thread.currentThread().getStackTrace()[medStackIndex].getMethodName();
        StringBuilder sb = new StringBuilder();
        sb.append(className + "." + methodName).append("(" + fileName + ":" + lineNumber + ")");
        sb.append(" " + methodName + " invokes.");
        CubeLogger.info(null, sb.toString());

        assertEmptyParameters(context, ErrorCode.getErrorMsg(ErrorCode.CSC_STARTREPLAY_ARG_CONTEXT_NULL, ErrorCode.ERROR_ANDROID));
        assertEmptyParameters(audioFile, ErrorCode.getErrorMsg(ErrorCode.CSC_STARTREPLAY_ARG_FILE_NULL, ErrorCode.ERROR_ANDROID));
        assertEmptyParameters(onReplayListener, ErrorCode.getErrorMsg(ErrorCode.CSC_STARTREPLAY_ARG_ONREPLAYL_NULL, ErrorCode.ERROR_ANDROID));

        if (!audioFile.exists()) {
            sb = new StringBuilder();
            lineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
            sb.append(className + "." + methodName).append("(" + fileName + ":" + lineNumber + ")");
            sb.append(" replay assignment audio file not exist! replay cannot start.");
            CubeLogger.warn(null, sb.toString());
            onReplayListener.onError(ErrorCode.CSC_STARTREPLAY_MED_AUDIONOTEXIST_ERROR, ErrorCode.getErrorMsg(ErrorCode.CSC_STARTREPLAY_MED_AUDIONOTEXIST_ERROR, ErrorCode.ERROR_ANDROID));
            return;
        }

        final Assignment assignment = new Assignment(AssignType.play, new Date(), Long.MAX_VALUE);
        assignment.setOnReplayListener(onReplayListener);
        if (AIConfig.getInstance().isAndroidDebug()) {
            Log.d(TAG, "create replay assignment " + assignment);
        }
        boolean offerSuccess = offerAssignment(assignment);
        if (offerSuccess) {
            lineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
            sb = new StringBuilder();
            sb.append(className + "." + methodName).append("(" + fileName + ":" + lineNumber + ")");
            sb.append(" replay assignment task submitted.");
            CubeLogger.debug(null, sb.toString());
            // poll() logs at warn level and then frees the slot; run() plays the file through
            // coreManager.
            executor.submit(new AssignmentRunnable(assignment) {
                @Override
                public void poll() {
                    if (AIConfig.getInstance().isAndroidDebug()) {
                        Log.i(TAG, "replay assignment runnable poll " + CoreService.this.peekAssignment());
                    }
                    StringBuilder sb = new StringBuilder();
                    int lineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
                    sb.append(className + "." + methodName).append("(" + fileName + ":" + lineNumber + ")");
                    sb.append(" replay assignment polled, assignment is " + getAssignment());
                    CubeLogger.warn(null, sb.toString());
                    CoreService.this.pollAssignment();
                }

                @Override
                public void run() {
                    if (AIConfig.getInstance().isAndroidDebug()) {
                        Log.i(TAG, "replay assignment runnable run");
                    }
                    StringBuilder sb = new StringBuilder();
                    int lineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
                    sb.append(className + "." + methodName).append("(" + fileName + ":" + lineNumber + ")");
                    sb.append(" replay assignment runnable runing, assignment is " + getAssignment());
                    CubeLogger.debug(null, sb.toString());
                    coreManager.replayStart(context, audioFile, onReplayListener);
                }
            });
        } else {
            if (AIConfig.getInstance().isAndroidDebug()) {
                Log.e(TAG, "replay assignment offer failed! assignment in " + assignmentQueue.peek());
            }
            sb = new StringBuilder();
            lineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
            sb.append(className + "." + methodName).append("(" + fileName + ":" + lineNumber + ")");
            sb.append(" replay assignment offer failed, replay cannot start.");
            CubeLogger.error(null, sb.toString());
            // Rejected replay is reported through onReplayListener.onError, and only this new
            // assignment is finished.
            onReplayListener.onError(ErrorCode.BLOCKINGQUEUE_CONTAINS_RUNNING_ASSIGNMENT, ErrorCode.getErrorMsg(ErrorCode.BLOCKINGQUEUE_CONTAINS_RUNNING_ASSIGNMENT, ErrorCode.ERROR_ANDROID));
            assignment.finish2();
        }
    }

    /**
     * 停止本地音频播放
     */
    public int replayStop() {
        // Mirrors recordStop: returns coreManager's code, logs -1, and leaves slot management to
        // the replay runnable's poll().
        int lineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
        String className = Thread.currentThread().getStackTrace()[medStackIndex].getClassName();
        String fileName = Thread.currentThread().getStackTrace()[medStackIndex].getFileName();
        String methodName = Thread.currentThread().getStackTrace()[medStackIndex].getMethodName();
        StringBuilder sb = new StringBuilder();
        sb.append(className + "." + methodName).append("(" + fileName + ":" + lineNumber + ")");
        sb.append(" " + methodName + " invokes.");
        CubeLogger.info(null, sb.toString());
        int r = coreManager.replayStop();
        if (-1 == r) {
            sb = new StringBuilder();
            lineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
            sb.append(className + "." + methodName).append("(" + fileName + ":" + lineNumber + ")");
            sb.append(" replay stop failed.");
            CubeLogger.warn(null, sb.toString());
        }
        return r;
    }

    /**
     * 同synthStart,audioDuration = -1
     */
    public void synthStart(Context context, Engine engine, CoreLaunchParam coreParam, final OnSyntheProcessListener onSyntheProcessListener) {
        // -1 is passed through unchanged as the assignment's duration; this method does no
        // duration estimate.
        synthStart(context, engine, -1, coreParam, onSyntheProcessListener);
    }

    /**
     * 同synthStart,extension = null
     */
    public void synthStart(Context context, Engine engine, long audioDuration, CoreLaunchParam coreParam, final OnSyntheProcessListener onSyntheProcessListener) {
        synthStart(context, engine, audioDuration, coreParam, onSyntheProcessListener, null);
    }

    /**
     * 开始合成
     *
     * @param context                  应用上下文
     * @param engine                   引擎实例
     * @param audioDuration            播放音频时长（毫秒）
     * @param coreParam                合成参数
     * @param onSyntheProcessListener  合成结果回调
     * @param extension                扩展参数
     */
    public void synthStart(Context context, Engine engine, long audioDuration, CoreLaunchParam coreParam, final OnSyntheProcessListener onSyntheProcessListener, LaunchExtension extension) {
        // Same gatekeeping as recordStart (null checks, engine validity, one-slot offer, prepare
        // before submit), but no recorder is chosen and audioDuration goes into the assignment as
        // given.
        int lineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
        final String className = Thread.currentThread().getStackTrace()[medStackIndex].getClassName();
        final String fileName = Thread.currentThread().getStackTrace()[medStackIndex].getFileName();
        final String methodName = Thread.currentThread().getStackTrace()[medStackIndex].getMethodName();
        StringBuilder sb = new StringBuilder();
        sb.append(className + "." + methodName).append("(" + fileName + ":" + lineNumber + ")");
        sb.append(" " + methodName + " invokes.");
        CubeLogger.info(null, sb.toString());

        assertEmptyParameters(context, ErrorCode.getErrorMsg(ErrorCode.CSC_STARTSYNTH_ARG_CONTEXT_NULL, ErrorCode.ERROR_ANDROID));
        assertEmptyParameters(engine, ErrorCode.getErrorMsg(ErrorCode.CSC_STARTSYNTH_ARG_ENGINE_NULL, ErrorCode.ERROR_ANDROID));
        assertEmptyParameters(coreParam, ErrorCode.getErrorMsg(ErrorCode.CSC_STARTSYNTH_ARG_COREPARAM_NULL, ErrorCode.ERROR_ANDROID));
        assertEmptyParameters(onSyntheProcessListener, ErrorCode.getErrorMsg(ErrorCode.CSC_STARTSYNTH_ARG_ONSYNTHL_NULL, ErrorCode.ERROR_ANDROID));

        if (!engine.isValid()) {
            lineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
            sb = new StringBuilder();
            sb.append(className + "." + methodName).append("(" + fileName + ":" + lineNumber + ")");
            sb.append("  engine invalid, syn cannot start.");
            CubeLogger.error(null, sb.toString());

            onSyntheProcessListener.onError(ErrorCode.CSC_STARTSYNTH_MED_ENGINEPOINT_NULL, ErrorCode.getErrorMsg(ErrorCode.CSC_STARTSYNTH_MED_ENGINEPOINT_NULL, ErrorCode.ERROR_ANDROID));
            return;
        }

        // Unlike the score path there is no serial-number wait here, so synthesis on an offline
        // engine does not block on serialQueue.
        final Assignment assignment = new Assignment(AssignType.syn, engine, coreParam, new Date(), audioDuration);
        assignment.setOnSyntheProcessListener(onSyntheProcessListener);
        Log.d(TAG, "create synth assignment " + assignment);
        boolean offerSuccess = offerAssignment(assignment);
        if (offerSuccess) {
            if (AIConfig.getInstance().isAndroidDebug()) {
                Log.d(TAG, "submit syn assignment " + assignment);
            }
            assignment.prepare();
            lineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
            sb = new StringBuilder();
            sb.append(className + "." + methodName).append("(" + fileName + ":" + lineNumber + ")");
            sb.append("  syn assignment task submitted.");
            CubeLogger.debug(null, sb.toString());
            executor.submit(new AssignmentRunnable(assignment) {
                @Override
                public void poll() {
                    Log.i(TAG, "synth assignment runnable poll " + CoreService.this.peekAssignment());
                    StringBuilder sb = new StringBuilder();
                    int lineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
                    sb.append(className + "." + methodName).append("(" + fileName + ":" + lineNumber + ")");
                    sb.append("  syn assignment polled, assignment is " + getAssignment());
                    CubeLogger.warn(null, sb.toString());
                    CoreService.this.pollAssignment();
                }

                @Override
                public void run() {
                    Log.i(TAG, "synth assignment runnable run");
                    StringBuilder sb = new StringBuilder();
                    int lineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
                    sb.append(className + "." + methodName).append("(" + fileName + ":" + lineNumber + ")");
                    sb.append("  syn assignment runnable running, assignment is " + getAssignment());
                    CubeLogger.debug(null, sb.toString());
                    coreManager.startSynthe(context, engine, coreParam, onSyntheProcessListener, extension);
                }
            });
        } else {
            Log.e(TAG, "synth assignment offer failed");
            lineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
            sb = new StringBuilder();
            sb.append(className + "." + methodName).append("(" + fileName + ":" + lineNumber + ")");
            sb.append("  synth assignment offer failed, syn cannot start.");
            CubeLogger.error(null, sb.toString());
            // A rejected synthesis is reported through onError; the assignment already running
            // keeps its slot.
            onSyntheProcessListener.onError(ErrorCode.BLOCKINGQUEUE_CONTAINS_RUNNING_ASSIGNMENT, ErrorCode.getErrorMsg(ErrorCode.BLOCKINGQUEUE_CONTAINS_RUNNING_ASSIGNMENT, ErrorCode.ERROR_ANDROID));
            assignment.finish2();
        }

    }

    /**
     * 停止合成
     *
     * @param engine 引擎实例
     */
    public int synthStop(Engine engine) {
        // Returns coreManager's code without inspecting it; the slot is freed by the synthesis
        // runnable's poll().
        int lineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
        String className = Thread.currentThread().getStackTrace()[medStackIndex].getClassName();
        String fileName = Thread.currentThread().getStackTrace()[medStackIndex].getFileName();
        String methodName = Thread.currentThread().getStackTrace()[medStackIndex].getMethodName();
        StringBuilder sb = new StringBuilder();
        sb.append(className + "." + methodName).append("(" + fileName + ":" + lineNumber + ")");
        sb.append(" " + methodName + " invokes.");
        CubeLogger.info(null, sb.toString());

        return coreManager.synthStop(engine);
    }

    /**
     * Both native-resource calls run synchronously on the caller's thread and let coreManager's
     * exceptions propagate.
     */
    public List<NativeResource> getNativeEntityList() throws Exception {
        int lineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
        String className = Thread.currentThread().getStackTrace()[medStackIndex].getClassName();
        String fileName = Thread.currentThread().getStackTrace()[medStackIndex].getFileName();
        String methodName = Thread.currentThread().getStackTrace()[medStackIndex].getMethodName();
        StringBuilder sb = new StringBuilder();
        sb.append(className + "." + methodName).append("(" + fileName + ":" + lineNumber + ")");
        sb.append(" " + methodName + " invokes.");
        CubeLogger.info(null, sb.toString());
        return coreManager.getNativeEntityList();
    }

    public NativeResource getNativeEntity(NativeResource nativeEntity, OnNativeDownloadListener onNativeDownloadListener) throws Exception {
        int lineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
        String className = Thread.currentThread().getStackTrace()[medStackIndex].getClassName();
        String fileName = Thread.currentThread().getStackTrace()[medStackIndex].getFileName();
        String methodName = Thread.currentThread().getStackTrace()[medStackIndex].getMethodName();
        StringBuilder sb = new StringBuilder();
        sb.append(className + "." + methodName).append("(" + fileName + ":" + lineNumber + ")");
        sb.append(" " + methodName + " invokes.");
        CubeLogger.info(null, sb.toString());
        return coreManager.getNativeEntity(nativeEntity, onNativeDownloadListener);
    }

    /**
     * Example: a native version "X" yields "X#1.0.7". When getCommonSDKVersion returns null, %s
     * formats it as "null#1.0.7".
     */
    public String getSdkVersion() {
        int lineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
        String className = Thread.currentThread().getStackTrace()[medStackIndex].getClassName();
        String fileName = Thread.currentThread().getStackTrace()[medStackIndex].getFileName();
        String methodName = Thread.currentThread().getStackTrace()[medStackIndex].getMethodName();
        StringBuilder sb = new StringBuilder();
        sb.append(className + "." + methodName).append("(" + fileName + ":" + lineNumber + ")");
        sb.append(" " + methodName + " invokes.");
        CubeLogger.info(null, sb.toString());

        String ver = getCommonSDKVersion();
        return String.format("%s#%s.%s", ver, "1.0", "7");
    }

    /**
     * Null arguments and a missing app key or secret key throw on the caller's thread. Activation
     * itself runs on the pool, so the callback is invoked from a pool thread. synchronized only
     * serialises these checks and the submission, not the activation.
     */
    public synchronized void accessActivation(final Context context, final ActivationCallback callback) {
        if (null == context || null == callback) {
            throw new IllegalParameterException("Context or ActivationCallback null.", null);
        }

        if (null == this.getConfig().getAppKey()) {
            throw new ActivationException("ak is null.");
        }

        if (null == this.getConfig().getSecretKey()) {
            throw new ActivationException("sk is null.");
        }

        executor.submit(new Runnable() {
            @Override
            public void run() {
                coreManager.accessActivation(context, callback);
            }
        });
    }

    /**
     * Resolution order: cached field, then the serial_number file in the app files directory, then
     * registration through coreManager. synchronized keeps the init thread and recordStart from
     * registering at the same time. A null context falls back to application.
     */
    public synchronized String getSerialNumber(Context context) {
        int lineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
        String className = Thread.currentThread().getStackTrace()[medStackIndex].getClassName();
        String fileName = Thread.currentThread().getStackTrace()[medStackIndex].getFileName();
        String methodName = Thread.currentThread().getStackTrace()[medStackIndex].getMethodName();
        StringBuilder sb = new StringBuilder();
        sb.append(className + "." + methodName).append("(" + fileName + ":" + lineNumber + ")");
        sb.append(" " + methodName + " invokes.");
        CubeLogger.info(null, sb.toString());

        if (null == context) {
            context = this.application;
        }
        if (null != serialNumber) {
            return serialNumber;
        }

        File serialNumberFile = null;
        try {
            // The NullPointerException catch covers a null context (for example before initCore
            // set application); serialNumberFile then stays null and registration is still
            // attempted.
            serialNumberFile = new File(FileHelper.getFilesDir(context), "serial_number");
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        // The file content is returned as read, untrimmed. If reading throws IOException, the
        // method returns the still-null field without trying to register.
        if (null != serialNumberFile && serialNumberFile.exists()) {
            try {
                serialNumber = FileHelper.readFileAsString(serialNumberFile);
            } catch (IOException e) {
            }
            return serialNumber;
        }
        if (null == serialQueue) {
            serialQueue = new LinkedBlockingQueue<>(1);
        }
        // Cleared first, so the 1 s timed offer below normally succeeds at once and the waiting
        // recordStart sees only this attempt's result, "" for a failed registration.
        serialQueue.clear();
        serialNumber = registerSerialNumber(context);
        try {
            serialQueue.offer(null == serialNumber ? "" : serialNumber, 1000, TimeUnit.MILLISECONDS);
            // Only a non-null serial number is persisted, so a failed registration is retried on
            // the next call. Any exception from the offer or the write is printed and the value is
            // still returned.
            if (null != serialNumber) {
                FileHelper.writeFileAsString(serialNumberFile, serialNumber);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serialNumber;
    }

    /**
     * Runs the blocking lookup on the pool and returns at once. A null callback makes the task
     * return before any lookup, and the callback is invoked on a pool thread.
     */
    public void getChinesePhonetic(final String chinese, final PhoneticCallback callback) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                if (null == callback) {
                    return;
                }
                callback.callback(chinese, getChinesePhonetic(chinese));
            }
        });
    }

    /**
     * Blocks the caller until the V2 lookup finishes or falls back.
     */
    public String getChinesePhonetic(String chinese) {
        return getChinesePhonetic_V2(chinese);
    }

    /**
     * Null or empty input returns null. Otherwise it posts the text to the V1 service on a pool
     * thread and blocks on future.get() with no timeout of its own. The only limits are the
     * configured connect and read timeouts.
     */
    private String getChinesePhonetic_V1(final String chinese) {
        if (null == chinese || "".equals(chinese)) {
            return null;
        }
        Callable<String> pinyinRequest = new Callable<String>() {

            public String requestPinyin() throws Exception {
                String r = null;
                HttpURLConnection connection = null;
                try {
                    // All whitespace is stripped before sending and before any local conversion,
                    // so "你 好" is handled as "你好".
                    String stripped = chinese.replaceAll("\\s", "");
                    URL url = new URL(getConfig().resolveUrl("http://api.pinyin.example/v1/cnword2pinyin"));
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.setRequestMethod("POST");
                    connection.setConnectTimeout(getConfig().getTranslateTimeout());
                    connection.setReadTimeout(getConfig().getTranslateTimeout());

                    // The text bytes are Base64-encoded without line breaks and then URL-encoded,
                    // so the form body stays a single word=…&encode=utf-8 line.
                    String enc = Base64.encodeToString(stripped.getBytes(), Base64.NO_WRAP);
                    String param = String.format("word=%s&encode=%s", URLEncoder.encode(enc, "utf-8"), "utf-8");
                    DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
                    wr.writeBytes(param);
                    wr.flush();
                    // The request body is closed before the response is read, which lets
                    // HttpURLConnection send the POST and then read the reply.
                    wr.close();

                    // 读取响应
                    BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    String line = null;
                    StringBuilder sb = new StringBuilder();
                    while (null != (line = in.readLine())) {
                        sb.append(line);
                    }
                    JSONObject json = new JSONObject(sb.toString());
                    if (json.has("error")) {
                        try {
                            Object error = json.get("error");
                            // Only an "error" object whose errno is 0 counts as success. A missing
                            // or differently shaped "error", or a JSON failure inside this block,
                            // falls through to local conversion.
                            if (error instanceof JSONObject && 0 == ((JSONObject) error).getInt("errno")) {
                                String cnTemp = json.getJSONObject("data").getString("cn");
                                if (null != cnTemp && !"".equals(cnTemp)) {
                                    // data.cn is stored as lastCnWord only when non-empty; the
                                    // returned value is data.pinyin.
                                    setLastCnWord(cnTemp);
                                }
                                return json.getJSONObject("data").getString("pinyin");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Local fallback with tone numbers and single-space separators, for example
                    // "你好" gives "ni3 hao3".
                    return PinyinHelper.convertToPinyinString(chinese.replaceAll("\\s", ""), " ", PinyinFormat.WITH_TONE_NUMBER);
                } catch (Exception e) {
                    // On network or parse failure it tries local conversion. If PinyinHelper also
                    // fails, the stripped input itself is returned.
                    try {
                        r = PinyinHelper.convertToPinyinString(chinese.replaceAll("\\s", ""), " ", PinyinFormat.WITH_TONE_NUMBER);
                    } catch (PinyinException e1) {
                        e1.printStackTrace();
                        return chinese.replaceAll("\\s", "");
                    }
                } finally {
                    // The connection is released on every path, including the early returns inside
                    // the try.
                    if (null != connection) {
                        connection.disconnect();
                        connection = null;
                    }
                }
                return r;
            }

            @Override
            public String call() throws Exception {
                return requestPinyin();
            }
        };

        // Any failure in get() (interruption or an exception thrown from the task) triggers local
        // conversion on the caller's thread. null is returned only if that also throws
        // PinyinException.
        Future<String> future = executor.submit(pinyinRequest);
        try {
            return future.get();
        } catch (Exception e) {
            try {
                return PinyinHelper.convertToPinyinString(chinese.replaceAll("\\s", ""), " ", PinyinFormat.WITH_TONE_NUMBER);
            } catch (PinyinException e1) {
                e1.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 汉字转拼音
     */
    private String getChinesePhonetic_V2(final String chinese) {
        if (null == chinese || "".equals(chinese)) {
            return null;
        }
        Callable<String> pinyinRequest = new Callable<String>() {

            public String requestPinyin() throws Exception {
                String r = null;
                HttpURLConnection connection = null;
                try {
                    String stripped = chinese.replaceAll("\\s", "");
                    URL url = new URL(getConfig().resolveUrl("http://api.pinyin.example/v2/cnword2pinyin"));
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.setRequestMethod("POST");
                    connection.setConnectTimeout(getConfig().getTranslateTimeout());
                    connection.setReadTimeout(getConfig().getTranslateTimeout());

                    String enc = Base64.encodeToString(stripped.getBytes(), Base64.NO_WRAP);
                    String param = String.format("word=%s&encode=%s", URLEncoder.encode(enc, "utf-8"), "utf-8");
                    DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
                    wr.writeBytes(param);
                    wr.flush();
                    wr.close();

                    // 读取响应
                    BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    String line = null;
                    StringBuilder sb = new StringBuilder();
                    while (null != (line = in.readLine())) {
                        sb.append(line);
                    }
                    JSONObject json = new JSONObject(sb.toString());
                    if (json.has("error")) {
                        try {
                            Object error = json.get("error");
                            if (error instanceof JSONObject && 0 == ((JSONObject) error).getInt("errno")) {
                                if (json.has("data")) {
                                    JSONObject data = json.getJSONObject("data");
                                    if (data.has("origin")) {
                                        // origin arrives as a string and is parsed a second time.
                                        // It is stored as lastCnWord before "pinyin" is checked,
                                        // so it is kept even when the local fallback ends up
                                        // producing the result.
                                        JSONObject origin = new JSONObject(data.getString("origin"));
                                        setLastCnWord(origin);
                                        if (origin.has("pinyin")) {
                                            JSONArray pinyinArray = origin.getJSONArray("pinyin");
                                            StringBuilder pinyinBuilder = new StringBuilder();
                                            // Joins every value of every object with single
                                            // spaces, each value trimmed. Example: [{"a":"ni3
                                            // "},{"b":"hao3"}] gives "ni3 hao3". Within one object
                                            // the values follow the order names() returns.
                                            for (int i = 0; i < pinyinArray.length(); i++) {
                                                JSONObject pinyinObject = pinyinArray.getJSONObject(i);
                                                JSONArray pinyinNames = pinyinObject.names();
                                                for (int n = 0; n < pinyinNames.length(); n++) {
                                                    String name = pinyinNames.getString(n);
                                                    pinyinBuilder.append(pinyinObject.getString(name).trim());
                                                    if (n < pinyinNames.length() - 1) {
                                                        pinyinBuilder.append(" ");
                                                    }
                                                }
                                                if (i < pinyinArray.length() - 1) {
                                                    pinyinBuilder.append(" ");
                                                }
                                            }
                                            // The final trim removes edge spaces left by an empty
                                            // value at the start or end.
                                            return pinyinBuilder.toString().trim();
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Reached when errno is not 0 or when data, origin or pinyin is missing; the
                    // result matches V1's local fallback.
                    return PinyinHelper.convertToPinyinString(chinese.replaceAll("\\s", ""), " ", PinyinFormat.WITH_TONE_NUMBER);
                } catch (Exception e) {
                    try {
                        r = PinyinHelper.convertToPinyinString(chinese.replaceAll("\\s", ""), " ", PinyinFormat.WITH_TONE_NUMBER);
                    } catch (PinyinException e1) {
                        e1.printStackTrace();
                        return chinese.replaceAll("\\s", "");
                    }
                } finally {
                    if (null != connection) {
                        connection.disconnect();
                        connection = null;
                    }
                }
                return r;
            }

            @Override
            public String call() throws Exception {
                return requestPinyin();
            }
        };

        // As in V1, the caller blocks here, and any failure of the future falls back to local
        // conversion.
        Future<String> future = executor.submit(pinyinRequest);
        try {
            return future.get();
        } catch (Exception e) {
            try {
                return PinyinHelper.convertToPinyinString(chinese.replaceAll("\\s", ""), " ", PinyinFormat.WITH_TONE_NUMBER);
            } catch (PinyinException e1) {
                e1.printStackTrace();
            }
        }
        return null;
    }

    @Deprecated
    String checkAndUpdate() {
        // Always returns null.
        return null;
    }

    /**
     * 注册设备号
     */
    private String registerSerialNumber(Context context) {
        return coreManager.registerSerialNumber(context);
    }

    /**
     * 注册监听网络状态广播
     */
    private void registerReceiver(Context context) {
        // Registering twice is prevented by receiverRegistered, and nothing is registered while
        // application is null. The receiver is attached to the Application context rather than to
        // an Activity.
        if (receiverRegistered || null == application) {
            return;
        }
        networkReceiver = new NetworkReceiver();
        networkReceiver.setNetworkListener(new NetworkTypeListener() {
            @Override
            public void onNetworkChanged(NetworkType state) {
                // Every connectivity broadcast overwrites the cached netState that getNetState
                // returns.
                setNetState(state);
            }
        });
        // 注册广播监听.
        IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        application.registerReceiver(networkReceiver, intentFilter);
        receiverRegistered = true;
    }

    /**
     * 取消监听网络状态广播
     */
    private void unregisterReceiver() {
        // Called only from finalize. It does not check or reset receiverRegistered.
        if (null == application) {
            return;
        }
        application.unregisterReceiver(networkReceiver);
        networkReceiver.abortBroadcast();
    }

    /**
     * A non-null cached deviceId wins; otherwise coreManager is asked on every call and its result
     * is not stored. Any Throwable is printed and turned into null.
     */
    public String getDeviceId(Context context) {
        try {
            if (null != deviceId) {
                return deviceId;
            }
            return coreManager.getDeviceId(context);
        } catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Queries the native layer with no engine handle into a 512-byte buffer. trim() strips the
     * trailing zero bytes, since they are at or below U+0020, and the remaining text is read as
     * JSON. A missing "version" key or unparsable text returns null.
     */
    private String getCommonSDKVersion() {
        byte[] buffer = new byte[512];
        AIEngineProxy.aiengineOpt(null, AIEngineProxy.AIENGINE_OPT_GET_VERSION, buffer, buffer.length);
        String value = new String(buffer).trim();
        String version = null;
        try {
            JSONObject object = new JSONObject(value);
            version = object.getString("version");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return version;
    }

    /**
     * Only null or a String equal to "" fails. Any other object, including an empty collection,
     * passes. The error is logged with its description and then thrown as
     * IllegalParameterException.
     */
    private void assertEmptyParameters(Object param, ErrorCode.ErrorMsg cubeErrorInfo) throws IllegalArgumentException {
        if (null == param || "".equals(param)) {
            IllegalParameterException ie = new IllegalParameterException(cubeErrorInfo.toString(), cubeErrorInfo);
            int lineNumber = Thread.currentThread().getStackTrace()[medStackIndex].getLineNumber();
            String className = Thread.currentThread().getStackTrace()[medStackIndex].getClassName();
            String fileName = Thread.currentThread().getStackTrace()[medStackIndex].getFileName();
            String methodName = Thread.currentThread().getStackTrace()[medStackIndex].getMethodName();
            StringBuilder sb = new StringBuilder();
            sb.append(className + "." + methodName).append("(" + fileName + ":" + lineNumber + ")");
            sb.append(" " + cubeErrorInfo.getDescription());
            CubeLogger.error(null, sb.toString());
            throw ie;
        }
    }

    /**
     * Always logs and throws, so the singleton cannot be copied through clone.
     */
    @Override
    protected final Object clone() throws CloneNotSupportedException {
        CloneNotSupportedException cloneNotSupportedException = new CloneNotSupportedException();
        StringBuilder sb = new StringBuilder();
        sb.append(cloneNotSupportedException.getMessage());
        CubeLogger.error(cloneNotSupportedException, sb.toString());
        throw cloneNotSupportedException;
    }

    /**
     * Unregisters the network receiver when the instance is finalised; since the instance lives in
     * a static holder, this is tied to the holder's lifetime.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        unregisterReceiver();
    }

    /**
     * These serialization hooks throw in both directions, so no second instance can come from a
     * stream.
     */
    private final void writeObject(ObjectOutputStream out) throws NotSerializableException {
        throw new NotSerializableException("This object cannot be serialized");
    }

    private final void readObject(ObjectInputStream in) throws NotSerializableException {
        throw new NotSerializableException("This object cannot be deserialized");
    }

    /**
     * Each entry of the log folder is treated as a day named yyyyMMdd and aged from midnight of
     * that day in the default time zone. Entries a week old or more are deleted. Entries older
     * than one day but younger than a week are uploaded and then deleted, only while logging is
     * enabled. Younger entries are left alone.
     */
    private class LogCleanupThread extends Thread {
        @Override
        public void run() {
            File logFileDir = FileHelper.getLogFileDir(application);
            String[] list = logFileDir.list();
            // WEEK is 604,800,000 ms and ONE_DAY is 86,400,000 ms. Example: at 10:00, yesterday's
            // folder is 34 h old, so it is uploaded, while today's folder is 10 h old and is kept.
            long WEEK = 7 * 24 * 60 * 60 * 1000L;
            long ONE_DAY = 24 * 60 * 60 * 1000L;
            if (null == list) {
                return;
            }
            for (int i = 0; i < list.length; i++) {
                // A new formatter per entry; parse(String) only needs the name to start with a
                // valid date, so trailing characters after the eight digits are ignored.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.CHINESE);
                Date date = null;
                try {
                    date = simpleDateFormat.parse(list[i]);
                    long time = date.getTime();
                    long nowTime = System.currentTimeMillis();
                    long interval = nowTime - time;
                    if (interval >= WEEK) {
                        File file = new File(logFileDir, list[i]);
                        // Only the direct children are deleted before the entry itself.
                        if (file.isDirectory()) {
                            File[] listFiles = file.listFiles();
                            for (File f : listFiles) {
                                f.delete();
                            }
                        }
                        file.delete();
                    } else if (interval > ONE_DAY) {
                        Log.d(TAG, "隔天的日志文件：" + list[i]);
                        if (SdkInfo.logEnabled) {
                            try {
                                File file = new File(logFileDir, list[i]);
                                File log = null;
                                // A directory entry is expected to contain <name>.log; an entry
                                // that is not a directory is deleted at the else branch below.
                                if (null != file && file.isDirectory()) {
                                    String logName = list[i] + ".log";
                                    log = new File(file, logName);
                                }
                                InputStream inputStream = null;
                                if (null != log) {
                                    inputStream = new FileInputStream(log);
                                    Log.d(TAG, "日志文件：" + log.getAbsolutePath() + " " + inputStream.available());
                                } else {
                                    file.delete();
                                }
                                // The upload address is the base followed by
                                // appKey/name/appKey-name-android-deviceId.log. Example: key "k",
                                // folder N and device "d" give …/k/N/k-N-android-d.log.
                                StringBuilder uploadUrl = new StringBuilder();
                                uploadUrl.append("http://203.0.113.10/").append("sdk-log/");
                                String appKey = getConfig().getAppKey();
                                String deviceId = getDeviceId(application);
                                String pushLogName = new StringBuilder().append(appKey)
                                        .append("-").append(list[i])
                                        .append("-").append("android")
                                        .append("-").append(deviceId)
                                        .append(".log")
                                        .toString();
                                uploadUrl.append(appKey).append("/").append(list[i]).append("/").append(pushLogName);
                                URL url = new URL(getConfig().resolveUrl(uploadUrl.toString()));
                                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                                // HTTP PUT of the raw text with a text/plain content type;
                                // setDoOutput is needed before getOutputStream can be used.
                                httpURLConnection.setRequestMethod("PUT");
                                httpURLConnection.setRequestProperty("Content-Type", "text/plain");

                                // 允许写出请求体
                                httpURLConnection.setDoOutput(true);
                                // 写入日志内容
                                OutputStream os = httpURLConnection.getOutputStream();

                                int len = 0;
                                byte[] buffer = new byte[1024];
                                // Copies the log in 1 KB chunks, flushing after each one.
                                while ((len = inputStream.read(buffer)) != -1) {
                                    os.write(buffer, 0, len);
                                    os.flush();
                                }
                                // The local files are removed once the body has been written;
                                // reading the response below does not affect whether they are
                                // deleted.
                                File[] listFiles = file.listFiles();
                                for (File f : listFiles) {
                                    f.delete();
                                }
                                file.delete();

                                // Reading the response input stream completes the HTTP exchange
                                // before the connection is disconnected.
                                InputStreamReader inputStreamReader = new InputStreamReader(httpURLConnection.getInputStream(), "UTF8");
                                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                                StringBuilder builder = new StringBuilder();
                                String line = null;
                                while (null != (line = bufferedReader.readLine())) {
                                    builder.append(line);
                                }
                                // Any exception for this entry goes to the empty catch below, so
                                // the loop moves on to the next entry.
                                os.close();
                                httpURLConnection.disconnect();
                            } catch (Exception e) {
                            }
                        }
                    }
                } catch (ParseException e) {
                    // Names that do not start with a yyyyMMdd date are printed and skipped.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Downloads the app's XML config into the per-app-key config file, then reads the <log>
     * settings into the static SdkInfo fields. A failed download is ignored, and a file saved on
     * an earlier run is parsed instead.
     */
    private class ConfigLoadThread extends Thread {
        /**
         * Maps info, debug, warn, error and fatal (any case) to 1 to 5. Any other text, including
         * null (equalsIgnoreCase(null) is false) or text with surrounding whitespace, gives 0.
         */
        public int parseLogLevel(String levelStr) {
            if ("info".equalsIgnoreCase(levelStr)) {
                return 1;
            } else if ("debug".equalsIgnoreCase(levelStr)) {
                return 2;
            } else if ("warn".equalsIgnoreCase(levelStr)) {
                return 3;
            } else if ("error".equalsIgnoreCase(levelStr)) {
                return 4;
            } else if ("fatal".equalsIgnoreCase(levelStr)) {
                return 5;
            }
            return 0;
        }

        @Override
        public void run() {
            // The local file is chosen per app key, so different keys keep separate cached
            // configs.
            File configFile = FileHelper.getConfigFile(application, getConfig().getAppKey());
            InputStream inputStream = null;
            try {
                URL url = new URL(getConfig().resolveUrl("http://203.0.113.10/conf/YOUR_APP_ID/config.xml"));
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                // Only a 10 s connect timeout is set, with no read timeout. Any download failure
                // leaves an existing local file untouched.
                httpURLConnection.setConnectTimeout(10000);
                httpURLConnection.setRequestMethod("GET");
                inputStream = httpURLConnection.getInputStream();
                FileHelper.copyInputStreamToFile(inputStream, configFile);
            } catch (Exception e) {
            }

            // Without any config file, downloaded now or kept from before, SdkInfo keeps its
            // current log settings.
            if (!configFile.exists()) {
                return;
            }
            // try-with-resources closes the file stream even when parsing fails.
            try (InputStream configInput = new FileInputStream(configFile)) {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                // 禁止 DOCTYPE，防止外部实体注入；解析器不支持时沿用默认设置
                try {
                    factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                } catch (ParserConfigurationException ignored) {
                }
                // Entity references are kept unexpanded as a second guard next to the DOCTYPE
                // feature.
                factory.setExpandEntityReferences(false);
                Document document = factory.newDocumentBuilder().parse(configInput);
                // Uses the first <log> element. If it is missing, item(0) is null and the
                // exception lands in the empty catch, leaving all settings unchanged.
                NodeList logChildNodes = document.getElementsByTagName("log").item(0).getChildNodes();
                Log.d(TAG, "logChildNodes->" + logChildNodes.getLength());
                // Child nodes include whitespace text nodes named "#text"; these match no branch
                // and are skipped.
                for (int i = 0; i < logChildNodes.getLength(); i++) {
                    Node logChildNode = logChildNodes.item(i);
                    String nodeName = logChildNode.getNodeName();
                    String textContent = logChildNode.getTextContent();
                    Log.i(TAG, "name->" + nodeName + " textContent->" + textContent);
                    if ("enable".equalsIgnoreCase(nodeName)) {
                        // Only text equal to "true" in any case enables logging; any other text
                        // disables it, and the text is not trimmed, so a padded value counts as
                        // false.
                        SdkInfo.logEnabled = "true".equalsIgnoreCase(textContent);
                    } else if ("level".equalsIgnoreCase(nodeName)) {
                        // from sets SdkInfo.logLevel and to sets SdkInfo.maxLogLevel. Example:
                        // <from>debug</from> gives 2 and <to>error</to> gives 4.
                        NodeList levelChildNode = logChildNode.getChildNodes();
                        for (int j = 0; j < levelChildNode.getLength(); j++) {
                            Node levelChild = levelChildNode.item(j);
                            String levelName = levelChild.getNodeName();
                            String levelTextContent = levelChild.getTextContent();
                            if ("from".equalsIgnoreCase(levelName)) {
                                SdkInfo.logLevel = parseLogLevel(levelTextContent);
                            } else if ("to".equalsIgnoreCase(levelName)) {
                                SdkInfo.maxLogLevel = parseLogLevel(levelTextContent);
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }
}
