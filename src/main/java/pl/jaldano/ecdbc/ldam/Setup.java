/*
 * run creates the ldam directory when it is absent, then copies the bundled source file into it
 * only if no ldam file exists yet, so an existing file is never overwritten.
 */
package pl.jaldano.ecdbc.ldam;

import java.nio.file.Files;

import pl.jaldano.ecdbc.EcdbcMsg;

public class Setup {

    Settings settings = new Settings();

    public void createLdamDir(){
        if (!settings.getLdamDir().exists()){
            // mkdir creates only the last directory level, so the properties directory must
            // already exist.
            settings.getLdamDir().mkdir();
        }

    }

    public void copyLdamFile(){
        if (!settings.getLdamFile().exists()){
            try {
                Files.copy(settings.getLdamSource().toPath(), settings.getLdamFile().toPath());
            } catch (Exception ex) {
                EcdbcMsg.nonCriticalError("S_39", ex.getMessage());
            }
        }
    }


    public void run(){
        createLdamDir();
        copyLdamFile();
    }
}
