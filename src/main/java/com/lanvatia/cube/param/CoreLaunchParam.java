/*
 * Builds the launch JSON for a scoring core. The constructors fill App, Audio, Vad, Result and
 * RequestWrapper parts from the online flag, the core type and the reference text, and
 * getCoreLaunchParams turns those parts into one JSON object. For the two Chinese core types, the
 * constructors convert the reference text to phonetic form and record or clear the original word
 * on the shared CoreService singleton. The JSON-string constructor sets manual mode: it creates no
 * parts, the accessors guarded by isManual return 0, null or false and ignore writes, and the
 * given string is returned as the launch parameters. The synthesis constructor drops result,
 * soundIntensityEnable and vad from the output.
 */
package com.lanvatia.cube.param;

import com.lanvatia.core.CoreService;
import com.lanvatia.core.CoreType;
import com.lanvatia.core.PhoneticCallback;
import com.lanvatia.cube.crash.InvalidCoreTypeException;
import com.lanvatia.cube.param.request.ScoreParam;
import com.lanvatia.cube.pattern.App;
import com.lanvatia.cube.pattern.Audio;
import com.lanvatia.cube.pattern.AudioCompress;
import com.lanvatia.cube.pattern.AudioType;
import com.lanvatia.cube.pattern.Continue;
import com.lanvatia.cube.pattern.Rank;
import com.lanvatia.cube.pattern.RefText;
import com.lanvatia.cube.pattern.RequestWrapper;
import com.lanvatia.cube.pattern.Result;
import com.lanvatia.cube.pattern.Vad;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Inherits isOnline, serialNumber, jsonConfig and the CoreService reference from CoreParam, and
 * adds the parts serialised by getCoreLaunchParams.
 */
public class CoreLaunchParam extends CoreParam {

    private App _app;

    private Audio _audio;

    private Vad _vad;

    /**
     * Holds the ScoreParam that getRequest, setRequest and the long run of forwarding accessors at
     * the end of the class read and write.
     */
    private RequestWrapper _request;

    /**
     * Written under "result" only outside synthesis mode; the synthesis constructor never creates
     * it.
     */
    private Result result;

    /**
     * Serialised as the integer 1 or 0, not as a JSON boolean.
     */
    private boolean _soundIntensityEnable;
    private CoreType coreType;
    /**
     * Keeps the text after any phonetic conversion in the five-argument constructor; the RefText
     * constructor never sets it, so getRefText then returns null.
     */
    private String _refText;
    /**
     * True only after the constructor that takes a synthesis resource string.
     */
    private boolean isSynParam;
    private int textMode;
    /**
     * Set only by the JSON-string constructor; in that mode every part field stays null.
     */
    private boolean isManual;

    private String chivoxrequestpath;

    public boolean isSynParam() {
        return isSynParam;
    }

    private void setSynParam(boolean isSynParam) {
        this.isSynParam = isSynParam;
    }

    private App getApp() {
        return _app;
    }

    private void setApp(App app) {
        this._app = app;
    }

    private Audio getAudio() {
        return _audio;
    }

    private void setAudio(Audio audio) {
        this._audio = audio;
    }

    private Vad getVad() {
        return _vad;
    }

    private void setVad(Vad vad) {
        this._vad = vad;
    }

    private RequestWrapper getRequestWrapper() {
        return _request;
    }

    private void setRequestWrapper(RequestWrapper request) {
        this._request = request;
    }

    private void setResult(Result result) {
        this.result = result;
    }

    private Result getResult() {
        return result;
    }

    public void setChivoxrequestpath(String chivoxrequestpath) {
        this.chivoxrequestpath = chivoxrequestpath;
    }

    public String getChivoxrequestpath() {
        return chivoxrequestpath;
    }

    /**
     * The isManual check comes before getRequestWrapper because the wrapper is null in manual
     * mode; the getters and setters down to setRequest follow the same pattern.
     */
    public float getPrecision() {
        return isManual ?
                0 : getRequestWrapper().getRequest().getPrecision();
    }

    /**
     * In manual mode the rank is silently dropped rather than stored anywhere.
     */
    public void setRank(Rank rank) {
        if (!isManual) getRequestWrapper().getRequest().setRank(rank);
    }

    public Rank getRank() {
        return isManual ?
                null : getRequestWrapper().getRequest().getRank();
    }

    public void setPrecision(float precision) {
        if (!isManual) getRequestWrapper().getRequest().setPrecision(precision);
    }

    public boolean isSoundIntensityEnable() {
        return _soundIntensityEnable;
    }

    public void setSoundIntensityEnable(boolean soundIntensityEnable) {
        this._soundIntensityEnable = soundIntensityEnable;
    }

    public void setCoreType(CoreType coreType) {
        this.coreType = coreType;
    }

    public CoreType getCoreType() {
        return coreType;
    }

    public void setRefText(String refText) {
        this._refText = refText;
    }

    public String getRefText() {
        return _refText;
    }

    /**
     * Written to the ScoreParam returned by getRequest, not to this class's textMode field.
     */
    public void setTextMode(int textMode) {
        this.getRequest().setTextMode(textMode);
    }

    public int getTextMode() {
        return this.getRequest().getTextMode();
    }

    public boolean isResultUseDetails() {
        return getResult().isUseDetails();
    }

    public void setResultUseDetails(boolean useDetails) {
        getResult().setUseDetails(useDetails);
    }

    /**
     * The user id lives on the App part built from the online flag in each non-manual constructor.
     */
    public String getAppUserId() {
        return isManual ?
                null : getApp().getUserId();
    }

    public void setAppUserId(String appUserId) {
        if (!isManual) getApp().setUserId(appUserId);
    }

    public AudioType getAudioType() {
        return isManual ?
                null : getAudio().getAudioType();
    }

    public void setAudioType(AudioType audioType) {
        if (!isManual) getAudio().setAudioType(audioType);
    }

    public int getAudioChannel() {
        return isManual ?
                0 : getAudio().getChannel();
    }

    public void setAudioChannel(int audioChannel) {
        if (!isManual) getAudio().setChannel(audioChannel);
    }

    public int getAudioSampleBytes() {
        return isManual ?
                0 : getAudio().getSampleBytes();
    }

    public void setAudioSampleBytes(int audioSampleBytes) {
        if (!isManual) getAudio().setSampleBytes(audioSampleBytes);
    }

    public int getAudioSampleRate() {
        return isManual ?
                0 : getAudio().getSampleRate();
    }

    public void setAudioSampleRate(int audioSampleRate) {
        if (!isManual) getAudio().setSampleRate(audioSampleRate);
    }

    public AudioCompress getAudioCompress() {
        return isManual ?
                null : getAudio().getCompress();
    }

    public void setAudioCompress(AudioCompress audioCompress) {
        if (!isManual) getAudio().setCompress(audioCompress);
    }

    public boolean isVadEnable() {
        return isManual ?
                false : getVad().isVadEnable();
    }

    public void setVadEnable(boolean vadEnable) {
        if (!isManual) getVad().setVadEnable(vadEnable);
    }

    public long getVadRefDuration() {
        return isManual ?
                0 : getVad().getRefDuration();
    }

    public void setVadRefDuration(long vadRefDuration) {
        if (!isManual) getVad().setRefDuration(vadRefDuration);
    }

    /**
     * Returns null in manual mode; getTextMode, setTextMode, getRes and setRes all reach the
     * ScoreParam through this method.
     */
    public ScoreParam getRequest() {
        return isManual ?
                null : getRequestWrapper().getRequest();
    }

    public void setRequest(ScoreParam request) {
        if (!isManual) getRequestWrapper().setRequest(request);
    }

    /**
     * Asynchronous variant of the converting constructor. A non-Chinese type throws before any
     * CoreService call; for example, cn_sent_score passes the check. The phonetic text arrives
     * later in the PhoneticCallback, and only then is the param built.
     */
    public static void initChineseParam(boolean isOnline, CoreType coreType, String refText
            , boolean vadEnable, final LaunchParamCallback callback) throws InvalidCoreTypeException {
        if (!isChineseCoreType(coreType)) throw new InvalidCoreTypeException("CoreType is not for chinese.");

        // As the converting constructor does: the text is remembered, and a server answer
        // replaces it with its origin, for ChinesePostProcess to label the details.
        CoreService.getInstance().setLastCnWord(refText);
        // The callback receives both the Chinese text and its phonetic form; only the phonetic
        // form is used.
        CoreService.getInstance().getChinesePhonetic(refText, new PhoneticCallback() {
            @Override
            public void callback(String chinese, String phonetic) {
                // A null callback is checked only here, after the lookup has run, so the word
                // stays recorded and no param is built.
                if (null == callback) return;

                // The phonetic constructor clears the remembered word, so it is put back.
                Object cnWord = CoreService.getInstance().getLastCnWord();
                // isPhonetic is passed as true, so the constructor uses the phonetic string as
                // refText without converting it again.
                CoreLaunchParam param = new CoreLaunchParam(
                        isOnline
                        , coreType
                        , true
                        , phonetic
                        , vadEnable);
                CoreService.getInstance().setLastCnWord(cnWord);
                callback.callback(param);
            }

        });
    }

    /**
     * Synthesis constructor: it creates no Vad or Result and does not convert Chinese text or
     * touch the recorded word. setRes must come after setRequestWrapper because it writes into the
     * wrapper's ScoreParam through getRequest.
     */
    public CoreLaunchParam(boolean isOnline, CoreType coreType, String refText, String synRes) {
        setSynParam(true);
        setOnline(isOnline);
        setApp(new App(isOnline));
        setAudio(new Audio());
        setCoreType(coreType);
        setRefText(refText);
        setRequestWrapper(new RequestWrapper(coreType, refText));
        setRes(synRes);
    }

    /**
     * Treats the text as already phonetic, so for a Chinese type the recorded word is cleared and
     * no conversion happens.
     */
    public CoreLaunchParam(boolean isOnline, CoreType coreType, String refText, boolean vadEnable) {
        // Default refText chinese, as phonetic
        this(isOnline, coreType, true, refText, vadEnable);
    }

    public CoreLaunchParam(
            boolean isOnline
            , CoreType coreType
            , boolean isPhonetic
            , String refText
            , boolean vadEnable) {

        // For cn_word_score and cn_sent_score, plain text is recorded and then replaced by the
        // synchronous phonetic lookup, while phonetic text clears the record. Other types leave
        // the recorded word as it was.
        if (isChineseCoreType(coreType)) {
            if (!isPhonetic) {
                coreService.setLastCnWord(refText);
                refText = coreService.getChinesePhonetic(refText);
            } else {
                coreService.setLastCnWord(null);
            }
        }

        setOnline(isOnline);
        setVad(new Vad(vadEnable));
        setApp(new App(isOnline));
        setAudio(new Audio());
        setResult(new Result());

        // Sound intensity starts off; setSoundIntensityEnable can turn it on before the launch
        // string is built.
        setSoundIntensityEnable(false);
        setCoreType(coreType);
        // Both the stored text and the wrapper receive the converted text, so getRefText returns
        // the phonetic form for Chinese input.
        setRefText(refText);
        setRequestWrapper(new RequestWrapper(coreType, refText));
    }

    /**
     * Takes a structured RefText, clears the recorded Chinese word for every core type and leaves
     * _refText null.
     */
    public CoreLaunchParam(boolean isOnline, CoreType coreType, RefText refText, boolean vadEnable) {
        setOnline(isOnline);
        setVad(new Vad(vadEnable));
        setApp(new App(isOnline));
        setAudio(new Audio());
        setResult(new Result());

        setSoundIntensityEnable(false);
        setCoreType(coreType);
        setRequestWrapper(new RequestWrapper(coreType, refText));

        coreService.setLastCnWord(null);
    }

    /**
     * Manual mode: no parts are created, so the launch string is exactly jsonConfig and the
     * guarded accessors fall back to their defaults.
     */
    public CoreLaunchParam(String jsonConfig) {
        isManual = true;
        setJsonConfig(jsonConfig);
        coreService.setLastCnWord(null);
    }

    /**
     * Adds one extra key and value to the request part through the wrapper.
     */
    public void appendRequest(String jsonName, Object jsonValue) {
        getRequestWrapper().appendRequest(jsonName, jsonValue);
    }

    // forbidden
    @Override
    public String getCoreCreateParams() throws JSONException {
        // Any call fails with JSONException, so callers must use getCoreLaunchParams.
        throw new JSONException("Forbiddened.");
    }

    @Override
    public String getCoreLaunchParams() throws JSONException {
        // Any non-null jsonConfig wins, including one set through setJsonConfig on a non-manual
        // instance, and the built parts are then ignored.
        if (null != jsonConfig) return jsonConfig;

        // Example: online, not synthesis, all parts set gives coreProvideType "cloud", app, audio,
        // result, request, soundIntensityEnable 0 and vad. Offline synthesis gives "native",
        // serialNumber, app, audio and request.
        JSONObject launchParamJson = new JSONObject();

        // coreProvideType
        launchParamJson.put(
                "coreProvideType"
                , isOnline() ? "cloud" : "native");

        // serial number
        if (!isOnline()) launchParamJson.put(
                "serialNumber", getSerialNumber());

        // app
        if (null != getApp()) launchParamJson.put(
                "app", getApp().toJsonObject());
        // audio
        if (null != getAudio()) launchParamJson.put(
                "audio", getAudio().toJsonObject());
        // result
        if (null != getResult() && !isSynParam()) launchParamJson.put(
                "result", getResult().toJsonObject());
        // request
        if (null != getRequestWrapper()) launchParamJson.put(
                "request", getRequestWrapper().toJsonObject());
        // soundIntensityEnable
        if (!isSynParam()) launchParamJson.put(
                "soundIntensityEnable", isSoundIntensityEnable() ? 1 : 0);
        // vad
        if (null != getVad() && !isSynParam()) launchParamJson.put(
                "vad", getVad().toLaunchJsonObject());

        return launchParamJson.toString();
    }

    /**
     * Only these two types count as Chinese, so every other type skips phonetic conversion and
     * word recording.
     */
    private static boolean isChineseCoreType(CoreType coreType) {
        return coreType == CoreType.cn_word_score
                || coreType == CoreType.cn_sent_score;
    }

    /**
     * The resource string is stored on the ScoreParam, which the synthesis constructor fills
     * through setRes.
     */
    public String getRes() {
        return getRequest().getRes();
    }

    public void setRes(String res) {
        getRequest().setRes(res);
    }

    /**
     * This and the remaining accessors forward straight to the wrapper's ScoreParam with no
     * isManual check.
     */
    public int getRelaxationFactorForEnWordScore() {
        return getRequestWrapper().getRequest().getRelaxationFactorForEnWordScore();
    }

    public void setRelaxationFactorForEnWordScore(int relaxationFactorForEnWordScore) {
        getRequestWrapper().getRequest().setRelaxationFactorForEnWordScore(relaxationFactorForEnWordScore);
    }

    public boolean isResultDetailsRawForEnWordScore() {
        return getRequestWrapper().getRequest().isResultDetailsRawForEnWordScore();
    }

    public void setResultDetailsRawForEnWordScore(boolean resultDetailsRawForEnWordScore) {
        getRequestWrapper().getRequest().setResultDetailsRawForEnWordScore(resultDetailsRawForEnWordScore);
    }

    public boolean isResultDetailsPhoneForEnWordScore() {
        return getRequestWrapper().getRequest().isResultDetailsPhoneForEnWordScore();
    }

    public void setResultDetailsPhoneForEnWordScore(boolean resultDetailsPhoneForEnWordScore) {
        getRequestWrapper().getRequest().setResultDetailsPhoneForEnWordScore(resultDetailsPhoneForEnWordScore);
    }

    public boolean isResultDetailsSymForEnWordScore() {
        return getRequestWrapper().getRequest().isResultDetailsSymForEnWordScore();
    }

    public void setResultDetailsSymForEnWordScore(boolean resultDetailsSymForEnWordScore) {
        getRequestWrapper().getRequest().setResultDetailsSymForEnWordScore(resultDetailsSymForEnWordScore);
    }

    public int getRelaxationFactorForEnSentScore() {
        return getRequestWrapper().getRequest().getRelaxationFactorForEnSentScore();
    }

    public void setRelaxationFactorForEnSentScore(int relaxationFactorForEnSentScore) {
        getRequestWrapper().getRequest().setRelaxationFactorForEnSentScore(relaxationFactorForEnSentScore);
    }

    public boolean isResultDetailsRawForEnSentScore() {
        return getRequestWrapper().getRequest().isResultDetailsRawForEnSentScore();
    }

    public void setResultDetailsRawForEnSentScore(boolean resultDetailsRawForEnSentScore) {
        getRequestWrapper().getRequest().setResultDetailsRawForEnSentScore(resultDetailsRawForEnSentScore);
    }

    public boolean isResultDetailsPhoneForEnSentScore() {
        return getRequestWrapper().getRequest().isResultDetailsPhoneForEnSentScore();
    }

    public void setResultDetailsPhoneForEnSentScore(boolean resultDetailsPhoneForEnSentScore) {
        getRequestWrapper().getRequest().setResultDetailsPhoneForEnSentScore(resultDetailsPhoneForEnSentScore);
    }

    public boolean isResultDetailsSymForEnSentScore() {
        return getRequestWrapper().getRequest().isResultDetailsSymForEnSentScore();
    }

    public void setResultDetailsSymForEnSentScore(boolean resultDetailsSymForEnSentScore) {
        getRequestWrapper().getRequest().setResultDetailsSymForEnSentScore(resultDetailsSymForEnSentScore);
    }

    /**
     * The continuous-speech flag and the connection arrays below are all read and written on the
     * same ScoreParam.
     */
    public boolean isResultUseContiSpeechForEnSentScore() {
        return getRequestWrapper().getRequest().isResultUseContiSpeechForEnSentScore();
    }

    public void setResultUseContiSpeechForEnSentScore(boolean resultUseContiSpeechForEnSentScore) {
        getRequestWrapper().getRequest().setResultUseContiSpeechForEnSentScore(resultUseContiSpeechForEnSentScore);
    }

    public boolean isContiSpeechUseOnlyContiForEnSentScore() {
        return getRequestWrapper().getRequest().isContiSpeechUseOnlyContiForEnSentScore();
    }

    public void setContiSpeechUseOnlyContiForEnSentScore(boolean useOnlyContiForEnSentScore) {
        getRequestWrapper().getRequest().setContiSpeechUseOnlyContiForEnSentScore(useOnlyContiForEnSentScore);
    }

    /**
     * The array is passed through as given, with no copy made in this class.
     */
    public Continue[] getContiSpeechConnForEnSentScore() {
        return getRequestWrapper().getRequest().getContiSpeechConnForEnSentScore();
    }

    public void setContiSpeechConnForEnSentScore(Continue[] contiSpeechConnForEnSentScore) {
        getRequestWrapper().getRequest().setContiSpeechConnForEnSentScore(contiSpeechConnForEnSentScore);
    }

    public Continue[] getContiSpeechNoConnForEnSentScore() {
        return getRequestWrapper().getRequest().getContiSpeechNoConnForEnSentScore();
    }

    public void setContiSpeechNoConnForEnSentScore(Continue[] contiSpeechNoConnForEnSentScore) {
        getRequestWrapper().getRequest().setContiSpeechNoConnForEnSentScore(contiSpeechNoConnForEnSentScore);
    }

    /**
     * The client-params flags below go to the ScoreParam for the prediction-score core type.
     */
    public boolean isClientParamsExtSubitemRank4ForEnPredScore() {
        return getRequestWrapper().getRequest().isClientParamsExtSubitemRank4ForEnPredScore();
    }

    public void setClientParamsExtSubitemRank4ForEnPredScore(boolean clientParamsExtSubitemRank4ForEnPredScore) {
        getRequestWrapper().getRequest().setClientParamsExtSubitemRank4ForEnPredScore(clientParamsExtSubitemRank4ForEnPredScore);
    }

    public boolean isClientParamsExtWordDetailsForEnPredScore() {
        return getRequestWrapper().getRequest().isClientParamsExtWordDetailsForEnPredScore();
    }

    public void setClientParamsExtWordDetailsForEnPredScore(boolean clientParamsExtWordDetailsForEnPredScore) {
        getRequestWrapper().getRequest().setClientParamsExtWordDetailsForEnPredScore(clientParamsExtWordDetailsForEnPredScore);
    }

    public boolean isClientParamsExtPhnDetailsForEnPredScore() {
        return getRequestWrapper().getRequest().isClientParamsExtPhnDetailsForEnPredScore();
    }

    public void setClientParamsExtPhnDetailsForEnPredScore(boolean clientParamsExtPhnDetailsForEnPredScore) {
        getRequestWrapper().getRequest().setClientParamsExtPhnDetailsForEnPredScore(clientParamsExtPhnDetailsForEnPredScore);
    }

    public boolean isClientParamsExtCurSntForEnPredScore() {
        return getRequestWrapper().getRequest().isClientParamsExtCurSntForEnPredScore();
    }

    public void setClientParamsExtCurSntForEnPredScore(boolean clientParamsExtCurSntForEnPredScore) {
        getRequestWrapper().getRequest().setClientParamsExtCurSntForEnPredScore(clientParamsExtCurSntForEnPredScore);
    }

    /**
     * The string is stored on the ScoreParam as given; this class does not check it.
     */
    public String getLmForEnPredScore() {
        return getRequestWrapper().getRequest().getLmForEnPredScore();
    }

    public void setLmForEnPredScore(String lmForEnPredScore) {
        getRequestWrapper().getRequest().setLmForEnPredScore(lmForEnPredScore);
    }

    public String getQidForEnPredScore() {
        return getRequestWrapper().getRequest().getQidForEnPredScore();
    }

    public void setQidForEnPredScore(String qidForEnPredScore) {
        getRequestWrapper().getRequest().setQidForEnPredScore(qidForEnPredScore);
    }

}
