/*
 * Holds app settings in one static instance: properties read from assets/settings.properties and
 * the application's manifest meta-data. init must run before any static getter, because each
 * getter dereferences instance; later init calls keep the first instance. The one-argument getters
 * throw RuntimeException for a missing key, while the two-argument forms return the given default.
 */
package com.sytavan.modules.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 
 * Struct to hold all app system settings.
 * Properties are loaded from assets/settings.properties, meta data from the application info.
 * 
 */
public class Settings {
	private static Settings instance;
	private Properties properties;
	private ApplicationInfo metaInfo;
	
	
	public static void init(Context context) {
		if (instance == null) {
			instance = new Settings(context);
		}
	}
	
	
	public static Object getMeta(String key) {
		return instance.metaInfo.metaData.get(key);
	}
	
	
	public static Object get(String name) {
		if(instance.properties.containsKey(name)) {
			return instance.properties.get(name);
		} else {
			throw new RuntimeException("You must set key "+name+" first");
		}
	}
	
	
	/**
	 * Properties.load stores only String values, so this returns the same text as get(name).
	 */
	public static String getString(String name) {
		if(instance.properties.containsKey(name)) {
			return instance.properties.getProperty(name);
		} else {
			throw new RuntimeException("You must set key "+name+" first");
		}
	}
	
	
	public static Object get(String name, Object def) {
		if(instance.properties.containsKey(name)) {
			return instance.properties.get(name);
		} else {
			return def;
		}
	}
	
	
	public static String getString(String name, String def) {
		if(instance.properties.containsKey(name)) {
			return instance.properties.getProperty(name);
		} else {
			return def;
		}
	}
	
	
	/**
	 * Building a Settings directly does not set the shared instance that the static getters read.
	 */
	public Settings(Context context) {
		try {
			InputStream inputStream = context.getResources().getAssets().open("settings.properties");
			properties = new Properties();
			try {
				properties.load(inputStream);
			} finally {
				// The stream is closed even when load fails; an IOException from load or close
				// becomes the RuntimeException below.
				inputStream.close();
			}
			
		} catch (IOException e) {
			throw new RuntimeException("Unable to open property file settings.properties at assets");
		}
		
		try {
			// GET_META_DATA is needed for the metaData bundle that getMeta reads to be filled.
			metaInfo = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
		} catch (PackageManager.NameNotFoundException e) {
			throw new RuntimeException("No meta data found. Required \"release\" is missing.");
		}
	}
}
