/*
 * Holds the options for one scoring request and turns them into a JSONObject through toJsonObject,
 * which reads every value back through the getters. The plain setters only store values, while
 * setPrecision and setTextMode check the value on the way in. The core type string chooses between
 * two request layouts: "en.comm.cont" gets a standard object and a result object of use_* values,
 * and every other type gets precision, textMode and a use_details result. The ForEnWordScore,
 * ForEnSentScore and ForEnPredScore accessors reach the settings of those subclasses through a
 * ScoreParam reference and fall back to defaults on any other instance.
 */
package com.lanvatia.cube.param.request;

import com.lanvatia.AIConfig;
import com.lanvatia.core.CoreType;
import com.lanvatia.cube.pattern.Continue;
import com.lanvatia.cube.pattern.Rank;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONObject;

/**
 * 打分参数
 * 
 */
public class ScoreParam {

	/**
	 * toJsonObject here does not write this value; TextParam adds it under refText when it is not
	 * in text mode.
	 */
	private String refText;
	/**
	 * Must be set before toJsonObject, because its getType() string decides the request layout; if
	 * it is null, toJsonObject returns null.
	 */
	private CoreType coreType;
	/**
	 * Must also be set before toJsonObject, which writes rank() under the rank key; if it is null,
	 * toJsonObject returns null.
	 */
	private Rank rank;
	private String userId;
	private String res;
	/**
	 * Sent as result.use_details, with 1 for true and 0 for false, and only for core types other
	 * than en.comm.cont.
	 */
	private boolean useDetails;
	private String keyWords;
	/**
	 * type and url go into the standard object, and only for the en.comm.cont core type.
	 */
	private String type;
	private String url;
	/**
	 * The five use_* values are copied unchanged into the result object, and only for the
	 * en.comm.cont core type.
	 */
	private int use_speed;
	private int use_wrd_list;
	private int use_energy;
	private int use_dim_score;
	private int use_tone;
	/**
	 * Sent as attachAudioUrl, 1 or 0, for every core type.
	 */
	private boolean attachAudioUrl;
	/**
	 * Stays 0 until setTextMode receives 0, 1 or 3.
	 */
	private int textMode;
	/**
	 * Stays 0.0 until setPrecision succeeds, because the setter only admits 0.5 and 1.0, so an
	 * unset value goes out as 0.0 for non-cont core types.
	 */
	private float precision;
	private boolean robust;

	/**
	 * Null until the first addExtension call; its entries are copied as extra top-level keys at
	 * the end of toJsonObject.
	 */
	private Map<String, Object> extension;
	
	private AIConfig mConfig;
 
	
	/**
	 * Fetches AIConfig.getInstance() on the first call and keeps it in mConfig, so later calls
	 * return the same object without asking again.
	 */
	protected AIConfig getConfig() {
		if(null == mConfig){
			mConfig = AIConfig.getInstance();
		}
		return mConfig;
	}
	
	
	/**
	 * 获取评测内核
	 * @return
	 */
	public CoreType getCoreType() {
		return coreType;
	}

	/**
	 * 设置评测内核
	 * @param coreType
	 */
	public void setCoreType(CoreType coreType) {
		this.coreType = coreType;
	}

	/**
	 * 获取打分文本
	 * @return 文本字符串
	 */
	public String getRefText() {
		return refText;
	}

	/**
	 * 设置打分文本
	 * @param refText
	 */
	public void setRefText(String refText) {
		this.refText = refText;
	}

	public Rank getRank() {
		return rank;
	}

	public void setRank(Rank rank) {
		this.rank = rank;
	}

	/**
	 * 获取用户 ID
	 * @return string
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * 设置用户ID
	 * @param userId
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * 获取评测资源
	 * @return
	 */
	public String getRes() {
		return res;
	}

	/**
	 * 设置评测资源
	 * @param res
	 */
	public void setRes(String res) {
		this.res = res;
	}

	/**
	 * 是否获取音频地址
	 * @return
	 */
	public boolean getAttachAudioUrl() {
		return attachAudioUrl;
	}

	/**
	 * 获取 UseDetails
	 * @return
	 */
	public boolean getUseDetails() {
		return useDetails;
	}

	/**
	 * 设置UseDetails
	 * @param useDetails
	 */
	public void setUseDetails(boolean useDetails) {
		this.useDetails = useDetails;
	}

	/**
	 * 获取 use_speed
	 * @return
	 */
	public int getUse_speed() {
		return use_speed;
	}

	/**
	 * 设置use_speed
	 * @param use_speed
	 */
	public void setUse_speed(int use_speed) {
		this.use_speed = use_speed;
	}
	
	/**
	 * 获取 use_wrd_list
	 * @return
	 */
	public int getUse_wrd_list() {
		return use_wrd_list;
	}

	/**
	 * 设置use-wrd-list
	 * @param use_wrd_list
	 */
	public void setUse_wrd_list(int use_wrd_list) {
		this.use_wrd_list = use_wrd_list;
	}
	
	/**
	 * 获取 use_energy
	 * @return
	 */
	public int getUse_engrgy() {
		return use_energy;
	}

	/**
	 * 设置use-energy
	 * @param use_energy
	 */
	public void setUse_engrgy(int use_energy) {
		this.use_energy = use_energy;
	}
	
	/**
	 * 获取 use_dim_score
	 * @return
	 */
	public int getUse_dim_score() {
		return use_dim_score;
	}

	/**
	 * 设置use_dim_score
	 * @param use_dim_score
	 */
	public void setUse_dim_score(int use_dim_score) {
		this.use_dim_score = use_dim_score;
	}
	
	/**
	 * 获取 use_tone
	 * @return
	 */
	public int getUse_tone() {
		return use_tone;
	}

	/**
	 * 设置use_tone
	 * @param use_tone
	 */
	public void setUse_tone(int use_tone) {
		this.use_tone = use_tone;
	}
	
   
	/**
	 * 获取type
	 * @return
	 */
	public String getType() {
		return type;
	}

	/**
	 * 设置type
	 * @param type
	 */
	public void setType(String type) {
		this.type = type;
	}
	
	/**
	 * 获取url
	 * @return
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * 设置url
	 * @param url
	 */
	public void setUrl(String url) {
		this.url = url;
	}
	
	
	
	/**
	 * 获取 keyWords
	 * @return
	 */
	public String getkeyWords() {
		return keyWords;
	}

	/**
	 * 设置keyWords
	 * @param keyWords
	 */
	public void setkeyWords(String keyWords) {
		this.keyWords = keyWords;
	}
	
	/**
	 * 获取 robust
	 * @return
	 */
	public boolean getrobust() {
		return robust;
	}
	
	/**
	 * 设置是否获取音频地址
	 * @param attachAudioUrl
	 */
	public void setAttachAudioUrl(boolean attachAudioUrl) {
		this.attachAudioUrl = attachAudioUrl;
	}
	
	/**
	 * 设置robust
	 * @param robust
	 */
	public void setRobust(boolean robust) {
		this.robust = robust;
	}
	
	/**
	 * 获取打分精度
	 * @return
	 */
	public float getPrecision() {
		return precision;
	}

	/**
	 * 设置打分精度 0.5或1
	 * @param precision
	 */
	public void setPrecision(float precision) {
		// The comparison is exact, so a value such as 0.49f or 0.75f throws and leaves the
		// previous precision in place.
		if(0.5f != precision && 1.0f != precision){
			throw new IllegalArgumentException("Invalid precision.");
		}
		this.precision = precision;
	}

	/**
	 * 扩展配置项
	 * @param name 配置项名字
	 * @param content 配置内容
	 */
	public void addExtension(String name, Object content){
		// The map is created on demand; a later call with the same name replaces the earlier
		// content, because a HashMap keeps one value per key.
		if(null == extension){
			extension = new HashMap<String, Object>();
		}
		extension.put(name, content);
	}
	
	/**
	 * 设置 textmode 值
	 * @param textMode
	 */
	public void setTextMode(int textMode){
		// Any other value is ignored without an error, so setTextMode(2) leaves textMode at its
		// previous value, or 0 if it was never set.
		if(0 == textMode || 1 == textMode || 3 == textMode){
			this.textMode = textMode;
		}
	}
	
	/**
	 * 获取textMode
	 * @return
	 */
	public int getTextMode(){
		return this.textMode;
	}
	
	


	
	/**
	 * 转成jsonObject
	 * @return
	 */
	public JSONObject toJsonObject(){
		// Any exception in this block, including a NullPointerException from an unset coreType or
		// rank, is printed and the method returns null, so callers must check the result.
		try{
			JSONObject useDetailsJson = new JSONObject();
			// Built before the branch, but attached only in the non-cont branch.
			useDetailsJson.put("use_details", getUseDetails() ? 1 : 0);
			
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("coreType", getCoreType().getType());
			jsonObject.put("rank", getRank().rank());
			jsonObject.put("attachAudioUrl", getAttachAudioUrl() ? 1 : 0);
			// An exact, case-sensitive match on the core type string; only this value selects the
			// standard/result layout, and in that case precision, textMode and useDetails are not
			// sent.
			if(getCoreType().getType().equals("en.comm.cont")){
			JSONObject standardJson = new JSONObject();
			standardJson.put("type", getType());
			standardJson.put("url", getUrl()); 

			JSONObject contResultJson = new JSONObject();


			contResultJson.put("use_speed", getUse_speed());
			contResultJson.put("use_wrd_list", getUse_wrd_list());
			// The JSON key is spelled use_energy, while the accessors keep the spelling use_engrgy.
			contResultJson.put("use_energy", getUse_engrgy());
			contResultJson.put("use_dim_score", getUse_dim_score());
			contResultJson.put("use_tone", getUse_tone());

			jsonObject.put("standard", standardJson);
			jsonObject.put("result", contResultJson);
			}else{
				// In this branch type, url and the use_* values are left out, and the result
				// object holds only use_details.
				jsonObject.put("precision", getPrecision());
				jsonObject.put("textMode", getTextMode());
				
			
				jsonObject.put("result", useDetailsJson);
			}

			// userId, res and keyWords are optional: a null value leaves the key out, and keyWords
			// goes out under the lowercase key keywords.
			if(null != getUserId()){
				jsonObject.put("userId", getUserId());
			}
			if(null != getRes()){
				jsonObject.put("res", getRes());
			}
			if(null != getkeyWords()){
				jsonObject.put("keywords", getkeyWords());
			}
			// Extensions are written last, so an extension that uses an existing key such as
			// "coreType" or "result" overwrites the value set above.
			if(null != extension && !extension.isEmpty()){
				Iterator<Entry<String, Object>> entries = extension.entrySet().iterator();
				while(entries.hasNext()){
					Entry<String, Object> entry = entries.next();
					jsonObject.put(entry.getKey(), entry.getValue());
				}
			}

			return jsonObject;
		}catch(Exception e){
			e.printStackTrace();
		}
		return null;
	}
	/*-------------------------------- En_WordScore ---------------------------------------------- */
	/**
	 * 获取对齐宽容度因子
	 * @return
	 */
	public int getRelaxationFactorForEnWordScore() {
		// Accessors from here down to the EnSentScore section act only when this object is an
		// EnWordScore; on any other instance the getters return 0 or false and the setters change
		// nothing.
		if(this instanceof EnWordScore){
			return ((EnWordScore) this).getRelaxationFactor();
		}
		return 0;
	}
	/**
	 * 设置对齐宽容度因子
	 * @param relaxationFactor 对齐宽容度因子
	 */
	public void setRelaxationFactorForEnWordScore(int relaxationFactor) {
		if(this instanceof EnWordScore){
			((EnWordScore) this).setRelaxationFactor(relaxationFactor);
		}
	}

	/**
	 * 是否获取音素详情
	 * @return
	 */
	public boolean isResultDetailsPhoneForEnWordScore() {
		if(this instanceof EnWordScore){
			return ((EnWordScore) this).isResultDetailsPhone();
		}
		return false;
	}
	/**
	 * 是否获取音素详情
	 * @param resultDetailsPhone
	 */
	public void setResultDetailsPhoneForEnWordScore(boolean resultDetailsPhone) {
		if(this instanceof EnWordScore){
			((EnWordScore) this).setResultDetailsPhone(resultDetailsPhone);
		}
	}

	/**
	 * 是否获取原始特征数据
	 * @return
	 */
	public boolean isResultDetailsRawForEnWordScore() {
		if(this instanceof EnWordScore){
			return ((EnWordScore) this).isResultDetailsRaw();
		}
		return false;
	}
	/**
	 * 是否获取原始特征数据
	 * @param resultDetailsRaw
	 */
	public void setResultDetailsRawForEnWordScore(boolean resultDetailsRaw) {
		if(this instanceof EnWordScore){
			((EnWordScore) this).setResultDetailsRaw(resultDetailsRaw);
		}
	}

	/**
	 * 是否获取静音详情
	 * @return
	 */
	public boolean isResultDetailsSymForEnWordScore() {
		if(this instanceof EnWordScore){
			return ((EnWordScore) this).isResultDetailsSym();
		}
		return false;
	}
	/**
	 * 是否获取静音详情
	 * @param resultDetailsSym
	 */
	public void setResultDetailsSymForEnWordScore(boolean resultDetailsSym) {
		if(this instanceof EnWordScore){
			((EnWordScore) this).setResultDetailsSym(resultDetailsSym);
		}
	}
	/*-------------------------------- En_SentScore ---------------------------------------------- */
	/**
	 * 获取对齐宽容度因子
	 * @return
	 */
	public int getRelaxationFactorForEnSentScore() {
		// The same pattern holds for EnSentScore: the getters give 0 or false on other instances,
		// and the setters below do nothing there.
		if(this instanceof EnSentScore){
			return ((EnSentScore) this).getRelaxationFactor();
		}
		return 0;
	}
	/**
	 * 设置对齐宽容度因子
	 * @param relaxationFactor 对齐宽容度因子
	 */
	public void setRelaxationFactorForEnSentScore(int relaxationFactor) {
		if(this instanceof EnSentScore){
			((EnSentScore) this).setRelaxationFactor(relaxationFactor);
		}
	}

	/**
	 * 是否获取音素详情
	 * @return
	 */
	public boolean isResultDetailsPhoneForEnSentScore() {
		if(this instanceof EnSentScore){
			return ((EnSentScore) this).isResultDetailsPhone();
		}
		return false;
	}
	/**
	 * 是否获取音素详情
	 * @param resultDetailsPhone
	 */
	public void setResultDetailsPhoneForEnSentScore(boolean resultDetailsPhone) {
		if(this instanceof EnSentScore){
			((EnSentScore) this).setResultDetailsPhone(resultDetailsPhone);
		}
	}

	/**
	 * 是否获取原始特征数据
	 * @return
	 */
	public boolean isResultDetailsRawForEnSentScore() {
		if(this instanceof EnSentScore){
			return ((EnSentScore) this).isResultDetailsRaw();
		}
		return false;
	}
	/**
	 * 是否获取原始特征数据
	 * @param resultDetailsRaw
	 */
	public void setResultDetailsRawForEnSentScore(boolean resultDetailsRaw) {
		if(this instanceof EnSentScore){
			((EnSentScore) this).setResultDetailsRaw(resultDetailsRaw);
		}
	}

	/**
	 * 是否获取静音详情
	 * @return
	 */
	public boolean isResultDetailsSymForEnSentScore() {
		if(this instanceof EnSentScore){
			return ((EnSentScore) this).isResultDetailsSym();
		}
		return false;
	}
	/**
	 * 是否获取静音详情
	 * @param resultDetailsSym
	 */
	public void setResultDetailsSymForEnSentScore(boolean resultDetailsSym) {
		if(this instanceof EnSentScore){
			((EnSentScore) this).setResultDetailsSym(resultDetailsSym);
		}
	}

	/**
	 * 是否获取delta上的连读信息
	 * @return
	 */
	public boolean isResultUseContiSpeechForEnSentScore() {
		if(this instanceof EnSentScore){
			return ((EnSentScore) this).isResultUseContiSpeech();
		}
		return false;
	}

	/**
	 * 是否获取delta上的连读信息
	 */
	public void setResultUseContiSpeechForEnSentScore(boolean resultUseContiSpeech) {
		if(this instanceof EnSentScore){
			((EnSentScore) this).setResultUseContiSpeech(resultUseContiSpeech);
		}
	}

	/**
	 * 语音判定标准
	 * @return
	 */
	public boolean isContiSpeechUseOnlyContiForEnSentScore() {
		if(this instanceof EnSentScore){
			return ((EnSentScore) this).isContiSpeechUseOnlyConti(); 
		}
		return false;
	}

	/**
	 * 语音判定标准
	 */
	public void setContiSpeechUseOnlyContiForEnSentScore(boolean contiSpeechUseOnlyConti) {
		if(this instanceof EnSentScore){
			((EnSentScore) this).setContiSpeechUseOnlyConti(contiSpeechUseOnlyConti);
		}
	}

	/**
	 * 获取类型为 connect 的连读配置
	 * @return
	 */
	public Continue[] getContiSpeechConnForEnSentScore() {
		// Returns null rather than an empty array when this is not an EnSentScore, so callers must
		// check for null before iterating.
		if(this instanceof EnSentScore){
			return ((EnSentScore) this).getContiSpeechConn();
		}
		return null;
	}

	/**
	 * 设置类型为 connect 的连读配置
	 */
	public void setContiSpeechConnForEnSentScore(Continue[] contiSpeechConn) {
		if(this instanceof EnSentScore){
			((EnSentScore) this).setContiSpeechConn(contiSpeechConn);
		}
	}

	/**
	 * 获取类型为 no-connect 的连读配置
	 * @return
	 */
	public Continue[] getContiSpeechNoConnForEnSentScore() {
		if(this instanceof EnSentScore){
			return ((EnSentScore) this).getContiSpeechNoConn();
		}
		return null;
	}

	/**
	 * 设置类型为 no-connect 的连读配置
	 */
	public void setContiSpeechNoConnForEnSentScore(Continue[] contiSpeechNoConn) {
		if(this instanceof EnSentScore){
			((EnSentScore) this).setContiSpeechNoConn(contiSpeechNoConn);
		}
	}
	/*-------------------------------- En_PredScore ---------------------------------------------- */
	/**
	 * 获取 subitem_rank4 配置
	 * @return
	 */
	public boolean isClientParamsExtSubitemRank4ForEnPredScore() {
		// In the EnPredScore section the boolean getters fall back to false and the lm and qid
		// getters fall back to null on any other instance, while the setters do nothing.
		if(this instanceof EnPredScore){
			return ((EnPredScore) this).isClientParamsExtSubitemRank4();
		}
		return false;
	}
	/**
	 * 设置 subitem_rank4 配置
	 * @param clientParamsExtSubitemRank4
	 */
	public void setClientParamsExtSubitemRank4ForEnPredScore(boolean clientParamsExtSubitemRank4) {
		if(this instanceof EnPredScore){
			((EnPredScore) this).setClientParamsExtSubitemRank4(clientParamsExtSubitemRank4);
		}
	}

	/**
	 * 是否获取词详情
	 * @return
	 */
	public boolean isClientParamsExtWordDetailsForEnPredScore() {
		if(this instanceof EnPredScore){
			return ((EnPredScore) this).isClientParamsExtWordDetails();
		}
		return false;
	}
	/**
	 * 是否获取词详情
	 * @param clientParamsExtWordDetails
	 */
	public void setClientParamsExtWordDetailsForEnPredScore(boolean clientParamsExtWordDetails) {
		if(this instanceof EnPredScore){
			((EnPredScore) this).setClientParamsExtWordDetails(clientParamsExtWordDetails);
		}
	}

	/**
	 * 是否获取音素详情
	 * @return
	 */
	public boolean isClientParamsExtPhnDetailsForEnPredScore() {
		if(this instanceof EnPredScore){
			return ((EnPredScore) this).isClientParamsExtPhnDetails();
		}
		return false;
	}
	/**
	 * 是否获取音素详情
	 * @param clientParamsExtPhnDetails
	 */
	public void setClientParamsExtPhnDetailsForEnPredScore(boolean clientParamsExtPhnDetails) {
		if(this instanceof EnPredScore){
			((EnPredScore) this).setClientParamsExtPhnDetails(clientParamsExtPhnDetails);
		}
	}

	/**
	 * 是否获取当前句子的识别结果
	 * @return
	 */
	public boolean isClientParamsExtCurSntForEnPredScore() {
		if(this instanceof EnPredScore){
			return ((EnPredScore) this).isClientParamsExtCurSnt();
		}
		return false;
	}
	/**
	 * 是否获取当前句子的识别结果
	 * @param clientParamsExtCurSnt
	 */
	public void setClientParamsExtCurSntForEnPredScore(boolean clientParamsExtCurSnt) {
		if(this instanceof EnPredScore){
			((EnPredScore) this).setClientParamsExtCurSnt(clientParamsExtCurSnt);
		}
	}

	/**
	 * 资源参数 lm
	 */
	public String getLmForEnPredScore() {
		// A null result can also come from any instance that is not an EnPredScore, so null alone
		// does not show what lm holds.
		if(this instanceof EnPredScore){
			return ((EnPredScore) this).getLm();
		}
		return null;
	}
	/**
	 * 资源参数 lm
	 */
	public void setLmForEnPredScore(String lm) {
		if(this instanceof EnPredScore){
			((EnPredScore) this).setLm(lm);
		}
	}
	/**
	 * 请求id
	 */
	public String getQidForEnPredScore() {
		// As with lm, null is also returned for every instance that is not an EnPredScore.
		if(this instanceof EnPredScore){
			return ((EnPredScore) this).getQid();
		}
		return null;
	}
	/**
	 * 请求id
	 */
	public void setQidForEnPredScore(String qid) {
		if(this instanceof EnPredScore){
			((EnPredScore) this).setQid(qid);
		}
	}
	
}
