/*
 * On Windows, runs setup when the ldam file is absent, exports current data to the zip export
 * path, then opens the ldam file with its associated desktop application. A failing step is
 * reported as a non-critical error and the following steps still run; other systems get an error
 * dialog.
 */
package pl.jaldano.ecdbc.ldam;

import java.awt.Desktop;
import java.io.FileOutputStream;
import java.util.zip.ZipOutputStream;

import javax.swing.JOptionPane;

import pl.jaldano.ecdbc.EcdbcMsg;
import pl.jaldano.ecdbc.export.CsvExporter;

public class Start {

        Settings settings = new Settings();

        private void exportData(){
            try {
                // Writes the hospital's tables as CSV files into a zip archive at the export path,
                // replacing any earlier one.
                FileOutputStream fout= new FileOutputStream(settings.getLdamExport());
                ZipOutputStream out = new ZipOutputStream(fout);
                new CsvExporter().export(out);
                // Closing the zip stream writes the archive's trailing directory and also closes
                // the underlying file stream, so the second close below has nothing left to do.
                out.close();

                fout.close();
            } catch (Exception ex) {
                EcdbcMsg.nonCriticalError("S_35", ex.getMessage());
            }
        }

        public void start(){

            if (OSSupport.check()){

                 if (!settings.getLdamFile().exists())
                    new Setup().run();

                 // The export runs on every start, including right after setup has just created
                 // the file.
                 exportData();

                 try {
                    Desktop.getDesktop().open(settings.getLdamFile());
                 } catch (Exception ex) {
                    EcdbcMsg.nonCriticalError("S_42", ex.getMessage());
                 }

            } else {
              javax.swing.JOptionPane.showMessageDialog(
                        null,
                        "This feature requires Microsoft Windows",
                        "Not supported",
                        javax.swing.JOptionPane.ERROR_MESSAGE);
            }
        }
    }
