/*
 * Loads winad_config.properties from the classpath once, lazily, into a single shared instance.
 * getValue answers the file's value or the default, unless a system property of the same name is
 * set, which wins.
 */
package com.selbeno.taskthree.wls.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the settings file that ships with the main code (winad_config.properties). A system
 * property of the same name overrides a setting, so a run or a test can point it elsewhere.
 */
public class ConfigStore {
	private static ConfigStore instance;
	private final Properties properties = new Properties();

	private ConfigStore() {
		InputStream in = ConfigStore.class.getClassLoader().getResourceAsStream("winad_config.properties");
		// A missing file leaves the properties empty, so every lookup answers its default.
		if (in == null)
			return;
		try {
			properties.load(in);
			in.close();
		} catch (IOException e) {
			// A read failure keeps whatever was loaded before it.
			e.printStackTrace();
		}
	}

	/**
	 * synchronized so concurrent first calls build only one instance.
	 */
	public static synchronized ConfigStore getInstance() {
		if (instance == null) {
			instance = new ConfigStore();
		}
		return instance;
	}

	public String getValue(String key, String defaultValue) {
		String value = properties.getProperty(key, defaultValue);
		// System.getProperty throws on an empty key, so an empty key skips the override. For
		// example, with the file's value "false" and a system property "true", the answer is
		// "true".
		return key.length() == 0 ? value : System.getProperty(key, value);
	}
}
