/*
 * Callback for the outcome of a download: completion with the ad id, or failure with a message.
 */
package com.selbeno.taskthree.winad;

interface DownloadListener {

	 void downLoadCompleted(String adId,AAAppInfo appInfo);

     void downLoadFalse(AAAppInfo appInfo,String message);
	
}
