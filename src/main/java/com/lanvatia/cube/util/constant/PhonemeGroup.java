/*
 * Maps short phoneme codes to their written forms in five notation systems, selected by the int
 * constants declared here. A static block fills one shared list of PhonemeEntry rows when the
 * class loads: single vowels, then diphthongs, then consonants. getPhoneme scans that list for the
 * first row whose key equals the code, then returns the column that the type selects. A null,
 * empty or unknown code, or a type outside 0–4, yields null. A known code whose column was left
 * blank yields an empty string instead.
 */
package com.lanvatia.cube.util.constant;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * <p>
 * Title: PhonemeGroup.java
 * <p>
 * Description: 点读常用音标组群分类类<br/><br/>
 *              常量值：<br/>
 *              0：国际音标<br/>
 *              1：IPA88<br/>
 *              2：IPA88 UK<br/>
 *              3：KK<br/>
 *              4：KK US<br/>
 */
public class PhonemeGroup {
    
    /**
     * 国际音标
     */
    public static final int INTERNATIONAL = 0;
    
    /**
     * IPA88
     */
    public static final int IPA88 = 1;
    
    /**
     * IPA88UK
     */
    public static final int IPA88UK = 2;
    
    /**
     * KK
     */
    public static final int KK = 3;
    
    /**
     * KK US
     */
    public static final int KKUS = 4;
    
    /**
     * Rows stay in insertion order. Lookup is a linear scan in which the first row with an equal
     * key decides the result.
     */
    private static List<PhonemeEntry> phonemeTable = new ArrayList<PhonemeEntry>();
    
    static {
        // A shared placeholder for notations that have no form for a phoneme. getPhoneme returns
        // it unchanged, so callers get "" rather than null for those columns and must check for it
        // themselves.
        String emptyStr = "";
        
        /**
         * 元音——单音素
         */
        phonemeTable.add(new PhonemeEntry("ih", "\u026a", "\u026a", "[\u026a]", "\u026a", "[\u026a]"));
        // Arguments are key, then the INTERNATIONAL, IPA88, IPA88UK, KK and KKUS columns, in that
        // order. Across the vowel and diphthong rows, the IPA88UK and KKUS columns wrap the symbol
        // in square brackets; the other columns do not.
        phonemeTable.add(new PhonemeEntry("ax", "\u0259", "\u0259", "[\u04d9]", "\u0259", "[\u0259]"));
        phonemeTable.add(new PhonemeEntry("oh", "\u0252", "\u0252", "[\u0252]", "\u0251", "[\u0254]"));
        phonemeTable.add(new PhonemeEntry("uh", "\u028a", "\u028a", "[\u028a]", "\u028a", "[\u028a]"));
        phonemeTable.add(new PhonemeEntry("ah", "\u028c", "\u028c", "[\u028c]", "\u028c", "[\u028c]"));
        phonemeTable.add(new PhonemeEntry("eh", "e", "e", "[e]", "\u025b", "[\u025b]"));
        phonemeTable.add(new PhonemeEntry("ae", "\u00e6", "\u00e6", "[\u00e6]", "\u00e6", "[\u00e6]"));
        phonemeTable.add(new PhonemeEntry("iy", "i", "i:", "[i:]", "i", "[i]"));
        // Only the INTERNATIONAL column is filled for this key. Any other type returns "" for it.
        phonemeTable.add(new PhonemeEntry("axr", "\u025a", emptyStr, emptyStr, emptyStr, emptyStr));
        phonemeTable.add(new PhonemeEntry("ao", "\u0254", "\u0254\u02d0", "[\u0254\u02d0]", "\u0254", "[\u0254]"));
        phonemeTable.add(new PhonemeEntry("uw", "u", "u\u02d0", "[u\u02d0]", "u", "[u]"));
        phonemeTable.add(new PhonemeEntry("aa", "\u0251", "\u0251\u02d0", "[\u0251:]", "\u0251", "[\u0251]"));
        
        /**
         * 双元音——复合音素
         */
        phonemeTable.add(new PhonemeEntry("ey", "e\u026a", "e\u026a", "[e\u026a]", "e", "[e]"));
        phonemeTable.add(new PhonemeEntry("ay", "a\u026a", "a\u026a", "[a\u026a]", "a\u026a", "[a\u026a]"));
        phonemeTable.add(new PhonemeEntry("oy", "\u0254\u026a", "\u0254\u026a", "[\u0254\u026a]", "\u0254\u026a", "[\u0254\u026a]"));
        phonemeTable.add(new PhonemeEntry("aw", "a\u028a", "a\u028a", "[a\u028a]", "a\u028a", "[a\u028a]"));
        phonemeTable.add(new PhonemeEntry("ow", "\u04d9\u028a", "\u04d9\u028a", "[\u04d9\u028a]", "o", "[o]"));
        phonemeTable.add(new PhonemeEntry("ia", "\u026a\u0259", "\u026a\u0259", "[\u026a\u0259]", "\u026ar", "[\u026a\u04d9]"));
        // This row and the next leave KKUS blank, so getPhoneme(key, KKUS) returns "" for both
        // keys.
        phonemeTable.add(new PhonemeEntry("ea", "\u025b\u04d9", "e\u0259", "[e\u0259]", "\u025br", emptyStr));
        phonemeTable.add(new PhonemeEntry("ua", "\u028a\u0259", "\u028a\u0259", "[\u028a\u0259]", "\u028a\u0259", emptyStr));
        
        /**
         * 辅音
         */
        phonemeTable.add(new PhonemeEntry("p", "p", "p", emptyStr, "p", emptyStr));
        // In every consonant row, including the one just above, the IPA88UK and KKUS columns are
        // blank. Those two types therefore return "" for any consonant code.
        phonemeTable.add(new PhonemeEntry("b", "b", "b", emptyStr, "b", emptyStr));
        phonemeTable.add(new PhonemeEntry("t", "t", "t", emptyStr, "t", emptyStr));
        phonemeTable.add(new PhonemeEntry("d", "d", "d", emptyStr, "d", emptyStr));
        phonemeTable.add(new PhonemeEntry("k", "k", "k", emptyStr, "k", emptyStr));
        phonemeTable.add(new PhonemeEntry("g", "g", "g", emptyStr, "g", emptyStr));
        phonemeTable.add(new PhonemeEntry("f", "f", "f", emptyStr, "f", emptyStr));
        phonemeTable.add(new PhonemeEntry("v", "v", "v", emptyStr, "v", emptyStr));
        phonemeTable.add(new PhonemeEntry("th", "\u03b8", "\u03b8", emptyStr, "\u03b8", emptyStr));
        phonemeTable.add(new PhonemeEntry("dh", "\u00f0", "\u00f0", emptyStr, "\u00f0", emptyStr));
        phonemeTable.add(new PhonemeEntry("dh", "\u00f0", "\u00f0", emptyStr, "\u00f0", emptyStr));
        phonemeTable.add(new PhonemeEntry("s", "s", "s", emptyStr, "s", emptyStr));
        phonemeTable.add(new PhonemeEntry("z", "z", "z", emptyStr, "z", emptyStr));
        phonemeTable.add(new PhonemeEntry("sh", "\u0283", "\u0283", emptyStr, "\u0283", emptyStr));
        phonemeTable.add(new PhonemeEntry("zh", "\u0292", "\u0292", emptyStr, "\u0292", emptyStr));
        phonemeTable.add(new PhonemeEntry("ch", "t\u0283", "t\u0283", emptyStr, "t\u0283", emptyStr));
        phonemeTable.add(new PhonemeEntry("jh", "d\u0292", "d\u0292", emptyStr, "d\u0292", emptyStr));
        phonemeTable.add(new PhonemeEntry("hh", "h", "h", emptyStr, "h", emptyStr));
        phonemeTable.add(new PhonemeEntry("m", "m", "m", emptyStr, "m", emptyStr));
        phonemeTable.add(new PhonemeEntry("n", "n", "n", emptyStr, "n", emptyStr));
        phonemeTable.add(new PhonemeEntry("ng", "\u014b", "\u014b", emptyStr, "\u014b", emptyStr));
        phonemeTable.add(new PhonemeEntry("l", "l", "l", emptyStr, "l", emptyStr));
        phonemeTable.add(new PhonemeEntry("r", "r", "r", emptyStr, "r", emptyStr));
        phonemeTable.add(new PhonemeEntry("y", "j", "j", emptyStr, "j", emptyStr));
        phonemeTable.add(new PhonemeEntry("w", "w", "w", emptyStr, "w", emptyStr));
    }
    
    /**
     * Example: getPhoneme("iy", IPA88) finds the "iy" row and returns its third constructor
     * argument, "i:". getPhoneme("iy", 7) finds the same row but hits the default branch, so it
     * ends at null.
     */
    public static String getPhoneme(String phoneme, int type) {
        if(null != phoneme && !"".equals(phoneme)) {
            for(PhonemeEntry entry : phonemeTable) {
                // The comparison is case-sensitive, so "IY" matches no row and the method returns
                // null.
                if(phoneme.equals(entry.getKey())) {
                    switch(type) {
                        //国际音标
                        case PhonemeGroup.INTERNATIONAL: return entry.getInternational();
                        //IPA88
                        case PhonemeGroup.IPA88: return entry.getIpa88();
                        //IPA88UK
                        case PhonemeGroup.IPA88UK: return entry.getIpa88uk();
                        //KK
                        case PhonemeGroup.KK: return entry.getKk();
                        //KKUS(美式音标)
                        case PhonemeGroup.KKUS: return entry.getKkus();
                        // An unsupported type only leaves the switch, and the loop continues.
                        // Since the type never changes, no later row can return a value either, so
                        // the result is null.
                        default: break;
                    }
                }
            }
        }
        // Reached for a null or empty code, a code that matches no row, or an unsupported type.
        return null;
    }
    
    /**
     * 
     * <p>
     * Title: PhonemeGroup.java
     * <p>
     * Description: 点读音标实体类
     */
    private static class PhonemeEntry {
        /**
         * 音素
         */
        private String key;
        
        /**
         * 国际音标
         */
        private String international;
        
        /**
         * IPA88
         */
        private String ipa88;
        
        /**
         * IPA88UK
         */
        private String ipa88uk;
        
        /**
         * KK
         */
        private String kk;
        
        /**
         * KK US
         */
        private String kkus;
        
        /**
         * Stores all six values through the setters without any checks. A null argument would be
         * stored and later returned as-is by getPhoneme.
         */
        public PhonemeEntry(String key, String international, String ipa88, String ipa88uk
                , String kk, String kkus) {
            super();
            setKey(key);
            setInternational(international);
            setIpa88(ipa88);
            setIpa88uk(ipa88uk);
            setKk(kk);
            setKkus(kkus);
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getInternational() {
            return international;
        }

        public void setInternational(String international) {
            this.international = international;
        }

        public String getIpa88() {
            return ipa88;
        }

        public void setIpa88(String ipa88) {
            this.ipa88 = ipa88;
        }

        public String getIpa88uk() {
            return ipa88uk;
        }

        public void setIpa88uk(String ipa88uk) {
            this.ipa88uk = ipa88uk;
        }

        public String getKk() {
            return kk;
        }

        public void setKk(String kk) {
            this.kk = kk;
        }

        public String getKkus() {
            return kkus;
        }

        public void setKkus(String kkus) {
            this.kkus = kkus;
        }
    }
}
