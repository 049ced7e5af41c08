/*
 * On Windows, opens the ldam directory from Settings in the desktop's file browser and reports any
 * failure as a non-critical error; on other systems it shows an error dialog instead.
 */
package pl.jaldano.ecdbc.ldam;

import java.awt.Desktop;

import javax.swing.JOptionPane;

import pl.jaldano.ecdbc.EcdbcMsg;

public class OpenFolder {

    public void start(){

        Settings settings = new Settings();

        if (OSSupport.check()) 
            try {
                Desktop.getDesktop().open (settings.getLdamDir());
            } catch (Exception ex) {
                EcdbcMsg.nonCriticalError("OF_34", ex.getMessage());
            }
        else
            javax.swing.JOptionPane.showMessageDialog(
                        null,
                        "This feature requires Microsoft Windows",
                        "Not supported",
                        javax.swing.JOptionPane.ERROR_MESSAGE);
    }
}
