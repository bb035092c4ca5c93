package com.jalsazo.localeswitcher;

import java.io.File;
import java.util.Locale;
import java.util.Properties;

import org.eclipse.osgi.internal.framework.EquinoxConfiguration;

/**
 * Singleton that picks the startup locale from a registry value, optionally mapped through a
 * properties file, and applies it to system properties and the Equinox configuration.
 */
public class LanguageSwitcher {

	private static LanguageSwitcher instance;
	
	public static final String LANGUAGE = "lang";
	
	private static final String PROPS_FILE_NAME = "langSwitcher.properties";
	private static final String MAPPING_FILE_NAME = "regValueToLocaleMapping.properties";
	
	private SwitcherProperties switcherProperties;
	private Properties mappingProperties;
	private boolean switcherPropertiesExist = false;
	private boolean mappingPropertiesExist = false;
	
	/**
	 * Both files are resolved against the working directory. Without the switcher file all
	 * defaults apply; without the mapping file registry values are used as locale strings
	 * directly.
	 */
	private LanguageSwitcher() {
		File switcherFile = new File(PROPS_FILE_NAME);
		if(switcherFile.exists() && switcherFile.isFile()) {
			switcherProperties = new SwitcherProperties(switcherFile);
			switcherPropertiesExist = true;
		} else
			switcherProperties = new SwitcherProperties();
		
		File regValueToLocaleMappingFile = new File(MAPPING_FILE_NAME);
		if(regValueToLocaleMappingFile.exists() && regValueToLocaleMappingFile.isFile()) {
			mappingProperties = PropertiesUtil.loadProperties(regValueToLocaleMappingFile);
			mappingPropertiesExist = true;
		}
	}
	
	/**
	 * Returns true only when a locale was applied. Returns false when an -nl argument takes
	 * precedence, when no locale was found, or when any step threw.
	 */
	public boolean switchLanguage(EquinoxConfiguration equinoxConfiguration) {
		try {
			System.out.println("Switching language...");
			// When the override is allowed, an explicit -nl on the command line wins and nothing
			// is changed.
			if(switcherProperties.isAllowCommandLineOverride() && isNlSet()) {
				System.out.println("NL found!");
				return false;
			} else {
				Locale locale = getLocale();
				if(locale != null) {
					System.out.println("Setting language: " + locale);
					System.setProperty("org.osgi.framework.language", locale.toString());
					System.setProperty("osgi.nl.user", locale.toString());
					// Equinox gets only the language, e.g. "de" for de_DE, while the system
					// properties above get "de_DE".
					equinoxConfiguration.setProperty("-nl", locale.getLanguage());
					equinoxConfiguration.setProperty("osgi.nl.user", locale.getLanguage());
					equinoxConfiguration.setProperty("osgi.nl", locale.getLanguage());
					Locale.setDefault(locale);
					return true;
				} else
					System.out.println("No language found!");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * True if any line's first space-separated token is "-nl", ignoring case. An unset
	 * eclipse.commands makes split throw, which is caught and gives false.
	 */
	private boolean isNlSet() {
		try {
			String[] commandLines = System.getProperty("eclipse.commands").split("\\n");
			String arg;
			for(String command : commandLines) {
				// nl parameter english syntax -nl en or -nl en_US, thats why split and index 0
				String[] split = command.split(" ");
				arg = split.length >= 1 ? split[0].trim() : null;
				if(arg != null && arg.equalsIgnoreCase("-nl")) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public synchronized static LanguageSwitcher getInstance() {
		if (instance == null)
			instance = new LanguageSwitcher();
		return instance;
	}
	
	/**
	 * The registry value comes first, mapped when a mapping file exists. A value with no mapping
	 * entry becomes null and falls through: null if a switcher file exists, otherwise English.
	 */
	public Locale getLocale() {
		String configValue = readRegistryConfigValue();
		System.out.println("Found registry value: " + configValue);
		if (mappingPropertiesExist && configValue != null)
			configValue = mappingProperties.getProperty(configValue);
		if (configValue != null)
			return transformToLocale(configValue);
		else if(switcherPropertiesExist)
			return null;
		else
			// if not set, use english as default
			return new Locale("en");
	}

	/**
	 * Tries the configured key first; a null or empty value falls through to the default key. The
	 * result may still be null or empty.
	 */
	private String readRegistryConfigValue() {
		String localeStr = null;
		try {
			localeStr = WinRegistry.readString(switcherProperties.getRegistryRootKey(), switcherProperties.getRegistryKey(), switcherProperties.getValueName());
			if (localeStr != null && !localeStr.isEmpty())
				return localeStr;
		} catch (Exception e) {
			System.out.println("Could not read registry entries: " + e.getMessage());
			System.out.println("trying default registry entry...");
		}
		
		try {
			localeStr = WinRegistry.readString(switcherProperties.getDefaultRegistryRootKey(), switcherProperties.getDefaultRegistryKey(), switcherProperties.getDefaultValueName());
		} catch (Exception e) {
			System.out.println("Could not read registry default values: " + e.getMessage());
		}
		return localeStr;
	}
	
	/**
	 * Without useLangAndCountry, "de" gives language de and "de_AT" keeps its country. With the
	 * flag, validation has already required both parts.
	 */
	private Locale transformToLocale(String localeString) {
		if (validateLocale(localeString)) {
			String[] localeParts = localeString.split("_");
			// language only, unless a country part is given or required
			return !switcherProperties.isUseLangAndCountry() && localeParts.length != 2 ? new Locale(localeParts[0]) : new Locale(localeParts[0], localeParts[1]);
		} else {
			// Without a switcher file an invalid value falls back to English. With one, the caller
			// gets null and the language is left unchanged.
			if(!switcherPropertiesExist) {
				return new Locale("en");
			}
			System.out.println("Illegal Locale: " + localeString);
			return null;
		}
	}

	/**
	 * Only part lengths are checked, not the characters, so any "xx_YY" passes.
	 */
	private boolean validateLocale(String localeString) {
		String[] localeParts = localeString.split("_");
		// either "ll_CC" strictly, or "ll" with an optional "_CC"
		if(switcherProperties.isUseLangAndCountry()) {
			return localeParts.length == 2 && localeParts[0].length() == 2 && localeParts[1].length() == 2;  
		} else {
			return localeParts.length >= 1 && localeParts.length <= 2 && localeParts[0].length() == 2 && (localeParts.length != 2 ? true : localeParts[1].length() == 2);
		}
	}

	/**
	 * Stored as Locale.toString(), e.g. "de_DE", always under the fixed default key, never under a
	 * configured one.
	 */
	public void setLocale(Locale locale) {
		setProperty(LANGUAGE, locale.toString());
	}
	
	/**
	 * Reads the language value from the registry; the given property name is ignored.
	 * <p>
	 * To use <tt>LanguageSwitcher</tt> based upon Locales the Locale functionality of <tt>LanguageSwitcher</tt> shall be used:
	 * {@link #getLocale()}.
	 * 
	 * @param property
	 *            ignored
	 * @return the language value, or "en" if it cannot be read
	 * @deprecated use {@link #getLocale()}
	 */
	@Deprecated
	public String getProperty(String property) {
		String lang = "en";
		try {
			// -2147483646 = HKEY_LOCAL_MACHINE
			lang = WinRegistry.readString(-2147483646, "Software\\JalsaZo", LANGUAGE);
		} catch (Exception e) {
			lang = "en";
		}

		if (lang != null)
			return lang;
		else
			return "en";
	}

	/**
	 * Writes the language value to the registry; the given property name is ignored.
	 * <p>
	 * To use <tt>LanguageSwitcher</tt> based upon Locales the Locale functionality of <tt>LanguageSwitcher</tt> shall be used:
	 * {@link #setLocale(Locale)}.
	 * 
	 * @param property
	 *            ignored
	 * @param value
	 *            The new value
	 * @deprecated use {@link #setLocale(Locale)}
	 */
	@Deprecated
	public void setProperty(String property, String value) {
		try {
			// -2147483646 = HKEY_LOCAL_MACHINE
			WinRegistry.writeStringValue(-2147483646, "Software\\JalsaZo", LANGUAGE, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
