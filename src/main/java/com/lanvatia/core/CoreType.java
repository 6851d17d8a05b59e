/*
 * Enumerates the engine's core types, pairing each native int code from Core with a dotted type
 * string. getCoreType maps a code back to its constant and falls back to en_word_score. toString
 * returns the type string, so string concatenation yields, for example, "en.sent.score" rather
 * than the constant name.
 */
package com.lanvatia.core;

import com.lanvatia.core.mini.Core;

public enum CoreType {

  en_word_child(Core.CORE_EN_WORD_CHILD, "en.word.child"),
  en_sent_child(Core.CORE_EN_SENT_CHILD, "en.sent.child"),
  en_word_score(Core.CORE_EN_WORD_SCORE, "en.word.score"),
  en_sent_score(Core.CORE_EN_SENT_SCORE, "en.sent.score"),
  en_pred_score(Core.CORE_EN_PRED_SCORE, "en.pred.exam"),
  cn_word_score(Core.CORE_CN_WORD_SCORE, "cn.word.score"),
  cn_sent_score(Core.CORE_CN_SENT_SCORE, "cn.sent.score"),
  en_sent_rec(Core.CORE_EN_SENT_REC, "en.sent.rec"),
  en_sent_recscore(Core.CORE_EN_SENT_RECSCORE, "en.sent.recscore"),
  en_comm_cont(Core.CORE_EN_COMM_CONT, "en.comm.cont"),
  en_sent_syn(Core.CORE_EN_SENT_SYNTH, "en.syn.sent"),
  cn_sent_syn(Core.CORE_CN_SENT_SYNTH, "cn.syn.sent"),
  cn_sent_raw_new(Core.CORE_CN_SENT_RAW_NEW, "cn.sent.raw.new"),
  cn_word_raw_new(Core.CORE_CN_WORD_RAW_NEW, "cn.word.raw.new"),
  cn_sent_raw(Core.CORE_CN_SENT_RAW, "cn.sent.raw"),
  cn_word_raw(Core.CORE_CN_WORD_RAW, "cn.word.raw"),

  en_strn_exam(Core.CORE_EN_STRN_EXAM, "en.strn.exam"),

  en_scne_exam(Core.CORE_EN_SCNE_EXAM, "en.scne.exam"),

  en_pqan_exam(Core.CORE_EN_PQAN_EXAM, "en.pqan.exam"),

  en_q3a5_exam(Core.CORE_EN_Q3A5_EXAM, "en.q3a5.exam"),

  en_oesy_exam(Core.CORE_EN_OESY_EXAM, "en.oesy.exam"),

  en_pict_exam(Core.CORE_EN_PICT_EXAM, "en.pict.exam"),

  en_prtl_exam(Core.CORE_EN_PRTL_EXAM, "en.prtl.exam"),

  en_prtlex_exam(Core.CORE_EN_PRTLEX_EXAM, "en.prtlex.exam");

  /**
   * Set once by the constructor and never changed; value matches the case labels in getCoreType.
   */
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
   * Each case label must be a distinct constant expression. The Core codes are therefore
   * compile-time constants, and if any two were equal this switch would not compile. Example:
   * getCoreType(Core.CORE_CN_SENT_SYNTH) returns cn_sent_syn.
   */
  public static CoreType getCoreType(int value) {
    switch (value) {
    case Core.CORE_EN_WORD_CHILD: {
      return en_word_child;
    }
    case Core.CORE_EN_SENT_CHILD: {
      return en_sent_child;
    }
    case Core.CORE_CN_SENT_RAW_NEW: {
      return cn_sent_raw_new;
    }
    case Core.CORE_CN_WORD_RAW_NEW: {
      return cn_word_raw_new;
    }
    case Core.CORE_EN_WORD_SCORE: {
      return en_word_score;
    }
    case Core.CORE_EN_SENT_SCORE: {
      return en_sent_score;
    }
    case Core.CORE_EN_PRED_SCORE: {
      return en_pred_score;
    }
    case Core.CORE_CN_WORD_SCORE: {
      return cn_word_score;
    }
    case Core.CORE_CN_SENT_SCORE: {
      return cn_sent_score;
    }
    case Core.CORE_EN_SENT_REC: {
      return en_sent_rec;
    }
    case Core.CORE_EN_SENT_RECSCORE: {
      return en_sent_recscore;
    }
    case Core.CORE_EN_COMM_CONT: {
      return en_comm_cont;
    }
    case Core.CORE_EN_SENT_SYNTH: {
      return en_sent_syn;
    }
    case Core.CORE_CN_SENT_SYNTH: {
      return cn_sent_syn;
    }
    case Core.CORE_CN_WORD_RAW: {
      return cn_word_raw;
    }
    case Core.CORE_CN_SENT_RAW: {
      return cn_sent_raw;
    }

    // The lookup is written by hand, so a constant added to the enum above needs a matching case
    // here or its code falls to the default.
    case Core.CORE_EN_STRN_EXAM:
      return en_strn_exam;
    case Core.CORE_EN_SCNE_EXAM:
      return en_scne_exam;
    case Core.CORE_EN_PQAN_EXAM:
      return en_pqan_exam;
    case Core.CORE_EN_Q3A5_EXAM:
      return en_q3a5_exam;
    case Core.CORE_EN_OESY_EXAM:
      return en_oesy_exam;
    case Core.CORE_EN_PICT_EXAM:
      return en_pict_exam;
    case Core.CORE_EN_PRTL_EXAM:
      return en_prtl_exam;
    case Core.CORE_EN_PRTLEX_EXAM:
      return en_prtlex_exam;

    default: {
      break;
    }
    }
    // The fallback value looks the same as a real en.word.score, so a caller cannot tell that a code was
    // unknown.
    return en_word_score; // default to en.word.score
  }

  /**
   * Returns the dotted type, so name() is needed to get the constant identifier, for example
   * "en_sent_syn" rather than "en.syn.sent".
   */
  @Override
  public String toString() {
    return type;
  }
}
