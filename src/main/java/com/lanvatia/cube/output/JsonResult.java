/*
 * Wraps a JSON text and classifies it lazily: the first getJsonType call asks JsonResultUtil for
 * one of the JSON_ codes and caches it. getProcessResult pipes the text through PostProcess steps
 * and stores the final output.
 */
package com.lanvatia.cube.output;

import com.lanvatia.cube.policy.PostProcess;
import com.lanvatia.cube.util.JsonResultUtil;

import org.json.JSONObject;

public class JsonResult extends AbsResource{

	public static final int JSON_ERROR = 1;
	public static final int JSON_VAD = 2;
	public static final int JSON_SOUND = 3;
	public static final int JSON_SEGMENT = 4;
	public static final int JSON_EVALUATE = 5;
	private String jsonText;
	private int jsonType;
	private void setJsonType(int type){
		this.jsonType = type;
	}
	public int getJsonType(){
		// Zero marks "not yet evaluated", as no JSON_ code is zero; a zero result is re-evaluated
		// on every call.
		if (0 == jsonType){
			setJsonType(JsonResultUtil.evaluateJsonType(this));
		}
		return jsonType;
	}
	public String getJsonText() {
		return jsonText;
	}
	public void setJsonText(String jsonText) {
		this.jsonText = jsonText;
	}
	public JsonResult(String json){
		this.setJsonText(json);
	}

	/**
	 * is vad status 2
	 * 
	 * @return true, if the json has a "vad_status" of 2; false otherwise or
	 *         if the json can not be parsed
	 */
	public boolean isVadStatus2() {
		boolean result = false;
		try {
			JSONObject json = new JSONObject(this.jsonText);
			if (!json.has("vad_status")) {
				return result;
			}
			// getInt throws if the value is not numeric, which the catch turns into false.
			int vadStatus = json.getInt("vad_status");
			if (2 == vadStatus) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public String getProcessResult (PostProcess[] posts){
		// Each step gets the previous step's output, and the stored text is overwritten, so later
		// calls see processed text.
		for (PostProcess postProcess:posts){
			setJsonText(postProcess.process(getJsonText()));
		}
		return getJsonText();
	}
	
	@Override
	public String toString(){
		return jsonText;
	}
}
