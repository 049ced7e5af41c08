/*
 * Lays out a 600 by 400 panel with a scrollable text area in the centre for messages and Import
 * and Cancel buttons along the bottom. ImportDialog feeds it lines through addLine and attaches
 * its own listeners to the buttons returned by the getters.
 */
package pl.jaldano.ecdbc.export;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Panel dialogu importu: wyświetla okno z informacjami o potencjalnych
 * problemach, mogących wystąpić podczas importu bazy.
 */
public class ImportPanel extends JPanel {

    public ImportPanel() {
        initComponents();
    }

    /**
     * Each call adds one newline-terminated line, so messages appear one per row in the order they
     * were given.
     */
    public void addLine(String line) {
        jTextArea1.append(line + "\n");
    }

    /**
     * Exposes the button so the owning dialog can register the action that records acceptance and
     * closes the window.
     */
    public JButton getImportButton() {
        return jButton1;
    }

    public JButton getCancelButton() {
        return jButton2;
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    private void initComponents() {
        jPanel1 = new JPanel();
        jButton1 = new JButton();
        jButton2 = new JButton();
        jScrollPane1 = new JScrollPane();
        jTextArea1 = new JTextArea();
        jTextArea1.setFont(new Font("Dialog", Font.PLAIN, 12));

        setPreferredSize(new Dimension(600, 400));
        setLayout(new BorderLayout());

        jButton1.setText("Import");
        // This listener forwards to a handler with an empty body; what both buttons do comes from
        // the listeners the dialog adds.
        jButton1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButton1ActionPerformed(evt);
            }
        });
        jPanel1.add(jButton1);

        jButton2.setText("Cancel");
        jButton2.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                jButton2ActionPerformed(evt);
            }
        });
        jPanel1.add(jButton2);

        add(jPanel1, BorderLayout.SOUTH);

        jScrollPane1.setViewportView(jTextArea1);

        add(jScrollPane1, BorderLayout.CENTER);
    }

    private void jButton1ActionPerformed(ActionEvent evt) {
    }

    private void jButton2ActionPerformed(ActionEvent evt) {
    }

    private JButton jButton1;
    private JButton jButton2;
    private JPanel jPanel1;
    private JScrollPane jScrollPane1;
    private JTextArea jTextArea1;
}
