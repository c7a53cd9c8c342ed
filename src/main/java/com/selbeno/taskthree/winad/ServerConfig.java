/*
 * Reads the ad server's base address once, when the class loads.
 */
package com.selbeno.taskthree.winad;

import com.selbeno.taskthree.wls.util.ConfigStore;

class ServerConfig {
	/** The ad server, ending in '/': the setting server.baseUrl, this machine by default. */
	static String baseUrl = ConfigStore.getInstance().getValue("server.baseUrl", "http://127.0.0.1:8360/");
}
