/*
 * Starts each export or restore from the GUI. Every public method schedules its work on the Swing
 * event thread, asks for a file and shows a progress dialog. The file I/O then runs on a new
 * single-thread executor so the event thread stays responsive. Progress callbacks from the
 * exporters and the importer are forwarded to the dialog's ProgressController, and complete is
 * called either from a finished callback or from an error handler.
 */
package pl.jaldano.ecdbc.export;

import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.time.LocalDate;
import java.util.Optional;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipOutputStream;

import javax.swing.SwingUtilities;

import pl.jaldano.ecdbc.EcdbcProperties;
import pl.jaldano.ecdbc.domain.Repository;
import pl.jaldano.ecdbc.progress.ProgressController;
import pl.jaldano.ecdbc.progress.ProgressDialog;

/**
 * Functions used to save local database into a file and to restore it from a backup file.
 */
public class Exporters {
    
    private Exporters() { }
    
    public static void saveAnonymousExport(Frame parent, Repository repo) {
        // The export counter is read and advanced before the file dialog appears, so it grows even
        // if the user cancels. A missing or non-numeric export_no makes Integer.valueOf throw.
        // With export_no 4 the suggested name is <code>_<ISO date>_5.
        String code = repo.hospital().get().code();
        String exportNo = EcdbcProperties.getProperty("export_no");
        exportNo = String.valueOf(Integer.valueOf(exportNo)+1);
        EcdbcProperties.setProperty("export_no", exportNo);
        String name = code + "_" + LocalDate.now() + "_" + exportNo;
        saveXml(parent,repo,true,"ECHSA data",name,"Saving ECHSA export file");
    }
    
    public static void saveBackup(Frame parent, Repository repo) {
        // Backups are written without anonymisation and get the suggested base name
        // echsa_backup_<ISO date>.
        String name = "echsa_backup_" + LocalDate.now();
        saveXml(parent,repo,false,"Backup file",name,"Saving data to a backup file");
    }
    
    /**
     * Shared by the anonymous export and the backup. anonymous only chooses exportAnonymous over
     * export, and the other arguments set the dialog texts and the suggested file name.
     */
    private static void saveXml(Frame parent, Repository repo, boolean anonymous,
            String fileDescription, String defaultFileBasename, String progressHeader) {
        SwingUtilities.invokeLater(() -> {
            Optional<File> maybeF = GuiUtil.createFile(parent, fileDescription, "xml.gz", defaultFileBasename);
            maybeF.ifPresent(f -> {
                ProgressController ctrl = ProgressDialog.show(parent, progressHeader);
                // Maps each XmlExporter stage to a subtask text. finished is where a successful
                // run completes the dialog, because the worker itself calls complete only on
                // failure.
                XmlExporter.ProgressLog progressLog = new XmlExporter.ProgressLog() {
                    @Override
                    public void beginStaff() {
                        ctrl.setSubtask("Writing staff members data...");
                    }
                    @Override
                    public void beginCountingPatients() {
                        ctrl.setSubtask("Counting patients...");
                    }
                    @Override
                    public void beginFetchingPatients() {
                        ctrl.setSubtask("Preparing patients data...");
                    }
                    @Override
                    public void beginWritingPatients() {
                        ctrl.setSubtask("Writing patients data...");
                    }
                    @Override
                    public void finishedPatient(int i, int count) {
                        ctrl.setProgress(i, count);
                    }
                    @Override
                    public void finished() {
                        ctrl.setSubtask("Finished.");
                        ctrl.complete();
                    }
                };
                // Each action creates its own executor, so two exports started one after another
                // run on separate threads.
                ExecutorService worker = Executors.newSingleThreadExecutor();
                worker.submit(() -> {
                    ctrl.begin();
                    // Try-with-resources closes the gzip stream, which writes the gzip trailer
                    // needed for a readable file.
                    try (GZIPOutputStream out = new GZIPOutputStream(new FileOutputStream(f))) {
                        ctrl.setSubtask("Preparing...");
                        if (anonymous) new XmlExporter(repo, progressLog).exportAnonymous(out);
                        else new XmlExporter(repo, progressLog).export(out);
                    } catch (FileNotFoundException ex) {
                        // FileNotFoundException is caught before IOException because it is a
                        // subclass. Both handlers log the error, show the message and complete the
                        // dialog.
                        Logger.getLogger(Exporters.class.getName()).log(Level.SEVERE, null, ex);
                        ctrl.setSubtask("Failed! " + ex.getLocalizedMessage());
                        ctrl.complete();
                    } catch (IOException ex) {
                        Logger.getLogger(Exporters.class.getName()).log(Level.SEVERE, null, ex);
                        ctrl.setSubtask("Failed! " + ex.getLocalizedMessage());
                        ctrl.complete();
                    }
                });
                // Ends the worker's thread once the task is done.
                worker.shutdown();
            });
        });
    }
    
    public static void saveExcel(Frame parent, Repository repo) {
        SwingUtilities.invokeLater(() -> {
            String name = "echsa_operations_" + LocalDate.now();
            // Operations go through FlatExporter into an ExcelBuilder, with the suggested base
            // name echsa_operations_<ISO date>.
            Optional<File> maybeF = GuiUtil.createFile(parent,"Excel files","xlsx",name);
            maybeF.ifPresent(f -> {
                ProgressController ctrl = ProgressDialog.show(parent, "Saving operations to Excel file");
                FlatExporter.ProgressLog progressLog = new FlatExporter.ProgressLog() {
                    @Override
                    public void beginCountingPatients() {
                        ctrl.setSubtask("Counting patients...");
                    }
                    @Override
                    public void beginFetchingPatients() {
                        ctrl.setSubtask("Preparing patients data...");
                    }
                    @Override
                    public void beginWritingPatients() {
                        ctrl.setSubtask("Writing patients data...");
                    }
                    @Override
                    public void finishedPatient(int i, int count) {
                        ctrl.setProgress(i, count);
                    }
                    @Override
                    public void finished() {
                        ctrl.setSubtask("Finished.");
                        ctrl.complete();
                    }
                };
                ExecutorService worker = Executors.newSingleThreadExecutor();
                worker.submit(() -> {
                    ctrl.begin();
                    // The builder's close writes the whole workbook, so the file is filled only
                    // when this block exits. An IOException from that write reaches the handlers
                    // below.
                    try (ExcelBuilder out = new ExcelBuilder(new FileOutputStream(f))) {
                        ctrl.setSubtask("Preparing...");
                        new FlatExporter(repo, progressLog, false).export(out);
                    } catch (FileNotFoundException ex) {
                        Logger.getLogger(Exporters.class.getName()).log(Level.SEVERE, null, ex);
                        ctrl.setSubtask("Failed! " + ex.getLocalizedMessage());
                        ctrl.complete();
                    } catch (IOException ex) {
                        Logger.getLogger(Exporters.class.getName()).log(Level.SEVERE, null, ex);
                        ctrl.setSubtask("Failed! " + ex.getLocalizedMessage());
                        ctrl.complete();
                    }
                });
                worker.shutdown();
            });
        });
    }
    
    public static void saveZipOfCsvs(Frame parent, Repository repo) {
        SwingUtilities.invokeLater(() -> {
            String name = "echsa_tables_" + LocalDate.now();
            Optional<File> maybeF = GuiUtil.createFile(parent,"Zipped bunch of CSV files","zip",name);
            maybeF.ifPresent(f -> {
                ProgressController ctrl = ProgressDialog.show(parent, "Saving tables to zip file");
                ExecutorService worker = Executors.newSingleThreadExecutor();
                worker.submit(() -> {
                    ctrl.begin();
                    // The CSV export reads the tables directly through JDBC via CsvExporter.
                    // Closing the zip stream here closes the file that CsvExporter.export leaves
                    // open after finish.
                    try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(f))) {
                        new CsvExporter().export(out);
                        // There is no progress log, so success is reported here, after export
                        // returns and before the stream is closed.
                        ctrl.setSubtask("Finished.");
                        ctrl.complete();
                    } catch (IOException | SQLException ex) {
                        Logger.getLogger(Exporters.class.getName()).log(Level.SEVERE, null, ex);
                        ctrl.setSubtask("Failed! " + ex.getLocalizedMessage());
                        ctrl.complete();
                    }
                });
                worker.shutdown();
            });
        });
    }
    
    public static void restoreBackup(Frame parent, Repository repo,
            Consumer<Boolean> callback) {
        SwingUtilities.invokeLater(() -> {
            // Accepts any .gz file. The content is read as a gzip-compressed XML backup such as
            // the one saveBackup writes.
            Optional<File> maybeF = GuiUtil.openFile(parent, "Backup file", "gz");
            maybeF.ifPresent(f -> {
                ProgressController ctrl = ProgressDialog.show(parent, "Restoring data from a backup file");
                // Maps import stages to subtask texts. The worker below also calls failed on I/O
                // errors, so importer-reported failures and stream failures show the same Import
                // failed! text.
                XmlImporter.ProgressObserver observer = new XmlImporter.ProgressObserver() {
                    @Override
                    public void beginPreparations() {
                        ctrl.setSubtask("Preparing...");
                    }
                    @Override
                    public void beginStaff() {
                        ctrl.setSubtask("Importing staff members data...");
                    }
                    @Override
                    public void beginPatients() {
                        ctrl.setSubtask("Importing patients...");
                    }
                    @Override
                    public void finished() {
                        ctrl.setSubtask("Finished.");
                        ctrl.complete();
                    }
                    @Override
                    public void failed(String cause) {
                        ctrl.setSubtask("Import failed! " + cause);
                        ctrl.complete();
                    }
                };
                ExecutorService worker = Executors.newSingleThreadExecutor();
                worker.submit(() -> {
                    ctrl.begin();
                    try (GZIPInputStream in = new GZIPInputStream(new FileInputStream(f))) {
                        ctrl.setSubtask("Preparing...");
                        XmlImporter.importFromStream(repo, observer, in);
                        // The callback runs on the worker thread, not the event thread. It
                        // receives true once importFromStream returns and false after an I/O
                        // error.
                        callback.accept(true);
                    } catch (FileNotFoundException ex) {
                        Logger.getLogger(Exporters.class.getName()).log(Level.SEVERE, null, ex);
                        observer.failed(ex.getLocalizedMessage());
                        callback.accept(false);
                    } catch (IOException ex) {
                        Logger.getLogger(Exporters.class.getName()).log(Level.SEVERE, null, ex);
                        observer.failed(ex.getLocalizedMessage());
                        callback.accept(false);
                    }
                });
                worker.shutdown();
            });
        });
    }
    
}
