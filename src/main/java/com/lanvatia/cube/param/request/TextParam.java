/*
 * Adds a refText entry to the parent's scoring JSON: the JSON of a RefText object in text mode,
 * otherwise the plain reference string.
 */
package com.lanvatia.cube.param.request;

import com.lanvatia.cube.pattern.RefText;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打分（文本模式）
 */
public class TextParam extends ScoreParam {

	private boolean isInTextMode;
	private RefText textModeRefText;
	
	public boolean isInTextMode() {
		return isInTextMode;
	}

	public void setInTextMode(boolean isTextMode) {
		this.isInTextMode = isTextMode;
	}

	/**
	 * 获取打分文本
	 * @return RefText
	 */
	public RefText getTextModeRefText() {
		return textModeRefText;
	}

	/**
	 * 设置打分文本
	 * @param textModeRefText
	 */
	public void setTextModeRefText(RefText textModeRefText) {
		this.textModeRefText = textModeRefText;
	}
	
	/**
	 * 转换成jsonobject
	 */
	@Override
	public JSONObject toJsonObject(){
		
		// If the parent returns null, or text mode is on with no RefText set, the call below
		// throws a NullPointerException, which the JSONException handler does not catch.
		JSONObject jsonObject = super.toJsonObject();
		try {
			if(isInTextMode()){
				jsonObject.put("refText", getTextModeRefText().toJsonObject());
			}else{
				jsonObject.put("refText", getRefText());
			}
		} catch (JSONException e) {
			return null;
		}
		return jsonObject;
	}

}
