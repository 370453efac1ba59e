/*
 * Converts text one character at a time. Each character pinyin4j knows becomes its first reading
 * in the shared FORMAT; any other character is copied unchanged. getPingYin keeps the whole
 * syllable and getFirstSpell only its first letter, both through spell.
 */
package at.icool.phone.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Pinyin of Chinese text through pinyin4j: the full spelling (lower case, no tones) and the first
 * letters; other characters are kept as they are.
 */
public class PingYinUtil {

	/**
	 * Shared by all calls and configured once in the static block below, before any method can
	 * run.
	 */
	private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

	static {
		FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// WITH_V writes ü as the letter v.
		FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static String getPingYin(String inputString) {
		return spell(inputString, false);
	}

	public static String getFirstSpell(String chinese) {
		return spell(chinese, true);
	}

	private static String spell(String text, boolean firstOnly) {
		StringBuilder sb = new StringBuilder();
		// text must not be null; an empty string gives an empty result.
		for (char c : text.toCharArray()) {
			String[] pinyin = null;
			try {
				pinyin = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			if (pinyin == null || pinyin.length == 0) {
				sb.append(c);
			} else {
				// For a character with several readings only the first is used; in first-letter
				// mode a syllable "zhong" adds just "z".
				sb.append(firstOnly ? pinyin[0].substring(0, 1) : pinyin[0]);
			}
		}
		return sb.toString();
	}
}
