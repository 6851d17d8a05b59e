/*
 * Adjusts the sub-scores inside the "result" object of an evaluation JSON so they agree with its
 * overall score. Only the four-argument process does any work, and only when score revision is
 * enabled and the rank is the 100-point scale. An overall of 0 forces each listed sub-score to 0,
 * and any other overall goes through gradeAdjustment. gradeAdjustment first scales overall,
 * accuracy and (for en_pred_score) pron by the configured relaxation factor, then caps or raises
 * the sub-scores according to the band the scaled overall falls in. The helpers edit resultObject
 * in place, so process returns the re-serialized root, and a parse failure returns the input
 * string as it was.
 */
package com.lanvatia.cube.policy;

import android.util.Log;

import com.lanvatia.AIConfig;
import com.lanvatia.core.CoreType;
import com.lanvatia.cube.pattern.Rank;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <br><b>Description:</b> 后处理中有关“准确度accuracy”相关的结果处理
 */
public class AccuracyPostProcess extends PostProcess {
	private static final String TAG = AccuracyPostProcess.class.getSimpleName();

	/**
	 * The single-argument form leaves the result untouched; callers need the four-argument form to
	 * get any adjustment.
	 */
	@Override
	public String process(String result) {
		return result;
	}

	@Override
	public String process(String jsonResult, CoreType coreType, Rank rank, boolean isOnline) {
		if (AIConfig.getInstance().isAndroidDebug()) {
			Log.d(TAG, String.format(Locale.getDefault(), "before process:%s", jsonResult));
		}
		
		// Null or empty input is passed back as is, before any parsing.
		if (null == jsonResult || "".equals(jsonResult)) {
			return jsonResult;
		}
		
		try {
			JSONObject jsonObject = new JSONObject(jsonResult);
			
			// A result without a "result" object has no scores to adjust, so the original string
			// is returned rather than a re-serialized copy.
			if (!jsonObject.has("result")) {
				return jsonResult;
			}
			
			JSONObject resultObject = jsonObject.getJSONObject("result");
			
			// A missing or non-numeric "overall" makes getInt throw; the outer catch then returns
			// the input unchanged.
			if (null != resultObject) {
				//100分标准
				int overall = resultObject.getInt("overall");
				// The zero test uses the overall as the engine sent it, before any relaxation
				// scaling; e.g. overall 0 with accuracy 35 yields accuracy 0, and pron is zeroed
				// only for en_pred_score.
				if (AIConfig.getInstance().isReviseScore() && rank == Rank.rank100) {
					if (0 == overall) {
						makeIntegrityZero(resultObject);
						makeAccuracyZero(resultObject);
						makeFluencyZero(resultObject);
						makeRhythmZero(resultObject);
						if (coreType == CoreType.en_pred_score) {
							makePronZero(resultObject);
						}
					} else {
						// A non-zero overall goes through scaling and banding, which can also
						// rewrite overall itself.
						gradeAdjustment(resultObject, coreType);
					}
				}
			}
			
			if (AIConfig.getInstance().isAndroidDebug()) {
				Log.d(TAG, String.format(Locale.getDefault(), "after process:%s", jsonObject.toString()));
			}
			
			// The helpers modified resultObject, which jsonObject still holds, so serializing the
			// root carries every change.
			return jsonObject.toString();
		} catch (Exception e) {
			if (AIConfig.getInstance().isAndroidDebug()) {
				Log.e(TAG, String.format(Locale.getDefault(), "process error:%s", e.getMessage()), e);
			}
		}
		
		return jsonResult;
	}

	/**
	 * Order matters: scaling runs first and the band is chosen from the scaled overall. Example
	 * with factor 1.2: overall 40 becomes 48, below 54, so accuracy 70 (scaled to 84) is capped to
	 * 48, and fluency, integrity and rhythm are capped the same way. Overall 70 becomes 84, at
	 * least 80, so a fluency of 65 is raised to 80. An overall landing in 54..79 leaves the
	 * sub-scores as they are apart from the scaling.
	 */
	private void gradeAdjustment(JSONObject resultObject, CoreType coreType) {
		try {
			//多倍松弛因子
			multiRelaxationFactor(resultObject, coreType);
			//获取总体分数
			int overall = resultObject.getInt("overall");
			//总体分数小于54分，对各分项分数低阶处理
			if (overall < 54) {
				if (AIConfig.getInstance().isAndroidDebug()) {
					Log.i(TAG, String.format(Locale.getDefault(), "overall less than %d", 54));
				}
				//准确度
				setMinimumAccuracy(resultObject, overall);
				//流利度
				setMinimumFluency(resultObject, overall);
				//完整度
				setMinimumIntegrity(resultObject, overall);
				//节奏
				setMinimumRhythm(resultObject, overall);
				//发音
				if (coreType == CoreType.en_pred_score) {
					setMinimumPron(resultObject, overall);
				}
			} else if (overall >= 80) { //总体分数大于等于80分，进行各分项分数分阶处理
				// The raise uses the fixed value 80 rather than overall, so each sub-score ends at
				// 80 or more whatever the overall above 80 is.
				if (AIConfig.getInstance().isAndroidDebug()) {
					Log.i(TAG, String.format(Locale.getDefault(), "overall great than or equal to %d", 80));
				}
				//准确度
				setMaximumAccuracy(resultObject, 80);
				//流利度
				setMaximumFluency(resultObject, 80);
				//完整度
				setMaximumIntegrity(resultObject, 80);
				//节奏
				setMaximumRhythm(resultObject, 80);
				//发音
				if (coreType == CoreType.en_pred_score) {
					setMaximumPron(resultObject, 80);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//优化accuracy项,accuracy不高于minimumScore
	private void setMinimumAccuracy(JSONObject resultObject, int minimumScore) {
		// Math.min means this can only lower accuracy: 70 with a limit of 48 gives 48, while 30
		// stays 30.
		try {
			if (resultObject.has("accuracy")) {
				resultObject.put("accuracy", Math.min(resultObject.getInt("accuracy"), minimumScore));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//优化accuracy项,accuracy不低于maximumScore
	private void setMaximumAccuracy(JSONObject resultObject, int maximumScore) {
		// Math.max means this can only raise accuracy: 72 with 80 gives 80, while 91 stays 91.
		try {
			if (resultObject.has("accuracy")) {
				resultObject.put("accuracy", Math.max(resultObject.getInt("accuracy"), maximumScore));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * fluency may arrive as an object with its own "overall" or as a plain number. getJSONObject
	 * throws JSONException for a number, and the catch then caps the number itself. An object
	 * without "overall" is left alone.
	 */
	private void setMinimumFluency(JSONObject resultObject, int minimumScore) {
		try {
			if (resultObject.has("fluency")) {
				JSONObject fluencyObject = resultObject.getJSONObject("fluency");
				if (null != fluencyObject && fluencyObject.has("overall")) {
					fluencyObject.put("overall", Math.min(fluencyObject.getInt("overall"), minimumScore));
				}
			}
		} catch (Exception e) {
			try {
				resultObject.put("fluency", Math.min(resultObject.getInt("fluency"), minimumScore));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * Uses the same two-shape handling as setMinimumFluency, raising the value instead of capping
	 * it.
	 */
	private void setMaximumFluency(JSONObject resultObject, int maximumScore) {
		try {
			if (resultObject.has("fluency")) {
				JSONObject fluencyObject = resultObject.getJSONObject("fluency");
				if (null != fluencyObject && fluencyObject.has("overall")) {
					fluencyObject.put("overall", Math.max(fluencyObject.getInt("overall"), maximumScore));
				}
			}
		} catch (Exception e) {
			try {
				resultObject.put("fluency", Math.max(resultObject.getInt("fluency"), maximumScore));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * Integrity is handled only as a plain number; a non-numeric value makes getInt throw and is
	 * left as it was.
	 */
	private void setMinimumIntegrity(JSONObject resultObject, int minimumScore) {
		try {
			if (resultObject.has("integrity")) {
				resultObject.put("integrity", Math.min(resultObject.getInt("integrity"), minimumScore));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setMaximumIntegrity(JSONObject resultObject, int maximumScore) {
		try {
			if (resultObject.has("integrity")) {
				resultObject.put("integrity", Math.max(resultObject.getInt("integrity"), maximumScore));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * rhythm uses the same object-or-number handling as fluency; here the fallback catches any
	 * Exception, not only JSONException.
	 */
	private void setMinimumRhythm(JSONObject resultObject, int minimumScore) {
		try {
			if (resultObject.has("rhythm")) {
				JSONObject rhythmObject = resultObject.getJSONObject("rhythm");
				if (null != rhythmObject && rhythmObject.has("overall")) {
					rhythmObject.put("overall", Math.min(rhythmObject.getInt("overall"), minimumScore));
				}
			}
		} catch (Exception e) {
			try {
				resultObject.put("rhythm", Math.min(resultObject.getInt("rhythm"), minimumScore));
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}

	private void setMaximumRhythm(JSONObject resultObject, int maximumScore) {
		try {
			if (resultObject.has("rhythm")) {
				JSONObject rhythmObject = resultObject.getJSONObject("rhythm");
				if (null != rhythmObject && rhythmObject.has("overall")) {
					rhythmObject.put("overall", Math.max(rhythmObject.getInt("overall"), maximumScore));
				}
			}
		} catch (Exception e) {
			try {
				resultObject.put("rhythm", Math.max(resultObject.getInt("rhythm"), maximumScore));
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}

	/**
	 * pron is only reached for en_pred_score, because the caller checks the core type before
	 * calling.
	 */
	private void setMinimumPron(JSONObject resultObject, int minimumScore) {
		try {
			if (resultObject.has("pron")) {
				resultObject.put("pron", Math.min(resultObject.getInt("pron"), minimumScore));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setMaximumPron(JSONObject resultObject, int maximumScore) {
		try {
			if (resultObject.has("pron")) {
				resultObject.put("pron", Math.max(resultObject.getInt("pron"), maximumScore));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 多倍松弛
	 */
	private void multiRelaxationFactor(JSONObject resultObject, CoreType coreType) {
		// Multiplies by the configured float factor, caps at 100 and truncates through the int
		// cast: overall 47 with factor 1.15 gives 54.05, stored as 54, and 90 with 1.2 gives 108,
		// stored as 100. Only overall, accuracy and en_pred_score's pron are scaled; fluency,
		// integrity and rhythm keep their engine values. A factor below 1 lowers the scores, and
		// an exception part-way leaves the keys already written scaled.
		try {
			float factor = AIConfig.getInstance().getRelaxationFactor();
			if (resultObject.has("overall")) {
				resultObject.put("overall", (int) Math.min(100, resultObject.getInt("overall") * factor));
			}
			if (resultObject.has("accuracy")) {
				resultObject.put("accuracy", (int) Math.min(100, resultObject.getInt("accuracy") * factor));
			}
			if (coreType == CoreType.en_pred_score) {
				if (resultObject.has("pron")) {
					resultObject.put("pron", (int) Math.min(100, resultObject.getInt("pron") * factor));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 处理core返回总体分数为0，但accuracy或者pron不为0
	 */
	private void makeAccuracyZero(JSONObject resultObject) {
		// Only positive values are reset, so zero or negative ones are kept; a non-numeric value
		// makes getInt throw and is skipped.
		try {
			if (resultObject.has("accuracy")) {
				if (resultObject.getInt("accuracy") > 0) {
					resultObject.put("accuracy", 0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void makePronZero(JSONObject resultObject) {
		try {
			if (resultObject.has("pron")) {
				if (resultObject.getInt("pron") > 0) {
					resultObject.put("pron", 0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * The value is tested by type: a nested object has its "overall" zeroed, a plain Integer is
	 * zeroed directly, and any other type, such as a decimal number, is left unchanged.
	 */
	private void makeFluencyZero(JSONObject resultObject) {
		try {
			if (resultObject.has("fluency")) {
				Object fluencyValue = resultObject.get("fluency");
				if (fluencyValue instanceof JSONObject) {
					JSONObject fluencyObject = resultObject.getJSONObject("fluency");
					if (fluencyObject.has("overall")) {
						if (fluencyObject.getInt("overall") > 0) {
							fluencyObject.put("overall", 0);
						}
					}
				} else if (fluencyValue instanceof Integer) {
					if (resultObject.getInt("fluency") > 0) {
						resultObject.put("fluency", 0);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void makeIntegrityZero(JSONObject resultObject) {
		try {
			if (resultObject.has("integrity")) {
				if (resultObject.getInt("integrity") > 0) {
					resultObject.put("integrity", 0);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Applies the same type-based handling as makeFluencyZero to rhythm.
	 */
	private void makeRhythmZero(JSONObject resultObject) {
		try {
			if (resultObject.has("rhythm")) {
				Object rhythmValue = resultObject.get("rhythm");
				if (rhythmValue instanceof JSONObject) {
					JSONObject rhythmObject = resultObject.getJSONObject("rhythm");
					if (rhythmObject.has("overall")) {
						if (rhythmObject.getInt("overall") > 0) {
							rhythmObject.put("overall", 0);
						}
					}
				} else if (rhythmValue instanceof Integer) {
					if (resultObject.getInt("rhythm") > 0) {
						resultObject.put("rhythm", 0);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
