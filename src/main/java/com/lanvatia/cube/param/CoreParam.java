/*
 * Base for core parameter builders: it holds the online flag, a serial number and an optional raw
 * JSON config, and takes the CoreService singleton and its config when built. Subclasses produce
 * the create and launch JSON strings.
 */
package com.lanvatia.cube.param;

import com.lanvatia.AIConfig;
import com.lanvatia.core.CoreService;

import org.json.JSONException;

public abstract class CoreParam {

    /**
     * Field initialisers run in declaration order, so coreService is set before mConfig reads its
     * config.
     */
    protected CoreService coreService = CoreService.getInstance();

    protected String serialNumber;
    protected boolean isOnline;
    protected String jsonConfig;
    protected AIConfig mConfig = coreService.getConfig();

    public abstract String getCoreCreateParams() throws JSONException;

    public abstract String getCoreLaunchParams() throws JSONException;

    /**
     * Fetched once from CoreService when offline and then cached; online, it stays null unless set
     * explicitly.
     */
    public String getSerialNumber() {
        if (null == serialNumber && !isOnline()) {
            serialNumber = coreService.getSerialNumber(null);
        }
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public void setOnline(boolean isOnline) {
        this.isOnline = isOnline;
    }

    /**
     * Falls back to the AIConfig singleton when CoreService supplied no config.
     */
    public AIConfig getConfig() {
        if (null == mConfig)
            mConfig = AIConfig.getInstance();
        return mConfig;
    }

    public void setJsonConfig(String jsonConfig) {
        this.jsonConfig = jsonConfig;
    }

    public String getJsonConfig() {
        return jsonConfig;
    }
}
