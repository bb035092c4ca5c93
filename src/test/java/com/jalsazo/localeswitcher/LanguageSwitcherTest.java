/*
 * Tests LanguageSwitcher against registry values written through WinRegistry and settings files in
 * the working directory. The singleton is reset before each read, so every assertion reflects the
 * current files and registry.
 */
package com.jalsazo.localeswitcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;

public class LanguageSwitcherTest {

	static final int HKEY_LOCAL_MACHINE = -2147483646;
	static final int HKEY_CURRENT_USER = -2147483647;
	static final String PROPS_FILE = "langSwitcher.properties";
	static final String MAPPING_FILE = "regValueToLocaleMapping.properties";

	/** Empties the stand-in registry and removes both settings files from the working directory. */
	@Before
	public void clean() {
		// The REG_STUB_FILE environment variable must be set, or new File(null) throws.
		new File(System.getenv("REG_STUB_FILE")).delete();
		new File(PROPS_FILE).delete();
		new File(MAPPING_FILE).delete();
	}

	/** A new singleton, so that the settings files are read again. */
	static LanguageSwitcher fresh() throws Exception {
		// Clearing the private static field makes getInstance build a new object.
		Field instance = LanguageSwitcher.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		return LanguageSwitcher.getInstance();
	}

	static void write(String file, String... lines) throws Exception {
		// ISO 8859-1 matches how Properties reads byte streams, and with no lines an empty file is
		// written.
		Files.write(new File(file).toPath(), String.join("\n", lines).getBytes(StandardCharsets.ISO_8859_1));
	}

	static void storeLang(int hkey, String key, String value) throws Exception {
		WinRegistry.writeStringValue(hkey, key, LanguageSwitcher.LANGUAGE, value);
	}

	@Test
	public void setLocaleIsReadBack() throws Exception {
		fresh().setLocale(Locale.GERMANY);
		assertEquals(Locale.GERMANY, fresh().getLocale());
		assertEquals("de_DE", WinRegistry.readString(HKEY_LOCAL_MACHINE, "Software\\JalsaZo", "lang"));
	}

	@Test
	public void deprecatedPropertyAccess() throws Exception {
		// With nothing stored, the test expects the key to be ignored and the default language
		// returned.
		assertEquals("en", fresh().getProperty("ignored"));
		fresh().setProperty("ignored", "fr");
		assertEquals("fr", fresh().getProperty("ignored"));
	}

	@Test
	public void registryKeySelection() throws Exception {
		storeLang(HKEY_LOCAL_MACHINE, "Software\\JalsaZo", "it");
		storeLang(HKEY_CURRENT_USER, "Software\\Other", "fr");
		// Doubled backslashes in the source become escaped backslashes in the file, which
		// Properties.load reads back as a single one.
		write(PROPS_FILE, "registry.rootKey=HKEY_CURRENT_USER", "registry.key=Software\\\\Other", "registry.valueName=lang");
		assertEquals(Locale.FRENCH, fresh().getLocale());
		// Without a value name, the test expects the default location to be used, which holds it.
		write(PROPS_FILE, "registry.rootKey=HKEY_CURRENT_USER", "registry.key=Software\\\\Other");
		assertEquals(Locale.ITALIAN, fresh().getLocale());
		// The primary key holds no value, so the default settings must be consulted, giving fr.
		write(PROPS_FILE, "registry.rootKey=HKEY_LOCAL_MACHINE", "registry.key=Software\\\\Empty", "registry.valueName=lang",
				"registry.defaultRootKey=HKEY_CURRENT_USER", "registry.defaultKey=Software\\\\Other", "registry.defaultValueName=lang");
		assertEquals(Locale.FRENCH, fresh().getLocale());
	}

	@Test
	public void mappedValues() throws Exception {
		// Maps the raw registry value 1 to fr_FR; value 2 has no entry and is expected to give
		// English.
		write(MAPPING_FILE, "1=fr_FR");
		storeLang(HKEY_LOCAL_MACHINE, "Software\\JalsaZo", "1");
		assertEquals(Locale.FRANCE, fresh().getLocale());
		storeLang(HKEY_LOCAL_MACHINE, "Software\\JalsaZo", "2");
		assertEquals(Locale.ENGLISH, fresh().getLocale());
		// An existing but empty settings file is expected to yield null, unlike no file at all.
		write(PROPS_FILE);
		assertNull(fresh().getLocale());
	}

	@Test
	public void validation() throws Exception {
		assertEquals(Locale.ENGLISH, fresh().getLocale());
		storeLang(HKEY_LOCAL_MACHINE, "Software\\JalsaZo", "german");
		assertEquals(Locale.ENGLISH, fresh().getLocale());
		// Requiring both language and country rejects german and the bare de, each giving null,
		// while de_AT passes.
		write(PROPS_FILE, "useLangAndCountry=true");
		assertNull(fresh().getLocale());
		storeLang(HKEY_LOCAL_MACHINE, "Software\\JalsaZo", "de");
		assertNull(fresh().getLocale());
		storeLang(HKEY_LOCAL_MACHINE, "Software\\JalsaZo", "de_AT");
		assertEquals(new Locale("de", "AT"), fresh().getLocale());
	}
}
