/*
 * Describes the reference text to be scored, in one of three shapes: a TextProns, a WordList, or
 * plain fields (qid, role, an lm sentence list, para and question). toJsonObject picks the first
 * shape that is set, in that order, and delegates to it. For the plain fields, it writes only the
 * ones that are non-null. The string constructor parses either JSON text with prons (text mode 3)
 * or the space-separated word:pron format into a WordList.
 */
package com.lanvatia.cube.pattern;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 参评文本信息，其中包含分词后的结果信息
 * 
 * 
 */
public class RefText {
	/**
	 * 问题编号
	 */
	private String qid;
	/**
	 * 评测的角色
	 */
	private String role;
	/**
	 * 混合评测的句子列表
	 */
	private List<LmText> lmTextList;
	/**
	 * 段落
	 */
	private String para;
	/**
	 * 问题
	 */
	private String question;
	private WordList wordList;
	/**
	 * 文本与音标一起的结构
	 */
	private TextProns textProns;

	public String getQid() {
		return qid;
	}

	public void setQid(String qid) {
		this.qid = qid;
	}

	public String getRole() {
		return role;
	}

	public void setRole(String role) {
		this.role = role;
	}

	public List<LmText> getLmTextList() {
		return lmTextList;
	}

	public void setLmTextList(List<LmText> lmTextList) {
		this.lmTextList = lmTextList;
	}

	public String getPara() {
		return para;
	}

	public void setPara(String para) {
		this.para = para;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	/**
	 * 获取参评文本分词结果.
	 * 
	 * @return 参评文本分词结果，如果对象为null表示未设置。
	 */
	public WordList getWordList() {
		return wordList;
	}

	public void setWordList(WordList wordList) {
		this.wordList = wordList;
	}

	public TextProns getTextProns() {
		return textProns;
	}

	public void setTextProns(TextProns textProns) {
		this.textProns = textProns;
	}

	public RefText() {
	}

	public RefText(String qid, String role, List<LmText> lmTextList,
			String para, String question) {
		this.setQid(qid);
		this.setRole(role);
		this.setLmTextList(lmTextList);
		this.setPara(para);
		this.setQuestion(question);
	}

	public RefText(WordList wordList) {
		this.setWordList(wordList);
	}

	public RefText(TextProns textProns) {
		this.setTextProns(textProns);
	}

	/**
	 * 构建参评文本对象的实例.
	 * 
	 * @param formatWordList
	 *            包含参评词以及发音信息的字符串：<br/>
	 *            多个参评词用空格分割，每个参评词格式为 参评词:发音1_发音2_..._发音n，
	 *            每个发音由多个音标用“-”连接组成，例如：have:hh-ae-v_hh-ax-v
	 */
	public RefText(String formatWordList) {
		this(formatWordList, false);
	}
	
	/**
	 * When isTextMode3 is true, the input must be JSON shaped as {"text":...,
	 * "prons":[[phoneme,...],...]}. Otherwise it must be "word:p1-p2_p3 word2:...".
	 */
	public RefText(String formatText, boolean isTextMode3) {
		if (isTextMode3) {
			TextProns textProns = new TextProns();
			try {
				JSONObject jObject = new JSONObject(formatText);
				// text类型
				textProns.setText(jObject.getString("text"));

				// pron类型
				JSONArray jProns = jObject.getJSONArray("prons");
				if (null != jProns && jProns.length() > 0) {
					Pron[] prons = new Pron[jProns.length()];
					for (int index = 0; index < jProns.length(); ++index) {
						JSONArray jPron = jProns.getJSONArray(index);
						// An empty inner array leaves its slot null. For example, [["a"],[]] gives
						// prons[1] == null.
						if (0 < jPron.length()) {
							Pron pron = new Pron();

							String[] phonemes = new String[jPron.length()];
							for (int phonemeIndex = 0; phonemeIndex < jPron.length(); ++phonemeIndex) {
								phonemes[phonemeIndex] = jPron.getString(phonemeIndex);
							}

							pron.setPhoneme(phonemes);
							prons[index] = pron;
						}
					}
					textProns.setProns(prons);
				}

				this.setTextProns(textProns);
			} catch (JSONException e) {
				// A parse failure still stores the partly filled TextProns. toJsonObject then
				// takes that branch even when the text is missing.
				this.setTextProns(textProns);
			}
		} else {
			if (null != formatText) {
				// split drops trailing empty strings, so input made only of spaces gives length 0.
				// "" gives [""], which then fails the ":" check. A double space yields an empty
				// token, which aborts parsing.
				String[] wps = formatText.split(" ");
				if (0 == wps.length) {
					return;
				}

				WordPron[] wordProns = new WordPron[wps.length];
				for (int i = 0; i < wps.length; ++i) {
					String[] wp = wps[i].split(":");
					// Any malformed token aborts the whole parse without setting wordList. With
					// every other field null, toJsonObject then returns {}.
					if (wp.length != 2) {
						return;
					}
					String word = wp[0];
					String[] sp = wp[1].split("_");
					if (0 == sp.length) {
						return;
					}
					Pron[] prons = new Pron[sp.length];
					for (int j = 0; j < sp.length; ++j) {
						String jsp = sp[j];
						// For example, "have:hh-ae-v_hh-ax-v" gives the word "have" with two
						// Prons: [hh,ae,v] and [hh,ax,v].
						Pron pron = new Pron(jsp.split("-"));
						prons[j] = pron;
					}
					wordProns[i] = new WordPron(word, prons);
				}
				this.setWordList(new WordList(wordProns));
			}
		}
	}

	public JSONObject toJsonObject() {
		try {
			// textProns takes precedence over wordList, and either one hides all the plain fields.
			if (null != this.getTextProns()) {
				return textProns.toJsonObject();
			} else if (null != this.getWordList()) {
				return wordList.toJsonObject();
			} else {
				JSONObject jRefText = new JSONObject();
				if (null != this.getQid()) {
					jRefText.put("qid", this.getQid());
				}
				if (null != role) {
					jRefText.put("role", this.getRole());
				}
				if (null != this.getLmTextList()) {
					JSONArray jLmTextJsonArray = new JSONArray();
					for (LmText lmText : lmTextList) {
						// LmText.toJsonObject returns null if it fails internally, so an entry
						// here can be null.
						jLmTextJsonArray.put(lmText.toJsonObject());
					}
					jRefText.put("lm", jLmTextJsonArray);
				}
				if (null != this.getPara()) {
					jRefText.put("para", this.getPara());
				}
				if (null != this.getQuestion()) {
					jRefText.put("question", this.getQuestion());
				}
				return jRefText;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// null is returned only after an exception has been caught and printed.
		return null;
	}
}
