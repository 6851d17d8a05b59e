/*
 * Holds the settings an engine needs when it is created and turns them into one JSON string. The
 * typed constructors build sub-configs for credentials, provision, VAD and prof, plus either a
 * cloud or a native config, and the public getters and setters forward to them. The JSON-string
 * constructor skips all of that and hands the raw string through unchanged. getCoreCreateParams
 * assembles the output, getSupportCoreTypes derives the scoring types from whichever of cloud or
 * native is present, and launch parameters are refused.
 */
package com.lanvatia.cube.param;

import com.lanvatia.core.CoreType;
import com.lanvatia.cube.NativeResource;
import com.lanvatia.cube.pattern.Cloud;
import com.lanvatia.cube.pattern.Key;
import com.lanvatia.cube.pattern.Native;
import com.lanvatia.cube.pattern.Prof;
import com.lanvatia.cube.pattern.Protocol;
import com.lanvatia.cube.pattern.Provision;
import com.lanvatia.cube.pattern.Vad;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 引擎初始化时需要的配置参数
 *
 */
public class CoreCreateParam extends CoreParam {
    @SuppressWarnings("unused")
    static final String TAG = CoreCreateParam.class.getSimpleName();

    /**
     * True only when built from a raw JSON string. Typed getters then return null, false or 0, and
     * setters do nothing; so do the cloud ones of an offline param and the native ones of an
     * online param, whose sub-config is null.
     */
    private boolean isManual;               // 携带JSON String

    /**
     * Rebuilt from scratch by each getCoreCreateParams call that has no raw JSON config, so it
     * only ever holds the latest output.
     */
    private volatile JSONObject engineParams;       // 引擎配置参数
    /**
     * After a typed constructor exactly one of _cloud and _native is non-null; after the
     * JSON-string constructor all six sub-configs stay null, which is why every public accessor
     * below is guarded.
     */
    private Key _key;                               // appKey & secretKey
    private Provision _provision;                   // 授权
    private Cloud _cloud;                           // 云端
    private Native _native;                         // native
    private Vad _vad;                               // VAD
    private Prof _prof;                             // prof

    private Key getKey() { return _key; }
    private void setKey(Key key) { _key = key; }

    private Provision getProvisionInstance() { return _provision; }
    private void setProvisionInstance(Provision provision) { _provision = provision; }

    private Cloud getCloud() { return _cloud; }
    private void setCloud(Cloud cloud) { _cloud = cloud; }

    private Native getNative() { return _native; }
    private void setNative(Native natives) { _native = natives; }

    private Vad getVad() { return _vad; }
    private void setVad(Vad vad) { _vad = vad; }

    private Prof getProf() { return _prof; }
    private void setProf(Prof prof) { _prof = prof; }

    // 手动配置JSON字符串时，以下配置将被屏蔽
    public String getAppKey() { return isManual?null:getKey().getAppKey(); }
    /**
     * In manual mode the write is dropped without error, and the raw JSON still decides what
     * getCoreCreateParams returns.
     */
    public void setAppKey(String appKey) { if(!isManual) getKey().setAppKey(appKey); }

    public String getSecretKey() { return isManual?null:getKey().getSecretKey(); }
    public void setSecretKey(String secretKey) { if(!isManual) getKey().setSecretKey(secretKey); }

    public String getProvision() { return isManual?null:getProvisionInstance().getProvisionPath(); }
    public void setProvision(String provision) { if(!isManual) getProvisionInstance().setProvisionPath(provision); }

    public boolean isCloudEnable() { return null==_cloud?false:getCloud().isEnable(); }
    public void setCloudEnable(boolean cloudEnable) { if(null!=_cloud) getCloud().setEnable(cloudEnable); }

    public String getCloudServer() { return null==_cloud?null:getCloud().getServer(); }
    public void setCloudServer(String cloudServer) { if(null!=_cloud) getCloud().setServer(cloudServer); }

    public Protocol getCloudProtocol() { return null==_cloud?null:getCloud().getProtocol(); }
    public void setCloudProtocol(Protocol protocol) { if(null!=_cloud) getCloud().setProtocol(protocol); }

    public String getCloudServerList() { return null==_cloud?null:getCloud().getServerList(); }
    public void setCloudServerList(String serverList) { if(null!=_cloud) getCloud().setServerList(serverList); }

    /**
     * Returns 0 without a cloud config, so it cannot be told apart from a configured zero timeout.
     */
    public int getCloudConnectTimeout() { return null==_cloud?0:getCloud().getConnectTimeout(); }
    public void setCloudConnectTimeout(int cloudConnectTimeout) {
        if(null!=_cloud) getCloud().setConnectTimeout(cloudConnectTimeout);
    }

    /**
     * Like the connect timeout, 0 here may mean either no cloud config or a configured zero.
     */
    public int getCloudServerTimeout() { return null==_cloud?0:getCloud().getServerTimeout(); }
    public void setCloudServerTimeout(int cloudServerTimeout){
        if(null!=_cloud) getCloud().setServerTimeout(cloudServerTimeout);
    }

    public boolean isNativeEnable() { return null==_native?false:getNative().isEnable(); }
    public void setNativeEnable(boolean nativeEnable) {
        if(null!=_native) getNative().setEnable(nativeEnable);
    }

    /**
     * Returns the list Native holds, or null for an online or manual param.
     */
    public List<NativeResource> getNativeResources() { return null==_native?null:getNative().getNativeResources(); }
    public void setNativeResources(List<NativeResource> nativeResources) {
        if(null!=_native) getNative().setNativeResources(nativeResources);
    }

    /**
     * VAD and prof accessors test isManual rather than null, because every typed constructor
     * creates both objects and only the manual path leaves them null.
     */
    public boolean isVadEnable() { return isManual?false:getVad().isVadEnable(); }
    public void setVadEnable(boolean vadEnable) {
        if(!isManual) getVad().setVadEnable(vadEnable);
    }


    public String getVadResPath() { return isManual?null:getVad().getVadPath(); }
    public void setVadResPath(String vadResPath) {
        if(!isManual) getVad().setVadPath(vadResPath);
    }

    public int getVadSpeechLowSeek() { return isManual?0:getVad().getSpeechLowSeek(); }
    public void setVadSpeechLowSeek(int vadSpeechLowSeek) {
        if(!isManual) getVad().setSpeechLowSeek(vadSpeechLowSeek);
    }

    public int getVadSampleRate() { return isManual?0:getVad().getSampleRate(); }
    public void setVadSampleRate(int vadSampleRate) {
        if(!isManual) getVad().setSampleRate(vadSampleRate);
    }

    public boolean isVadStrip() { return isManual?false:getVad().getStrip(); }
    public void setVadStrip(boolean vadStrip) {
        if(!isManual) getVad().setStrip(vadStrip);
    }

    public boolean isProfEnable() { return isManual?false:getProf().isEnable(); }
    public void setProfEnable(boolean profEnable) {
        if(!isManual) getProf().setEnable(profEnable);
    }

    public String getProfOutput() { return isManual?null:getProf().getOutput(); }
    public void setProfOutput(String profOutput) {
        if(!isManual) getProf().setOutput(profOutput);
    }

    /**
     * Online by default: a cloud config for a built-in server using Cloud's own timeouts, VAD off,
     * and empty key and provision to be filled through the setters before getCoreCreateParams.
     */
    public CoreCreateParam() {
        super();
        setNative(null);
        setOnline(true);
        setKey(new Key());
        setProvisionInstance(new Provision());
        setCloud(new Cloud("ws://cloud.lanvatia.com:8080"));
        setVad(new Vad(false));
        setProf(new Prof());
    }


    /**
     * Same online layout as the default, but with the caller's server, both timeouts and VAD
     * switch.
     */
    public CoreCreateParam(String server, int connectTimeout, int serverTimeout, boolean vadEnable) {
        super();
        setNative(null);
        setOnline(true);
        setKey(new Key());
        setProvisionInstance(new Provision());
        setCloud(new Cloud(server, connectTimeout, serverTimeout));
        setVad(new Vad(vadEnable));
        setProf(new Prof());
    }


    /**
     * Offline: no cloud config, and the resource list becomes the native config that
     * getSupportCoreTypes reads core types from.
     */
    public CoreCreateParam(List<NativeResource> resources, boolean vadEnable) {
        super();
        setCloud(null);
        setOnline(false);
        setKey(new Key());
        setNative(new Native(resources));
        setProvisionInstance(new Provision());
        setVad(new Vad(vadEnable));
        setProf(new Prof());
    }

    public CoreCreateParam(String jsonString) {
        super();
        isManual = true;
        // Stored before parsing, so even a string that fails to parse is returned verbatim by
        // getCoreCreateParams.
        setJsonConfig(jsonString);
        try {
            JSONObject config = new JSONObject(jsonString);
            // Online depends only on a top-level "cloud" key; a string holding only a "native"
            // object gives an offline param.
            setOnline(config.has("cloud"));
            if (config.has("appKey")) {
                // The credentials are copied into the parent's config, since the typed key getters
                // return null in manual mode.
                getConfig().setAppKey(config.getString("appKey"));
            }
            if (config.has("secretKey")) {
                getConfig().setSecretKey(config.getString("secretKey"));
            }
            if (config.has("userId")) {
                getConfig().setUserId(config.getString("userId"));
            }
        } catch (JSONException e) {
            // A parse failure is only printed; the online flag and the copied credentials keep
            // whatever values super() left them with.
            e.printStackTrace();
        }
    }

    // 将jsonObject中的所有键值复制到engineParams
    private void insertJson(JSONObject jsonObject) throws JSONException {
        // A sub-config that yields no JSON object adds nothing.
        if(null != jsonObject) {
            Iterator<String> iterator = jsonObject.keys();
            String key;
            while (iterator.hasNext()) {
                key = iterator.next();
                // put overwrites an existing name, so a name present in both Key's and Provision's
                // JSON ends up with Provision's value, since it is inserted second.
                engineParams.put(key, jsonObject.get(key));
            }
        }
    }

    @Override
    public String getCoreCreateParams() throws JSONException {
        // Manual mode returns the raw string untouched, ignoring all typed setters.
        if(null != jsonConfig) return jsonConfig;

        // A new object each call means the string always reflects the current setter values.
        engineParams = new JSONObject();

        if(null != _key) {
            insertJson(getKey().toJsonObject());
        }

        if(null != _provision) {
            insertJson(getProvisionInstance().toJsonObject());
        }

        if(null != _cloud) {
            // Key and provision fields sit at the top level, while cloud, native, VAD and prof are
            // nested under their own names. For example, an online param yields the flat
            // credential and provision fields plus "cloud", "vad" and "prof" objects, with no
            // "native".
            engineParams.put("cloud", getCloud().toJsonObject());
        }

        if(null != _native) {
            engineParams.put("native", getNative().toJsonObject());
        }

        if(null != _vad){
            // VAD supplies its creation-time form here rather than a general one.
            engineParams.put("vad", getVad().toCreateJsonObject());
        }

        if(null != _prof) {
            engineParams.put("prof", getProf().toJsonObject());
        }

        return engineParams.toString();
    }

    public CoreType[] getSupportCoreTypes(){
        // Cloud is checked first; the typed constructors never set both configs.
        if(null != _cloud) {
            // An online param always reports these seven types, whatever server is configured.
            return new CoreType[]{
                    CoreType.en_word_score,
                    CoreType.en_sent_score,
                    CoreType.en_pred_score,
                    CoreType.en_sent_syn,
                    CoreType.cn_word_score,
                    CoreType.cn_sent_score,
                    CoreType.cn_sent_syn,
            };

        } else if(null != _native) {
            List<NativeResource> resources = _native.getNativeResources();
            // Null means no core type is known: there are no native resources.
            if(null == resources || resources.isEmpty()) return null;

            // The array is sized to the resource list, so types follow resource order; two
            // resources give a two-element array.
            CoreType[] coreTypes = new CoreType[resources.size()];
            for (NativeResource resource : resources) {
                coreTypes[resources.indexOf(resource)] = resource.getCoreType();
            }
            return coreTypes;
        }

        // Reached in manual mode, where neither config exists, so the supported types are unknown.
        return null;
    }

    @Override
    public String getCoreLaunchParams() throws JSONException {
        // A creation param has no launch parameters, so every call fails and callers must use
        // getCoreCreateParams instead.
        throw new JSONException("Forbiddened.");
    }

}
