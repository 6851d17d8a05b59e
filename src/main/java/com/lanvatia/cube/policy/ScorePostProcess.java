/*
 * Raises low per-character scores for common words in a 100-point evaluation result. process
 * parses the JSON and checks that the overall is positive, that the result's own rank equals the
 * 100-point rank and that the score-improvement setting is on. It then lifts each qualifying
 * detail's score into a random 70..84 range. The four-argument overload just delegates, so the
 * rank is taken from the JSON, not from the argument.
 */
package com.lanvatia.cube.policy;

import android.util.Log;

import com.lanvatia.AIConfig;
import com.lanvatia.core.CoreType;
import com.lanvatia.cube.pattern.Rank;
import com.lanvatia.cube.util.constant.CommonWordList;

import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <br><b>Description:</b> 分数后处理
 */
public class ScorePostProcess extends PostProcess {
	 	static final String TAG = ScorePostProcess.class.getSimpleName();

	    @Override 
	    public String process(String jsonResult) { 
	    	if (AIConfig.getInstance().isAndroidDebug()) {
				Log.d(TAG, String.format(Locale.getDefault(), "before process:%s", jsonResult));
			}
	    	
	    	if (null == jsonResult || "".equals(jsonResult)) {
	    		return jsonResult;
	    	}
	    	
			try {
				JSONObject jsonObject = new JSONObject(jsonResult);
				
				if (!jsonObject.has("result")) {
					return jsonResult;
				}
				
				JSONObject resultObject = jsonObject.getJSONObject("result");
				
				if (null == resultObject) {
					return jsonResult;
				}
				
				Random random = new Random();
				// A missing "rank", "overall" or "details" makes the getter throw JSONException,
				// and the catch then returns the input unchanged.
				int rank = resultObject.getInt("rank");
				if (resultObject.getInt("overall") > 0 
						&& Rank.rank100.rank() == rank 
						&& AIConfig.getInstance().getImproveScroe()) {
					JSONArray detailsArray = resultObject.getJSONArray("details");
					if (null != detailsArray) {
						int length = detailsArray.length();
						for (int i = 0; i < length; i++) {
							JSONObject detailObject = detailsArray.getJSONObject(i);
							String text = detailObject.getString("char");
							int score = detailObject.getInt("score");
							if (CommonWordList.isCommonWord(text) && score < 70) {
								// nextInt(15) returns 0..14, so a common word scored 55 becomes a
								// value from 70 to 84, while scores of 70 or more are kept; being
								// random, the same input can give different output.
								detailObject.put("score", 70 + random.nextInt(15));
							}
						}
					}
				}
				
				if (AIConfig.getInstance().isAndroidDebug()) {
					Log.d(TAG, String.format(Locale.getDefault(), "after process:%s", jsonObject.toString()));
				}
				
				return jsonObject.toString();
			} catch (JSONException e) {
				if (AIConfig.getInstance().isAndroidDebug()) {
					Log.e(TAG, String.format(Locale.getDefault(), "process error:%s", e.getMessage()), e);
				}
			}
	    	
	        return jsonResult;
	    }

	    @Override
	    public String process(String jsonResult, CoreType coreType, Rank rank, boolean isOnline) {
	    	return process(jsonResult);
	    }
}
