/*
 * Checks that getBestMatchingLocale prefers an exact match, then one with the same language and
 * country, then one with the same language only, and otherwise gives null.
 */
package com.jalsazo.localeswitcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Locale;

import org.junit.Test;

public class LocaleHelperTest {

	@Test
	public void getBestMatchingLocale() {
		Locale posix = new Locale("de", "DE", "POSIX");
		Locale austria = new Locale("de", "AT");
		// an exact match returns at once, before the later language-and-country match
		assertEquals(posix, LocaleHelper.getBestMatchingLocale(posix, new Locale("de", "DE", "POSIX"), Locale.GERMANY));
		// Without an exact match, de_DE beats the language-only de.
		assertEquals(Locale.GERMANY, LocaleHelper.getBestMatchingLocale(posix, Locale.GERMANY, Locale.GERMAN));
		assertEquals(austria, LocaleHelper.getBestMatchingLocale(Locale.GERMANY, Locale.FRANCE, austria));
		// No candidate with the same language, or no candidate at all, gives null.
		assertNull(LocaleHelper.getBestMatchingLocale(Locale.GERMANY, Locale.FRANCE));
		assertNull(LocaleHelper.getBestMatchingLocale(Locale.GERMANY));
	}
}
