package com.jalsazo.localeswitcher;

import java.util.Locale;

public class LocaleHelper {

	/**
	 * Gibt das am besten passende Locale aus der Auswahl zurück. Ist kein passendes dabei, dann wird null zurückgegeben. Es wird auch mit passenden
	 * Sprachen gesucht, wenn die Regionen nicht exakt passen.
	 * 
	 * @param selection
	 *            Das gesuchte Locale
	 * @param choices
	 *            Ein Feld von Sprachen, aus der eines zurückgegeben werden soll
	 * @return Die Länder- und sprachentechnisch passendste Locale oder null
	 */
	public static Locale getBestMatchingLocale(Locale selection, Locale... choices) {
		// An exact match returns at once. Otherwise a language-and-country match beats a
		// language-only one; among several, the last in choices wins. No choices gives null.
		Locale langCountryMatch = null;
		Locale langMatch = null;
		for (Locale loc : choices) {
			if (loc.equals(selection))
				return loc;
			if (equalsLangCountry(loc, selection))
				langCountryMatch = loc;
			if (equalsLang(loc, selection))
				langMatch = loc;
		}
		if (langCountryMatch != null)
			return langCountryMatch;
		else if (langMatch != null)
			return langMatch;
		else
			return null;

	}

	private static boolean equalsLangCountry(Locale loc1, Locale loc2) {
		if (loc2 == loc1)
			return true;
		if (loc2.getLanguage() == loc1.getLanguage() && loc2.getCountry() == loc1.getCountry())
			return true;
		return false;
	}
	
	private static boolean equalsLang(Locale loc1, Locale loc2) {
		if (loc2 == loc1)
			return true;
		if (loc2.getLanguage() == loc1.getLanguage())
			return true;
		return false;
	}
}
