/*
 * Reads and writes settings in a properties file in the working directory, reloading it into one
 * shared Properties object on every call, so keys loaded earlier stay in memory even if they are
 * later removed from the file.
 */
package es.taldavex.crypt.utils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class PropertiesManager {
	
	private static final String CONFIGURATION_PROPERTIES = "configurationPref.properties";
	private static Properties properties = new Properties();
	
	public static String getProperty(String key) throws FileNotFoundException, 
													IOException {
				
		try (FileInputStream input = new FileInputStream(CONFIGURATION_PROPERTIES)) {
			properties.load(input);
		}
		
		// Null when the key is absent.
		return properties.getProperty(key);
	}
	
	public static void setProperty(String key, String value) throws FileNotFoundException, 
																 IOException {
		
		try (FileInputStream input = new FileInputStream(CONFIGURATION_PROPERTIES)) {
			properties.load(input);
		}
			
		properties.setProperty(key, value);
		// Rewrites the whole file from the merged map.
		try (FileOutputStream output = new FileOutputStream(CONFIGURATION_PROPERTIES)) {
			properties.store(output, null);
		}
		
	}

}
