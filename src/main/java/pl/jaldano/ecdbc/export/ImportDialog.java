package pl.jaldano.ecdbc.export;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;

/**
 * Wyświetla komunikat o potencjalnych problemach przed importem bazy danych,
 * pozwalający użytkownikowi wybrać akceptację lub anulowanie importu.
 * <p>
 * Jeśli w konstruktorze {@code modal==true}, wówczas {@link #shouldImport()}
 * czeka na zamknięcie okna i zwraca decyzję użytkownika.
 */
public class ImportDialog extends JDialog {

    private ImportPanel panel;
    /**
     * Only the Import button sets this to true. Cancel or closing the window leaves it false.
     */
    private boolean shouldImport;

    /**
     * Creates new ImportDialog
     *
     * @param parent okno nadrzędne
     * @param modal czy okno ma być modalne
     */
    public ImportDialog(Frame parent, boolean modal) {
        super(parent, modal);
        setLayout(new BorderLayout());
        panel = new ImportPanel();
        getContentPane().add(panel);
        pack();
        setLocationRelativeTo(parent);

        // ImportPanel's own button handlers do nothing, so these listeners carry the whole
        // decision.
        panel.getImportButton().addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                shouldImport = true;
                dispose();
            }
        });
        panel.getCancelButton().addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent event) {
                dispose();
            }
        });
    }

    public void addLine(String line) {
        panel.addLine(line);
    }

    /**
     * The flag is reset so that a reused dialog doesn't return an earlier choice. setVisible
     * blocks only for a modal dialog. Otherwise it returns at once, before the user can choose.
     */
    public boolean shouldImport() {
        shouldImport = false;
        setVisible(true);
        return shouldImport;
    }

}
