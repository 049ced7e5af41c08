/*
 * Keeps program settings in a properties file, with built-in defaults for keys the file lacks.
 * Each read loads the file into one shared Properties object before the lookup, and each write
 * stores the whole object back at once. An I/O failure in either direction ends the program
 * through EcdbcMsg.criticalError, so setPropertiesFile must be called before the first get or set.
 * The properties directory is only held here for other code to read.
 */
package pl.jaldano.ecdbc;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Properties;

public class EcdbcProperties{
	static File propertiesFile=null;
	private static File propertiesDir=null;
	/**
	 * Created lazily by getProperties; load adds or overwrites entries without clearing, so keys
	 * already held stay when the file lacks them.
	 */
	static Properties properties=null;
	/**
	 * Filled once at class load and consulted only when the loaded properties have no entry for a
	 * key.
	 */
	final static HashMap<String,String> defaults=new HashMap<String,String>();
	static{
		defaults.put("date_format","yyyy-MM-dd");
		defaults.put("mainwidth","793");
		defaults.put("mainheight","687");
		defaults.put("dbdriver","org.apache.derby.jdbc.EmbeddedDriver");
		defaults.put("dbname","EactsCongenitalDatabase");
		defaults.put("export_no","1");
		defaults.put("default_laf","no");
		defaults.put("backup_no","0");
	}

	public static File getPropertiesDir() {
		return propertiesDir;
	}

	public static void setPropertiesDir(File propertiesDir) {
		EcdbcProperties.propertiesDir = propertiesDir;
	}

	private EcdbcProperties() {
	}

	private static Properties getProperties() {
		if (properties == null) {
			properties = new Properties();
		}
		return properties;
	}

	public static void setPropertiesFile(File propertiesFile) {
		EcdbcProperties.propertiesFile = propertiesFile;
	}

	public static File getPropertiesFile() {
		return propertiesFile;
	}
        
	/**
	 * Lookup order is file, then defaults; the result is null only when the key is in neither.
	 */
	public static String getProperty(String propertyName){
		loadProperties();
		String result=getProperties().getProperty(propertyName);
		if(result==null){
			result=defaults.get(propertyName);
		}
		return result;
	}

	/**
	 * defaultValue applies only when neither the file nor the defaults have the key, e.g.
	 * getProperty("english", "no") gives "no" while that key is unset.
	 */
	public static String getProperty(String propertyName, String defaultValue) {
		String value = getProperty(propertyName);
		if (value == null) {
			value = defaultValue;
		}
		return value;
	}

	public static void setProperty(String propertyName, String propertyValue) {
		getProperties().setProperty(propertyName, propertyValue);
		saveProperties();
	}

	private static void loadProperties() {
		try {
			// A null or missing propertiesFile makes the stream constructor throw, which ends in a
			// critical error and program exit.
			DataInputStream is = new DataInputStream(new BufferedInputStream(new FileInputStream(propertiesFile)));
			getProperties().load(is);
			is.close();
		} catch (Exception e) {
			EcdbcMsg.criticalError(null, "EP_lP_71", e.getMessage());
		}
	}

	private static void saveProperties() {
		try {
			DataOutputStream os = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(propertiesFile)));
			// store rewrites the whole file from the in-memory object, under the given comment
			// line.
			getProperties().store(os, "ecdbc settings");
			os.close();
		} catch (Exception e) {
			EcdbcMsg.criticalError(null, "EP_sP_83", e.getMessage());
		}
	}
	
}
