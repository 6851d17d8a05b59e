/*
 * Holds the provision file path, taken from AIConfig.getProvisionFile() at construction.
 * toJsonObject emits {"provision": path} and throws when the path is null. In that case toString
 * returns Object's default string.
 */
package com.lanvatia.cube.pattern;

import com.lanvatia.AIConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provision信息
 * 
 * 
 */
public class Provision {
	private String provisionPath;

	public void setProvisionPath(String provisionPath) {
		this.provisionPath = provisionPath;
	}

	public String getProvisionPath() {
		return provisionPath;
	}

	private AIConfig mConfig;

	private AIConfig getConfig() {
		if (null == mConfig) {
			mConfig = AIConfig.getInstance();
			return mConfig;
		}
		return mConfig;
	}

	public Provision() {
		this.setProvisionPath(getConfig().getProvisionFile());
	}

	public JSONObject toJsonObject() throws JSONException {
		JSONObject jProvision = null;

		jProvision = new JSONObject();

		// Only null is rejected here. The file's existence on disk is not checked.
		if (null == this.getProvisionPath()) {
			throw new JSONException("provision file not exist!");
		}
		jProvision.put("provision", this.getProvisionPath());
		return jProvision;
	}

	/**
	 * 获取Provision信息的json格式字符串.
	 * 
	 * @return Provision信息的json格式字符串.
	 */
	@Override
	public String toString() {
		try {
			return toJsonObject().toString();
		} catch (Exception e) {
			// ignore
		}
		return super.toString();
	}
}
