/*
 * Works out the file locations used by the ldam features: the ldam directory and file under the
 * properties directory, a source copy beside the application's jar, and the data-auto.zip export
 * path. Everything is set in an instance initializer, so each new Settings recomputes the paths.
 */
package pl.jaldano.ecdbc.ldam;

import java.io.File;
import java.net.URISyntaxException;
import java.security.CodeSource;

import pl.jaldano.ecdbc.Ecdbc;
import pl.jaldano.ecdbc.EcdbcMsg;
import pl.jaldano.ecdbc.EcdbcProperties;
import pl.jaldano.ecdbc.L10n;

public class Settings {

    private final File ldamFile;
    private final File ldamDir;
    private File ldamSource;
    private File ldamExport;
    private final String propertiesDirPath;
    /**
     * Declared before the initializer block, so it is already set when the block builds paths from
     * it.
     */
    private final String ldamFileName = L10n.getBundle("pl.jaldano.ecdbc.MainProperties").getString("LDAMFile");

    {
        propertiesDirPath = EcdbcProperties.getPropertiesDir().toString();
        ldamDir = new File(propertiesDirPath + "/ldam");
        ldamFile = new File(propertiesDirPath + "/ldam/" + ldamFileName);
        try {
            CodeSource codeSource = Ecdbc.class.getProtectionDomain().getCodeSource();
            // toURI().getPath() decodes escapes in the code source location, such as %20 for a
            // space, before the parent directory is taken.
            File jarFile = new File(codeSource.getLocation().toURI().getPath());
            String jarDir = jarFile.getParentFile().getPath();
            ldamSource = new File(jarDir + "/ldam/" + ldamFileName);
            ldamExport = new File(propertiesDirPath + "/ldam/data-auto.zip");
        } catch (URISyntaxException ex) {
            EcdbcMsg.nonCriticalError("St_45", ex.getMessage());
        }
    }

     public Settings() {

      }

    public File getLdamFile() {
        return ldamFile;
    }

    public File getLdamDir() {
        return ldamDir;
    }

    public File getLdamSource() {
        return ldamSource;
    }

    public File getLdamExport() {
        return ldamExport;
    }

}
