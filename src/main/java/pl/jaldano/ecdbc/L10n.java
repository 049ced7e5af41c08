package pl.jaldano.ecdbc;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Central point of access to localized UI strings.
 */
public final class L10n {

    /**
     * Loaded once at class init with the locale in effect then. setLang does not reload it.
     */
    private static final ResourceBundle mainBundle = ResourceBundle.getBundle("pl.jaldano.ecdbc.MainProperties");

    private static volatile ResourceBundle ecdbcBundle;

    private static volatile ResourceBundle dictBundle;

    static {
        // Starts with the JVM default locale until a chosen language is applied.
        setLang(Locale.getDefault());
    }

    private L10n() {}

    /**
     * Loads specified language.
     * UI strings and dictionaries are stored in separate bundle files.
     */
    public static void setLang(Locale locale) {
        // This changes the JVM-wide default locale, which LangSettings.isSelected reads back to
        // find the current language.
        Locale.setDefault(locale);
        ecdbcBundle = createBundle("pl/jaldano/ecdbc/lang/ecdbclang", locale);
        dictBundle = createBundle("pl/jaldano/ecdbc/lang/dictionaries", locale);
    }

    /**
     * Looks the bundle up in the properties directory first and falls back
     * to the class path when it is not found there.
     */
    private static ResourceBundle createBundle(String baseName, Locale locale) {
        // A bundle missing from the properties directory falls back to the class path. A malformed
        // directory URL is fatal.
        try {
            URL[] urls = new URL[] {
                Ecdbc.propertiesDirectory().toURI().toURL()
            }; 
            URLClassLoader urlLoader = new URLClassLoader(urls);
            return ResourceBundle.getBundle(baseName, locale, urlLoader);
        } catch (MalformedURLException ex) {
            throw new IllegalStateException("Creating bundle failed", ex);
        } catch (MissingResourceException ex) {
            return ResourceBundle.getBundle(baseName, locale);
        }
    }

    /**
     * Returns the bundle loaded for the given base name.
     */
    public static ResourceBundle getBundle(String baseName) {
        // Only these three base names are known. Any other name throws.
        if (baseName.equals("pl/jaldano/ecdbc/lang/ecdbclang")) {
            return ecdbcBundle;
        }
        if (baseName.equals("pl/jaldano/ecdbc/lang/dictionaries")) {
            return dictBundle;
        }
        if (baseName.equals("pl.jaldano.ecdbc.MainProperties")) {
            return mainBundle;
        }
        throw new IllegalArgumentException("Unknown bundle: " + baseName);
    }

    /**
     * Returns an UI string for specified key
     */
    public static String getUiString(String key) {
        // getString throws MissingResourceException for a key absent from the bundle.
        return ecdbcBundle.getString(key);
    }

    /**
     * Returns dictionaries translation for specified key
     */
    public static String getDictString(String key) {
        return dictBundle.getString(key);
    }
}
