/*
 * Classifies a JSON result packet into a JsonResult type code by the keys it holds, returning 0
 * when none of the known shapes fits, and checks whether a string parses as a JSON object. The
 * static list collects the type strings of seven CoreType values.
 */
package com.lanvatia.cube.util;

import android.util.Log;

import com.lanvatia.core.CoreType;
import com.lanvatia.cube.output.JsonResult;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonResultUtil {

	private static List<String> supportedTypes = new ArrayList<String>();

	static {
		supportedTypes.add(CoreType.en_scne_exam.getType());
		supportedTypes.add(CoreType.en_prtl_exam.getType());
		supportedTypes.add(CoreType.en_oesy_exam.getType());
		supportedTypes.add(CoreType.en_q3a5_exam.getType());
		supportedTypes.add(CoreType.en_strn_exam.getType());
		supportedTypes.add(CoreType.en_pqan_exam.getType());
		supportedTypes.add(CoreType.en_pict_exam.getType());
	}

	public static int evaluateJsonType(JsonResult jsonResult) {
		if (null != jsonResult) {
			try {
				JSONObject jsonObject = new JSONObject(
						jsonResult.getJsonText());
				boolean isResultJson = jsonObject.has("result");
				// With 'eof' present, eof 1 gives an error if 'error' exists and a final
				// evaluation otherwise. Any other eof value gives evaluate when result.details
				// exists, segment for a result without details, and 0 when there is no result.
				if (jsonObject.has("eof")) {
					boolean isEof = jsonObject.getInt("eof") == 1;
					if (isEof) {
						// 结束包
						if (jsonObject.has("error")) {
							// 存在错误
							return JsonResult.JSON_ERROR;
						}
						// 结束包(非错误)
						return JsonResult.JSON_EVALUATE;
					} else {
						// 非结尾包
						if (isResultJson) {
							// 中间结果
							if (jsonObject.getJSONObject("result").has(
									"details")) {
								// 中间判定结果
								return JsonResult.JSON_EVALUATE;
							} else {
								// 中间没判定结果
								return JsonResult.JSON_SEGMENT;
							}
						} else {
							return 0;
						}
					}
				} else {
					// 非结尾包
					if (jsonObject.has("errId")) {
						// 存在错误
						return JsonResult.JSON_ERROR;
					} else if (jsonObject.has("vad_status") || jsonObject.has("sound_intensity")) {
						// A packet with both keys counts as VAD. One with neither key and no
						// 'errId' falls through to 0.
						if (jsonObject.has("vad_status")) {
							return JsonResult.JSON_VAD;
						} else {
							return JsonResult.JSON_SOUND;
						}
					}
				}
			} catch (JSONException e) {
				// A parse failure, including a non-integer 'eof', appends the current time in
				// milliseconds to the caller's JsonResult text before reporting an error.
				String timestamp = String.valueOf(System.currentTimeMillis());
				String jsonText = jsonResult.getJsonText() + timestamp;
				Log.d("timer", "evaluateJsonType: " + jsonText);
				jsonResult.setJsonText(jsonText);
				return JsonResult.JSON_ERROR;
			} catch (Exception e) {
				return 0;
			}
		}
		return 0;
	}

	public static boolean isValidJson(String json) {
		try {
			// Returns true only when the text parses as a JSON object, so a JSON array or a bare
			// value gives false.
			WeakReference<JSONObject> ref = new WeakReference<JSONObject>(
					new JSONObject(json));
			System.out.println("ref->" + ref);
		} catch (JSONException e) {
			return false;
		}
		return true;
	}

}
