/*
 * Initializes the shared ImageLoader once for every screen built on this class. Only the first
 * onCreate to find it uninitialized sets it up, using default settings and the application
 * context.
 */
package com.dralavik.qianbaosuoping;

import android.app.Activity;
import android.os.Bundle;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The base of the app's screens: sets ImageLoader up once, before a screen shows an image.
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The loader is a process-wide singleton, so later screens skip this. The application
		// context keeps the loader from holding on to whichever screen came first.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		}
	}
}
