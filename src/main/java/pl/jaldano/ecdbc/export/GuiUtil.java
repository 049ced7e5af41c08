package pl.jaldano.ecdbc.export;

import java.awt.Component;
import java.io.File;
import java.util.Optional;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;

import pl.jaldano.ecdbc.EcdbcProperties;

/**
 * Kilka pomocniczych funkcji użytkowych.
 */
class GuiUtil {

    /**
     * Static helpers only; never instantiated.
     */
    private GuiUtil() {
    }

    /**
     * Wyświetla okno dialogowe otwierania pliku.
     *
     * @param parent parent
     * @param fileDescription user-friendly description, e.g. "Export file"
     * @param ext file extension, e.g. "txt"
     * @return Optional.empty() jeśli plik nie został wybrany lub jeśli nie
     *         istnieje albo nie ma uprawnień do odczytu.
     */
    public static Optional<File> openFile(Component parent, String fileDescription, String ext) {
        JFileChooser chooser = new JFileChooser();
        FileNameExtensionFilter filter
                = new FileNameExtensionFilter(fileDescription, ext);
        chooser.setFileFilter(filter);
        // Only files with the given extension are listed, because the all-files filter is turned
        // off.
        chooser.setAcceptAllFileFilterUsed(false);
        // Starts in the directory last stored under "export_dir", or "." if none is stored.
        String exportDir = EcdbcProperties.getProperty("export_dir", ".");
        chooser.setCurrentDirectory(new File(exportDir));

        int returnVal = chooser.showOpenDialog(parent);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File f = chooser.getSelectedFile();
            // A file that cannot be read gives an empty result with no message. export_dir is
            // updated only on success.
            if (f.canRead()) {
                EcdbcProperties.setProperty("export_dir", chooser.getCurrentDirectory().getAbsolutePath());
                return Optional.of(f);
            }
        }
        return Optional.empty();
    }

    /**
     * Wyświetla okno dialogowe zapisywania pliku.
     *
     * @param parent parent
     * @param fileDescription user-friendly description, e.g. "Export file"
     * @param ext domyślne rozszerzenie pliku, np. "txt"
     * @return Optional.empty() jeśli plik nie został wybrany
     *         (lub, ewentualnie, pozostawiony jako istniejący).
     */
    public static Optional<File> createFile(Component parent, String fileDescription, String ext, String defaultFileBasename) {
        JFileChooser chooser = new JFileChooser();
        FileNameExtensionFilter filter
                = new FileNameExtensionFilter(fileDescription, ext);
        chooser.setFileFilter(filter);
        chooser.setAcceptAllFileFilterUsed(false);
        String exportDir = EcdbcProperties.getProperty("export_dir", ".");
        chooser.setCurrentDirectory(new File(exportDir));
        chooser.setSelectedFile(new File(defaultFileBasename + "." + ext));

        int returnVal = chooser.showSaveDialog(parent);
        if (returnVal == JFileChooser.APPROVE_OPTION) {
            File rawFile = chooser.getSelectedFile();
            // The extension is added before the existence check, so the overwrite prompt concerns
            // the file that is actually returned. Example: "report" with "txt" becomes
            // "report.txt".
            File f = appendExtIfMissing(rawFile, ext);
            if (f.exists()) {
                int answer = JOptionPane.showConfirmDialog(parent,
                        "File \"" + f.getAbsolutePath() + "\" already exists. Overwrite?");
                // No, Cancel and closing the prompt all give an empty result.
                if (answer != JOptionPane.YES_OPTION) {
                    return Optional.empty();
                }
            }
            EcdbcProperties.setProperty("export_dir", chooser.getCurrentDirectory().getAbsolutePath());
            return Optional.of(f);
        }
        return Optional.empty();
    }

    /**
     * Dodaje rozszerzenie do ścieżki pliku, jeśli ścieżka nie kończy się nim
     * (bez rozróżniania wielkości liter).
     */
    private static File appendExtIfMissing(File file, String ext) {
        // Compares the last ext.length() characters ignoring case. With "xml", "DATA.XML" is kept,
        // while "data.xmlx" becomes "data.xmlx.xml". index >= 0 covers paths shorter than the
        // extension.
        ext = "." + ext;
        String path = file.getAbsolutePath();
        int index = path.length() - ext.length();
        if (index >= 0 && path.substring(index).compareToIgnoreCase(ext) == 0) {
            return file;
        } else {
            return new File(path + ext);
        }

    }

}
