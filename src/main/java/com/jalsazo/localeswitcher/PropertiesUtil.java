/*
 * Loads a properties file into a fresh Properties object, printing any read failure instead of
 * throwing, so callers always receive an object.
 */
package com.jalsazo.localeswitcher;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertiesUtil {

	/**
	 * Never returns null: a read error is printed and what was read so far, usually nothing, is
	 * returned.
	 */
	public static Properties loadProperties(File file) {
		Properties properties = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			// The byte-stream overload decodes the file as ISO 8859-1.
			properties.load(in);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return properties;
	}
}
