/*
 * Looks up user-facing text by key in the messages bundle, choosing the locale from the language
 * preference that PropertiesManager reads on every call. Default, unknown or absent choices use
 * the JVM default locale, while English and Spanish load that language's bundle. Lookup failures
 * are logged and become a marker string.
 */
package es.taldavex.crypt.utils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

public class Messages {
	
    static Logger logger = null;
    private static final String BUNDLE_NAME = "es.taldavex.crypt.utils.messages"; //$NON-NLS-1$

    /**
     * Loaded once when the class is initialized, with the JVM default locale.
     */
    private static final ResourceBundle RESOURCE_BUNDLE =
        ResourceBundle.getBundle(BUNDLE_NAME, Locale.getDefault());

    private Messages() {
    }

    public static String getString(String key) {
        try {
        	// Each choice is accepted under its Spanish or its English label; a missing one is none.
        	String language = PropertiesManager.getProperty("LanguagePrefPage.language");
        	if("Por Defecto".equals(language) || "Default".equals(language)) {
        		
        	   return RESOURCE_BUNDLE.getString(key);	
        		
        	} else if("Ingl\u00e9s".equals(language) || "English".equals(language)) {
        		
        		getLogger().debug("key: "+key);
        		
        		return ResourceBundle.getBundle(BUNDLE_NAME, new Locale("en")).getString(key);
        		
        	} else if("Espa\u00f1ol".equals(language) || "Spanish".equals(language)) {
        		
        		
        		return ResourceBundle.getBundle(BUNDLE_NAME, new Locale("es")).getString(key);
        		
        	} else {
        		
        		return RESOURCE_BUNDLE.getString(key);
        	}
        } catch (MissingResourceException e) {
        	getLogger().error(e);
        	e.printStackTrace();
            // A missing key yields the key between exclamation marks, e.g. "title" gives
            // "!title!".
            return '!' + key + '!';
        } catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached only when the configuration file cannot be read, and the bare key is returned.
		return key;
    }
    
    public static Logger getLogger() {
		// Configured on first call only, and later calls reuse this logger.
		if (logger == null) {
			logger = Logger.getLogger(Messages.class);
			PropertyConfigurator.configure("log4j.cryptLog.properties");
		}
		return logger;
	}

}
