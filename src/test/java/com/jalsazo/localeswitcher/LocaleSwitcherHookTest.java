/*
 * Starts an Equinox framework with de_DE stored in the registry and checks the resulting osgi.nl,
 * osgi.nl.user and default locale. It then checks the effect of a -nl argument in
 * eclipse.commands, with and without allowCommandLineOverride.
 */
package com.jalsazo.localeswitcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static com.jalsazo.localeswitcher.LanguageSwitcherTest.*;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.eclipse.osgi.launch.Equinox;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.osgi.framework.Constants;
import org.osgi.framework.launch.Framework;

/**
 * Starts the real framework, which finds the hook through hookconfigurators.properties.
 */
public class LocaleSwitcherHookTest {

	/**
	 * Captured per test instance, since JUnit creates one for each test method.
	 */
	private final Locale defaultLocale = Locale.getDefault();

	@Before
	public void storeGerman() throws Exception {
		// Reuses the other test's cleanup so the registry and settings files start empty.
		new LanguageSwitcherTest().clean();
		storeLang(HKEY_LOCAL_MACHINE, "Software\\JalsaZo", "de_DE");
	}

	@After
	public void restore() {
		Locale.setDefault(defaultLocale);
		// These system properties are JVM-wide and would leak into later tests.
		System.clearProperty("osgi.nl.user");
		System.clearProperty("org.osgi.framework.language");
		System.clearProperty("eclipse.commands");
	}

	/** Starts and stops a framework with a fresh LanguageSwitcher; returns its osgi.nl. */
	private String startFramework() throws Exception {
		fresh();
		Map<String, String> configuration = new HashMap<>();
		configuration.put(Constants.FRAMEWORK_STORAGE, new File("osgi-storage").getAbsolutePath());
		// Clearing storage on first init keeps bundle state from earlier runs out of each start.
		configuration.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
		Framework framework = new Equinox(configuration);
		framework.start();
		try {
			return framework.getBundleContext().getProperty("osgi.nl");
		} finally {
			framework.stop();
			framework.waitForStop(10000);
		}
	}

	@Test
	public void switchesLanguageAtStart() throws Exception {
		// osgi.nl is expected to carry only the language, while osgi.nl.user keeps the full de_DE.
		assertEquals("de", startFramework());
		assertEquals("de_DE", System.getProperty("osgi.nl.user"));
		assertEquals(Locale.GERMANY, Locale.getDefault());
	}

	@Test
	public void commandLineNlWinsUnlessOverrideIsOff() throws Exception {
		// Arguments are separated by newlines, as in eclipse.commands, so -nl fr is a command-line
		// language.
		System.setProperty("eclipse.commands", "-os\nlinux\n-nl\nfr\n");
		startFramework();
		assertNull(System.getProperty("osgi.nl.user"));
		assertEquals(defaultLocale, Locale.getDefault());
		write(PROPS_FILE, "allowCommandLineOverride=false");
		assertEquals("de", startFramework());
		assertEquals(Locale.GERMANY, Locale.getDefault());
	}
}
