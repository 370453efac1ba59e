/*
 * Checks that getPingYin turns Chinese characters into lowercase pinyin joined without spaces. It
 * also checks that getFirstSpell keeps only each syllable's first letter, so "志高" gives "zg".
 */
package at.icool.phone.utils;

import static org.junit.Assert.*;

import org.junit.Test;

public class PingYinUtilTest {
	@Test
	public void chineseGivesFullPinyinAndInitials() {
		assertEquals("gelihaier", PingYinUtil.getPingYin("格力海尔"));
		assertEquals("aokesi", PingYinUtil.getPingYin("奥克斯"));
		assertEquals("he", PingYinUtil.getFirstSpell("海尔"));
		assertEquals("zg", PingYinUtil.getFirstSpell("志高"));
	}

	@Test
	public void otherCharactersStayAsTheyAre() {
		// Only Chinese characters are converted; Latin letters, digits and spaces pass through
		// unchanged, including case.
		assertEquals("TCLhaixin 1", PingYinUtil.getPingYin("TCL海信 1"));
		assertEquals("TCLhx", PingYinUtil.getFirstSpell("TCL海信"));
	}
}
