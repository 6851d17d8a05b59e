/*
 * Attaches the Chinese character text to each per-character entry of an evaluation result, as a
 * "cnword" field in result.details. The text comes from CoreService's last Chinese word, which is
 * either a JSONObject holding "chn_input" and a "pinyin" array or a plain String. In the object
 * form each pinyin entry is split into character/syllable pairs; in the string form the normalized
 * text is split into UTF-16 units. In both cases the fields are written only when the count
 * matches the number of details, and a failure falls back to returning the input string.
 */
package com.lanvatia.cube.policy;

import android.text.SpannableString;
import android.util.Log;

import com.lanvatia.AIConfig;
import com.lanvatia.core.CoreService;
import com.lanvatia.cube.util.CnTextNormalizer;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <br><b>Description:</b> 汉语后处理
 */
public class ChinesePostProcess extends PostProcess {
	private static final String TAG = ChinesePostProcess.class.getSimpleName();

	@Override
	public String process(String jsonResult) {
		if (AIConfig.getInstance().isAndroidDebug()) {
			Log.d(TAG, String.format(Locale.getDefault(), "before process:%s", jsonResult));
		}
		
		// Reads shared state from the CoreService singleton, so the labels fit only if that word
		// belongs to the same evaluation as jsonResult.
		Object cnWord = CoreService.getInstance().getLastCnWord();
		
		// With no stored word there is nothing to attach.
		if (null == cnWord) {
			return jsonResult;
		}
		
		if (cnWord instanceof JSONObject) {
			try {
				JSONObject jsonWord = (JSONObject) cnWord;
				SpannableString cnText = null;
				if (jsonWord.has("chn_input")) {
					cnText = new SpannableString(CnTextNormalizer.normalize(jsonWord.getString("chn_input")));
				}
				JSONArray jsonPinyin = null;
				if (jsonWord.has("pinyin")) {
					jsonPinyin = jsonWord.getJSONArray("pinyin");
				}
				// Both chn_input and the pinyin array are required; if either is missing the input
				// is returned as is.
				if (null == cnText || null == jsonPinyin) {
					return jsonResult;
				}
				
				JSONObject rootObject = new JSONObject(jsonResult);
				JSONArray jsonDetails = null;
				if (rootObject.has("result")) {
					JSONObject resultObject = rootObject.getJSONObject("result");
					if (resultObject.has("details")) {
						jsonDetails = resultObject.getJSONArray("details");
					}
				}
				// An absent or empty details array leaves nothing to label.
				if (null == jsonDetails || 0 == jsonDetails.length()) {
					return jsonResult;
				}
				List<CharPair> cpList = new LinkedList<CharPair>();
				// Each pinyin entry is an object whose keys are text and whose values are
				// space-separated syllables. A single word-character key (matching \w, e.g. "A")
				// is paired once with every syllable. A longer key is split per UTF-16 unit and
				// the k-th unit is paired with the k-th syllable, e.g. "你好" with "ni3 hao3" gives
				// (你, ni3) and (好, hao3); fewer syllables than units throws and ends in the outer
				// catch. A one-unit non-word key is paired with the whole value.
				for (int i = 0; i < jsonPinyin.length(); i++) {
					JSONObject jsonObject = jsonPinyin.getJSONObject(i);
					JSONArray jsonArray = jsonObject.names();
					for (int j = 0; j < jsonArray.length(); j++) {
						String key = jsonArray.getString(j).trim();
						String value = jsonObject.getString(key).trim();
						if (key.matches("\\w")) {
							for (int k = 0; k < value.split("\\s+").length; k++) {
								cpList.add(new CharPair(key, value.split("\\s+")[k]));
							}
							continue;
						}
						SpannableString ss = new SpannableString(key);
						if (ss.length() > 1) {
							for (int k = 0; k < ss.length(); k++) {
								cpList.add(new CharPair(ss.subSequence(k, k + 1).toString(), value.split("\\s+")[k]));
							}
						} else {
							cpList.add(new CharPair(key, value));
						}
					}
				}
				// On a count mismatch no labels are written, but the re-serialized result is still
				// returned, without "cnword" fields.
				if (cpList.size() == jsonDetails.length()) {
					for (int i = 0; i < jsonDetails.length(); i++) {
						JSONObject jsonObject = jsonDetails.getJSONObject(i);
						jsonObject.put("cnword", cpList.get(i).getText());
					}
				}
				return rootObject.toString();
			} catch (Exception e) {
				if (AIConfig.getInstance().isAndroidDebug()) {
					Log.e(TAG, "", e);
				}
			}
		} else {
			// Any word that is not a JSONObject is handled as a String and normalized the same way
			// as chn_input.
			String text = CnTextNormalizer.normalize((String) cnWord);
			
			try {
				String[] segText = cnwordSplit(text);
				JSONObject jsonObject = new JSONObject(jsonResult);
				
				if (jsonObject.has("result")) {
					JSONObject resultObject = jsonObject.getJSONObject("result");
					if (resultObject.has("details")) {
						JSONArray jsonArray = resultObject.getJSONArray("details");
						// Labels are written only when the UTF-16 unit count equals the detail
						// count, e.g. "你好" against two details gives "你" and "好".
						if (segText.length == jsonArray.length()) {
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject detailObject = jsonArray.getJSONObject(i);
								if (i <= segText.length) {
									detailObject.put("cnword", segText[i]);
								}
							}
						}
					}
				}
				
				if (AIConfig.getInstance().isAndroidDebug()) {
					Log.d(TAG, String.format(Locale.getDefault(), "after process:%s", jsonObject.toString()));
				}
				
				return jsonObject.toString();
			} catch (Exception e) {
				if (AIConfig.getInstance().isAndroidDebug()) {
					Log.e(TAG, String.format(Locale.getDefault(), "process error:%s", e.getMessage()), e);
				}
			}
		}
		
		return jsonResult;
	}
	/**
	 * 按UTF-16编码单元逐字切分
	 */
	private String[] cnwordSplit(String cnwords) {
		// Encoding to UTF-16BE gives two bytes per char, so each byte pair decodes back to one
		// UTF-16 unit; a character outside the Basic Multilingual Plane is therefore split into
		// its two surrogate halves. Null or empty input, or an encoding failure, yields a
		// one-element array holding the input itself.
		String[] ret = null;
		
		if (null == cnwords || "".equals(cnwords)) {
			return new String[] {cnwords};
		}
		
		try {
			byte[] utf16 = cnwords.getBytes("UTF-16BE");
			// An odd byte count falls back to the whole string as a single segment.
			if (0 == utf16.length % 2) {
				ret = new String[utf16.length / 2];
				byte[] dst = new byte[2];
				for (int i = 0; i < ret.length; i++) {
					dst[0] = utf16[i * 2];
					dst[1] = utf16[i * 2 + 1];
					ret[i] = new String(dst, 0, 2, "UTF-16BE");
				}
			} else {
				return new String[] {cnwords};
			}
		} catch (Exception e) {
			e.printStackTrace();
			return new String[] {cnwords};
		}
		
		return ret;
	}
	
	/**
	 * Holds one character, or a word-character key, with its pinyin syllable; only the text is
	 * read when labelling.
	 */
	private class CharPair {
		private String text;
		private String pinyin;
		
		private CharPair(String text, String pinyin) {
			setText(text);
			setPinyin(pinyin);
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getPinyin() {
			return pinyin;
		}

		public void setPinyin(String pinyin) {
			this.pinyin = pinyin;
		}
		@Override
		public String toString() {
			return new StringBuilder().append(getText()).append("---").append(getPinyin()).toString();
		}
	}
}
