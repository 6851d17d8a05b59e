/*
 * Each test builds engines through the inherited initCore helper and checks their state: the first
 * covers cloud, native and raw-JSON create params plus a bare CoreParam passed straight to
 * CoreImpl.load; the others cover a missing provision path, the SDK version, device id and
 * destory, and activation against the local server address set in configure.
 */
package com.lanvatia.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lanvatia.AIConfig;
import com.lanvatia.SdkTestSupport;
import com.lanvatia.cube.NativeResource;
import com.lanvatia.core.mini.CoreImpl;
import com.lanvatia.cube.param.CoreCreateParam;
import com.lanvatia.cube.param.CoreParam;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** Engine creation, version, device id, destory and activation, as an app calls them. */
public class EngineTest extends SdkTestSupport {

    @Test
    public void createsCloudNativeAndJsonEngines() throws Exception {
        // a cloud param has no native members, a native param no cloud ones: they read as unset
        CoreCreateParam online = new CoreCreateParam();
        online.setNativeEnable(true);
        assertFalse(online.isNativeEnable());
        assertNull(online.getNativeResources());
        Engine cloud = initCore(online);
        // A default CoreCreateParam yields a valid engine flagged online.
        assertTrue(cloud.isValid());
        assertTrue(cloud.isOnline());

        CoreCreateParam offline = new CoreCreateParam(
                Arrays.asList(new NativeResource(CoreType.en_word_score, app.getFilesDir().getPath(), "eng.wrd")), false);
        offline.setCloudServer("ws://127.0.0.1:1");
        assertNull(offline.getCloudServer());
        assertFalse(offline.isCloudEnable());
        Engine nativeEngine = initCore(offline);
        assertTrue(nativeEngine.isValid());
        assertFalse(nativeEngine.isOnline());
        // The native engine reports the core type of its single NativeResource.
        assertEquals(CoreType.en_word_score, nativeEngine.getCoreTypes()[0]);
        // Two live engines must hold different pointers.
        assertTrue(cloud.getPointer() != nativeEngine.getPointer());

        CoreCreateParam json = new CoreCreateParam("{\"appKey\":\"k\",\"secretKey\":\"s\",\"provision\":\"p\",\"cloud\":{\"enable\":1}}");
        json.setAppKey("other"); // the JSON is used as given
        json.setProvision("other");
        // getAppKey reads null even after setAppKey, so the JSON-string constructor leaves the
        // field-based getters unset.
        assertNull(json.getAppKey());
        Engine fromJson = initCore(json);
        assertTrue(fromJson.isValid());
        assertTrue(fromJson.isOnline());

        // parameters that are not a CoreCreateParam end the load with the empty-config error
        final int[] codes = new int[2];
        for (final boolean cloudParam : new boolean[] {false, true}) {
            // The anonymous subclass supplies only a create JSON and no launch params.
            CoreParam plain = new CoreParam() {
                @Override
                public String getCoreCreateParams() {
                    return "{\"appKey\":\"k\",\"secretKey\":\"s\"}";
                }

                @Override
                public String getCoreLaunchParams() {
                    return null;
                }
            };
            plain.setOnline(cloudParam);
            // The cloud variant writes index 1 and the native one index 0, so the expected array
            // lists the native code first; the assertion after the loop relies on load calling
            // back before it returns.
            new CoreImpl().load(app, plain, (code, results) -> codes[cloudParam ? 1 : 0] = code);
        }
        assertArrayEquals(new int[] {961010, 960010}, codes);
    }

    @Test
    public void missingProvisionPathIsAnError() throws Exception {
        // With no provision file initCore reports an error code instead of an engine; configure
        // restores the path for the next test.
        AIConfig.getInstance().setProvisionFile(null);
        int[] errors = new int[1];
        assertNull(initCore(new CoreCreateParam(), errors));
        assertEquals(960010, errors[0]);
    }

    @Test
    public void versionDeviceIdAndDestory() throws Exception {
        Engine engine = initCore(new CoreCreateParam());
        String version = service.getSdkVersion();
        // The version must end with the SDK's version suffix and not begin with the text null that
        // string concatenation of a null part would produce.
        assertTrue(version, version.endsWith("#1.0.7"));
        assertFalse(version, version.startsWith("null"));

        String deviceId = service.getDeviceId(app);
        assertNotNull(deviceId);
        assertFalse(deviceId.isEmpty());
        // A second call must return the same id, so it is stable within a run.
        assertEquals(deviceId, service.getDeviceId(app));

        // destory returns 0 on success and leaves the engine invalid.
        assertEquals(0, engine.destory());
        assertFalse(engine.isValid());
    }

    @Test
    public void licenceServerRefusesActivation() throws Exception {
        initCore(new CoreCreateParam());
        final CountDownLatch done = new CountDownLatch(1);
        final Object[] answer = {"unset", "unset"};
        service.accessActivation(app, new ActivationCallback() {
            @Override
            public void onActivation(String serialNumber, File provisionFile) {
                answer[0] = serialNumber;
                answer[1] = provisionFile;
                done.countDown();
            }
        });
        assertTrue(done.await(WAIT_SECONDS, TimeUnit.SECONDS));
        // The callback still fires when activation is refused, with both values null, and no
        // serial number is stored afterwards.
        assertNull(answer[0]);
        assertNull(answer[1]);
        assertNull(service.getSerialNumber(app));
    }
}
