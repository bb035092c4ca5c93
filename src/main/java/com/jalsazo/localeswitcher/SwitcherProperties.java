/*
 * Holds where in the Windows registry the language value is read and two flags that shape locale
 * handling. Built with no file, every field keeps its initial value. Built from a file, the main
 * registry location is taken only as a complete, valid set; otherwise all three initial values
 * stay. The fallback location is read field by field and may stay partly or fully null.
 */
package com.jalsazo.localeswitcher;

import java.io.File;
import java.util.Properties;

public final class SwitcherProperties {

	private static final String ROOT_KEY_PROP_KEY 					= "registry.rootKey";
	private static final String LANG_REG_KEY_PROP_KEY 				= "registry.key";
	private static final String LANG_REG_VAL_NAME_PROP_KEY			= "registry.valueName";
	private static final String DEFAULT_ROOT_KEY_PROP_KEY 			= "registry.defaultRootKey";
	private static final String DEFAULT_LANG_REG_KEY_PROP_KEY 		= "registry.defaultKey";
	private static final String DEFAULT_LANG_REG_VAL_NAME_PROP_KEY	= "registry.defaultValueName";
	private static final String LOCALE_USAGE_FLAG_PROP_KEY 			= "useLangAndCountry";
	private static final String CMDLINE_OVERRIDE_FLAG_PROP_KEY		= "allowCommandLineOverride";
	
	/**
	 * Turned off only when the file gives "false" in any case, after trimming; a missing or any
	 * other value leaves it on.
	 */
	private boolean allowCommandLineOverride = true;
	private boolean useLangAndCountry = false;
	// -2147483646 = HKEY_LOCAL_MACHINE
	private int registryRootKey 			= -2147483646;
	private String registryKey = 			"Software\\JalsaZo";
	private String valueName = 				LanguageSwitcher.LANGUAGE;
	
	/**
	 * These stay null unless the file names them; Integer is used so a missing root key can be
	 * null.
	 */
	private Integer defaultRegistryRootKey 	= null;
	private String defaultRegistryKey 		= null;
	private String defaultValueName			= null;
	
	private Properties props;

	public SwitcherProperties() {
		// all defaults
	}
	
	public SwitcherProperties(File propsFile) {
		props = PropertiesUtil.loadProperties(propsFile);
		String rootKeyStr = props.getProperty(ROOT_KEY_PROP_KEY);
		String langRegKeyStr = props.getProperty(LANG_REG_KEY_PROP_KEY);
		String langRegValNameStr = props.getProperty(LANG_REG_VAL_NAME_PROP_KEY);
		// Root key names are matched exactly and are case-sensitive. A single bad or empty entry
		// rejects all three, so key and value name are never changed alone.
		if(rootKeyStr == null || !(rootKeyStr.equals("HKEY_LOCAL_MACHINE") || rootKeyStr.equals("HKEY_CURRENT_USER")) 
				|| langRegKeyStr == null || langRegKeyStr.length() <= 0
				|| langRegValNameStr == null || langRegValNameStr.length() <= 0) {
			System.out.println("Registry Properties not configured completely or correctly. Sticking to default values.");
		} else {
			// HKEY_LOCAL_MACHINE needs no branch because the field already starts with that value.
			if(rootKeyStr.equals("HKEY_CURRENT_USER"))
				registryRootKey = -2147483647;
			
			registryKey = langRegKeyStr;
			valueName = langRegValNameStr;
		}
		// Runs whether or not the main location was accepted.
		initRegistryDefaultValues();
		
		// Boolean's String constructor gives true only for "true" ignoring case; a missing or
		// other value gives false.
		useLangAndCountry = new Boolean(props.getProperty(LOCALE_USAGE_FLAG_PROP_KEY));
		String allowCommandLineOverrideStr = props.getProperty(CMDLINE_OVERRIDE_FLAG_PROP_KEY);
		if(allowCommandLineOverrideStr != null && "FALSE".equalsIgnoreCase(allowCommandLineOverrideStr.trim()))
			allowCommandLineOverride = false;
	}

	public boolean isAllowCommandLineOverride() {
		return allowCommandLineOverride;
	}

	public boolean isUseLangAndCountry() {
		return useLangAndCountry;
	}

	public int getRegistryRootKey() {
		return registryRootKey;
	}

	public String getRegistryKey() {
		return registryKey;
	}

	public String getValueName() {
		return valueName;
	}

	public Integer getDefaultRegistryRootKey() {
		return defaultRegistryRootKey;
	}

	public String getDefaultRegistryKey() {
		return defaultRegistryKey;
	}

	public String getDefaultValueName() {
		return defaultValueName;
	}
	
	private void initRegistryDefaultValues() {
		String defaultRootKeyStr = props.getProperty(DEFAULT_ROOT_KEY_PROP_KEY, null);
		if(defaultRootKeyStr != null) {
			// Any other name leaves the root key null while key and value name below may still be
			// set.
			if(defaultRootKeyStr.equals("HKEY_CURRENT_USER"))
				defaultRegistryRootKey = -2147483647;
			else if(defaultRootKeyStr.equals("HKEY_LOCAL_MACHINE"))
				defaultRegistryRootKey = -2147483646;
		}
		// Unlike the main location, empty strings are kept here as given.
		defaultRegistryKey = props.getProperty(DEFAULT_LANG_REG_KEY_PROP_KEY, null);
		defaultValueName = props.getProperty(DEFAULT_LANG_REG_VAL_NAME_PROP_KEY, null);
	}
}
