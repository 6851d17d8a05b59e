/*
 * Runs the SDK's server-facing jobs against a local HTTP stub that serves the files under a cache
 * folder, then checks what they leave on disk, in the service and in SdkInfo. Before each test,
 * startStub binds the stub to a free port and points AIConfig's server URL at it. After each test,
 * stopStub stops the stub and resets the log switch and the download path that some tests change.
 * Jobs that finish on background threads are checked with waitFor, which fails once WAIT_SECONDS
 * have passed, so a job that never completes shows up as a failed assertion rather than a hang.
 */
package com.lanvatia.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.lanvatia.AIConfig;
import com.lanvatia.SdkTestSupport;
import com.lanvatia.cube.NativeResource;
import com.lanvatia.cube.android.NetworkReceiver.NetworkType;
import com.lanvatia.cube.param.CoreCreateParam;
import com.lanvatia.cube.param.CoreLaunchParam;
import com.lanvatia.cube.util.FileHelper;
import com.lanvatia.cube.util.constant.ErrorCode;
import com.lanvatia.cube.util.logger.LogEntry;
import com.lanvatia.cube.util.logger.LoggerQueue;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubs.StubServer;

/** The jobs that meet the servers (resources, pinyin, remote log settings, log upload) and the net state. */
public class ServerJobsTest extends SdkTestSupport {
    /**
     * Milliseconds in a day, used by day() to date log folders backwards from now. Being a long,
     * it keeps daysBack * DAY in long arithmetic.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    /**
     * Folder the stub serves. A file written at a relative path under root is fetched at that same
     * path under serverUrl, as listsAndDownloadsNativeResources asserts.
     */
    private File root;
    private HttpServer server;
    private String serverUrl;

    @Before
    public void startStub() throws Exception {
        root = new File(app.getCacheDir(), "stub");
        root.mkdirs();
        // Port 0 lets the system pick any free port, which is read back on the next line, so no
        // fixed port has to be free.
        server = StubServer.start(0, root);
        serverUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        // Every job here reaches the stub only through this URL. pinyinFromServerAndChineseLabels
        // later swaps in a port nothing listens on to force the offline path.
        AIConfig.getInstance().setServerUrl(serverUrl);
    }

    @After
    public void stopStub() {
        server.stop(0);
        // remoteConfigTurnsLoggingOff switches this static flag off, and without the reset later
        // tests would run with logging off.
        SdkInfo.logEnabled = true;
        AIConfig.getInstance().setDownloadFilePath(null);
    }

    @Test
    public void listsAndDownloadsNativeResources() throws Exception {
        File bin = new File(root, "Users/sample.user/eval/bin");
        // 1536 * 1024 = 1572864 bytes, the size asserted for this entry below. Seeded random
        // content keeps the byte-for-byte download check repeatable and meaningful.
        byte[] word = new byte[1536 * 1024];
        new Random(7).nextBytes(word);
        write(new File(bin, "eng.wrd.zip"), word);
        write(new File(bin, "chn.snt.zip"), new byte[2048]);
        File downloads = new File(app.getFilesDir(), "downloads");
        AIConfig.getInstance().setDownloadFilePath(downloads.getPath());

        // The asserts fix the listing order: chn.snt.zip first, then eng.wrd.zip, with each core
        // type and size taken from the server.
        List<NativeResource> list = service.getNativeEntityList();
        assertEquals(2, list.size());
        NativeResource sent = list.get(0);
        NativeResource wrd = list.get(1);
        assertEquals(CoreType.cn_sent_score, sent.getCoreType());
        assertEquals(2048, sent.getSize());
        assertEquals(CoreType.en_word_score, wrd.getCoreType());
        assertEquals(serverUrl + "/Users/sample.user/eval/bin/eng.wrd.zip", wrd.getUrl());
        assertEquals(1572864, wrd.getSize());

        // A null listener is accepted, and the file still lands under the configured download
        // path.
        service.getNativeEntity(sent, null);
        assertEquals(2048, new File(downloads, "chn.snt.zip").length());
        Download download = new Download();
        service.getNativeEntity(wrd, download);
        File target = new File(downloads, "eng.wrd.zip");
        assertArrayEquals(word, Files.readAllBytes(target.toPath()));
        // The listener hears the target file before the transfer and code 0 after it, with no
        // error entry between them.
        assertEquals(Arrays.asList(target, 0), download.calls);

        // a failed download is told to the listener and thrown, not returned as a downloaded resource
        Download failed = new Download();
        try {
            service.getNativeEntity(new NativeResource(CoreType.en_word_score, downloads.getPath(), "missing.zip",
                    serverUrl + "/missing.zip", 0), failed);
            fail("a failed download returned its resource");
        } catch (IOException expected) {
            // Only the last call is checked. It must be -1, the code the listener gets after a
            // failed transfer.
            assertEquals(-1, failed.calls.get(failed.calls.size() - 1));
        }
    }

    @Test
    public void initCoreUnpacksNativeResource() throws Exception {
        File dir = new File(app.getFilesDir(), "res");
        File zip = new File(dir, "en.word.score.zip");
        // The archive is named after the core type with dots and holds a conf.xml that names the
        // binary.
        zip(zip, "conf.xml", "<conf><bin>eng.wrd.bin</bin></conf>");
        AIConfig.getInstance().setResdirectory(dir.getPath());

        // The unpacking happens off this thread, so the test polls both for conf.xml in the new
        // folder and for the zip's removal.
        initCore(new CoreCreateParam(Collections.singletonList(
                new NativeResource(CoreType.en_word_score, dir.getPath(), "eng.wrd.bin")), false));
        File unpacked = new File(dir, "en.word.score");
        waitFor(() -> new File(unpacked, "conf.xml").isFile() && !zip.exists());

        // A resource built from the core type alone must resolve to the unpacked folder and to the
        // binary name eng.wrd.bin.
        NativeResource resource = new NativeResource(CoreType.en_word_score);
        assertEquals(unpacked.getAbsolutePath(), resource.getResDir());
        assertEquals("eng.wrd.bin", resource.getResName());
    }

    @Test
    public void pinyinFromServerAndChineseLabels() throws Exception {
        // Cleared first so the instanceof check below can only pass because of this call.
        service.setLastCnWord(null);
        assertEquals("ni3 hao3", service.getChinesePhonetic("你好"));
        // only the server's answer leaves its origin object behind; jpinyin alone does not
        assertTrue(service.getLastCnWord() instanceof JSONObject);
        // the base64 of 汉语 holds a '+', which reaches the server intact
        assertEquals("han4 yu3", service.getChinesePhonetic("汉语"));
        assertEquals("汉语", ((JSONObject) service.getLastCnWord()).getString("chn_input"));

        // The asynchronous overload hands the Chinese text and its phonetic to the callback on
        // another thread. The queue carries the answer back, bounded by WAIT_SECONDS.
        BlockingQueue<Object> answers = new LinkedBlockingQueue<>();
        service.getChinesePhonetic("你好", (chinese, phonetic) -> answers.add(chinese + "=" + phonetic));
        assertEquals("你好=ni3 hao3", answers.poll(WAIT_SECONDS, TimeUnit.SECONDS));
        // initChineseParam passes its built launch param to the same callback, hence the cast. Its
        // ref text must be the phonetic.
        CoreLaunchParam.initChineseParam(true, CoreType.cn_sent_score, "你好", false, answers::add);
        CoreLaunchParam param = (CoreLaunchParam) answers.poll(WAIT_SECONDS, TimeUnit.SECONDS);
        assertEquals("ni3 hao3", param.getRefText());

        Engine engine = initCore(new CoreCreateParam());
        // The score details carry each Chinese character back as cnword, in the order of the input
        // text.
        JSONArray details = new JSONObject(launchFile(engine, param, writeWav("nihao.wav", 800, 200)).result.getJsonText())
                .getJSONObject("result").getJSONArray("details");
        assertEquals("你", details.getJSONObject(0).getString("cnword"));
        assertEquals("好", details.getJSONObject(1).getString("cnword"));

        // With the server unreachable, the phonetic must still come out the same while lastCnWord
        // stays null.
        AIConfig.getInstance().setServerUrl("http://127.0.0.1:" + unusedPort());
        service.setLastCnWord(null);
        assertEquals("ni3 hao3", service.getChinesePhonetic("你好"));
        assertNull(service.getLastCnWord());
    }

    @Test
    public void remoteConfigTurnsLoggingOff() throws Exception {
        // The stub serves this config, and initCore must pick up its log enable of false and
        // switch SdkInfo.logEnabled off in the background.
        write(new File(root, "conf/YOUR_APP_ID/config.xml"),
                "<config><log><enable>false</enable></log></config>".getBytes(StandardCharsets.UTF_8));
        initCore(new CoreCreateParam());
        waitFor(() -> !SdkInfo.logEnabled);
    }

    @Test
    public void oldLogsAreUploadedOrRemoved() throws Exception {
        File logDir = FileHelper.getLogFileDir(app);
        // Folder and file names are the date as yyyyMMdd. The test expects the two-day-old log to
        // be uploaded and both local folders to be removed.
        String twoDays = day(2);
        String eightDays = day(8);
        byte[] log = "two days old\n".getBytes(StandardCharsets.UTF_8);
        write(new File(logDir, twoDays + "/" + twoDays + ".log"), log);
        write(new File(logDir, eightDays + "/" + eightDays + ".log"), log);

        initCore(new CoreCreateParam());
        // Where the stub stores an upload: under sdk-log, then the app key, then the log's day.
        File uploads = new File(root, "sdk-log/test-app-key/" + twoDays);
        // Polls until exactly one file has arrived and both day folders are gone, since the upload
        // and the deletions run off this thread.
        waitFor(() -> null != uploads.list() && 1 == uploads.list().length
                && !new File(logDir, twoDays).exists() && !new File(logDir, eightDays).exists());
        File uploaded = uploads.listFiles()[0];
        assertTrue(uploaded.getName(), uploaded.getName().startsWith("test-app-key-" + twoDays + "-android-"));
        // The content is polled rather than read once, so a file that exists but is not fully
        // written yet does not fail the check.
        waitFor(() -> Arrays.equals(log, read(uploaded)));
    }

    @Test
    public void logWriterOutlivesALogFileItCannotOpen() throws Exception {
        // a folder where the log file should be: opening it fails until the folder is gone
        File log = new File(app.getFilesDir(), "blocked/today.log");
        assertTrue(log.mkdirs());
        // logFilePath is static, so it is put back in finally; a failure here must not leave later
        // tests logging into the blocked path.
        String logFilePath = SdkInfo.logFilePath;
        LoggerQueue queue = new LoggerQueue();
        try {
            SdkInfo.logFilePath = log.getPath();
            // The queue runs as its own thread. As a daemon it cannot keep the test JVM alive
            // after the run.
            Thread writer = new Thread(queue);
            writer.setDaemon(true);
            writer.start();
            queue.enqueue(new LogEntry(1).withMsg("dropped"));
            // An empty queue only shows the entry was taken and the writer outlived the failed
            // open, not that anything was written.
            waitFor(queue::isEmpty);
        } finally {
            SdkInfo.logFilePath = logFilePath;
        }
        // Deleting the folder frees the path. The test expects the next entry in this same file,
        // although logFilePath was already put back.
        assertTrue(log.delete());
        queue.enqueue(new LogEntry(1).withMsg("written"));
        waitFor(() -> null != read(log) && new String(read(log), StandardCharsets.UTF_8).contains("written"));
    }

    @Test
    public void connectivityBroadcastUpdatesNetState() throws Exception {
        // A process has one Application; each test here has a new one, so the receiver that an
        // earlier test's initCore registered is forgotten as a fresh process would have it.
        Field registered = CoreService.class.getDeclaredField("receiverRegistered");
        registered.setAccessible(true);
        registered.setBoolean(service, false);
        // Robolectric's shadow supplies the active network. Mobile is set before initCore, so the
        // state read at start is MOBILE.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        initCore(new CoreCreateParam());
        assertEquals(NetworkType.MOBILE, service.getNetState());

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The network switches to wifi, then the change is announced. The receiver runs on the
        // main looper, which idle() drains before the state is read.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(NetworkType.WIFI, service.getNetState());
    }

    /** Records what a download tells its listener: the target file, then the code. */
    private static final class Download implements OnNativeDownloadListener {
        /**
         * A thread-safe list, since the callbacks may come from the download thread while the test
         * reads the list.
         */
        final List<Object> calls = new CopyOnWriteArrayList<>();

        @Override
        public void onBeforeDownload(File file) {
            calls.add(file);
        }

        @Override
        public void onAfterDownload(int code) {
            calls.add(code);
        }

        @Override
        public void onError(int code, ErrorCode.ErrorMsg error) {
            // Stored as text so an error can never be mistaken for an onAfterDownload code in the
            // asserts.
            calls.add("error " + code);
        }
    }

    /**
     * Polls every 20 ms until the state holds, failing through assertTrue once WAIT_SECONDS have
     * passed. The state is always checked before the deadline is.
     */
    private static void waitFor(BooleanSupplier state) throws InterruptedException {
        long deadline = System.currentTimeMillis() + WAIT_SECONDS * 1000;
        while (!state.getAsBoolean()) {
            assertTrue("state reached in time", System.currentTimeMillis() < deadline);
            Thread.sleep(20);
        }
    }

    /**
     * Formats now minus daysBack days as eight digits. A fixed locale keeps the output independent
     * of the default locale.
     */
    private static String day(int daysBack) {
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINESE).format(new Date(System.currentTimeMillis() - daysBack * DAY));
    }

    /**
     * Returns null instead of throwing, so waitFor conditions can read a file that does not exist
     * yet.
     */
    private static byte[] read(File file) {
        try {
            return Files.readAllBytes(file.toPath());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Creates missing parent folders first; Files.write then creates the file or truncates an
     * existing one.
     */
    static void write(File file, byte[] data) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data);
    }

    /**
     * Builds a one-entry zip of UTF-8 text. Closing the stream in try-with-resources writes the
     * zip's central directory, which readers need to open the archive.
     */
    static void zip(File zip, String entry, String text) throws Exception {
        zip.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry(entry));
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }
}
