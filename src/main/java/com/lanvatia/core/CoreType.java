package com.lanvatia.core;

/**
 * Each value pairs a numeric code with the core-type string.
 */
public enum CoreType {

  en_word_child(176, "en.word.child"), en_sent_child(177, "en.sent.child"), en_word_score(
      192, "en.word.score"), en_sent_score(193, "en.sent.score"), en_pred_score(
      194, "en.pred.exam"), cn_word_score(195, "cn.word.score"), cn_sent_score(
      196, "cn.sent.score"), en_sent_rec(197, "en.sent.rec"), en_sent_recscore(
      198, "en.sent.recscore"), en_comm_cont(199, "en.comm.cont"), en_sent_syn(
      213, "en.syn.sent"), cn_sent_syn(214, "cn.syn.sent"), cn_sent_raw_new(
      178, "cn.sent.raw.new"), cn_word_raw_new(179, "cn.word.raw.new"), cn_sent_raw(
      216, "cn.sent.raw"), cn_word_raw(215, "cn.word.raw"),

  en_strn_exam(225, "en.strn.exam"),

  en_scne_exam(226, "en.scne.exam"),

  en_pqan_exam(227, "en.pqan.exam"),

  en_q3a5_exam(228, "en.q3a5.exam"),

  en_oesy_exam(229, "en.oesy.exam"),

  en_pict_exam(230, "en.pict.exam"),

  en_prtl_exam(231, "en.prtl.exam"),

  en_prtlex_exam(232, "en.prtlex.exam");

  private int value;
  private String type;

  public int getValue() {
    return value;
  }

  public String getType() {
    return type;
  }

  private CoreType(int value, String type) {
    this.value = value;
    this.type = type;
  }

  /**
   * Turns a numeric code back into its constant; codes not listed here give en_word_score instead
   * of null.
   */
  public static CoreType getCoreType(int value) {
    switch (value) {
    case 176: {
      return en_word_child;
    }
    case 177: {
      return en_sent_child;
    }
    case 178: {
      return cn_sent_raw_new;
    }
    case 179: {
      return cn_word_raw_new;
    }
    case 192: {
      return en_word_score;
    }
    case 193: {
      return en_sent_score;
    }
    case 194: {
      return en_pred_score;
    }
    case 195: {
      return cn_word_score;
    }
    case 196: {
      return cn_sent_score;
    }
    case 197: {
      return en_sent_rec;
    }
    case 198: {
      return en_sent_recscore;
    }
    case 199: {
      return en_comm_cont;
    }
    case 213: {
      return en_sent_syn;
    }
    case 214: {
      return cn_sent_syn;
    }
    case 215: {
      return cn_word_raw;
    }
    case 216: {
      return cn_sent_raw;
    }

   	case 225:
   		return en_strn_exam;
   	case 226:
   		return en_scne_exam;
   	case 227:
   		return en_pqan_exam;
   	case 228:
   		return en_q3a5_exam;
   	case 229:
   		return en_oesy_exam;
   	case 230:
   		return en_pict_exam;
   	case 231:
   		return en_prtl_exam;
   	case 232:
   		return en_prtlex_exam;
    	
    default: {
      break;
    }
    }
    // The fallback value looks the same as a real 192, so a caller cannot tell that a code was
    // unknown.
    return en_word_score; // default to en.word.score
  }

  @Override
  public String toString() {
    return type;
  }
}
