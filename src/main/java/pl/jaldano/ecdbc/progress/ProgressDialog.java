/*
 * Modal Swing dialog that a background task can report to from any thread through
 * ProgressController. Each controller call is queued onto the event dispatch thread with
 * invokeLater, so updates are applied there in the order they were made. The bar starts
 * indeterminate and becomes determinate on the first setProgress or complete. complete fills it to
 * 100 and enables the button. Until complete has run, neither the button nor the window's close
 * box closes the dialog; afterwards both dispose it.
 */
package pl.jaldano.ecdbc.progress;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.LayoutStyle;
import javax.swing.SwingUtilities;

import pl.jaldano.ecdbc.L10n;

public class ProgressDialog extends JDialog implements ProgressController {

    private JButton button;
    private JLabel mainTask;
    private JProgressBar progress;
    private JLabel subtask;
    private boolean finished = false;

    /**
     * Only builds the dialog and places it relative to owner; nothing is visible until begin is
     * called on the returned controller.
     */
    public static ProgressController show(Frame owner, String mainTask) {
        ProgressDialog pw = new ProgressDialog(owner, mainTask);
        pw.setLocationRelativeTo(owner);
        return pw;
    }

    ProgressDialog(Frame parent, String mainTask) {
        // true makes the dialog modal, so once begin shows it, input to the owner frame is blocked
        // until the dialog is disposed.
        super(parent, true);
        initComponents();
        this.mainTask.setText(mainTask);
        progress.setIndeterminate(true);
        subtask.setText("");
        button.addActionListener(e -> buttonClicked());
        // Overrides the DISPOSE_ON_CLOSE set inside initComponents, so it must come after that
        // call; the close box then goes through buttonClicked and is ignored while the task runs.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                buttonClicked();
            }
        });
        // Stays disabled until complete enables it.
        button.setEnabled(false);
    }

    @Override
    public void begin() {
        // Deferred to the event thread like every other controller call, so the calling task
        // thread is not blocked by the modal dialog.
        SwingUtilities.invokeLater(() -> ProgressDialog.this.setVisible(true));
    }

    @Override
    public void setSubtask(String message) {
        SwingUtilities.invokeLater(() -> subtask.setText(message));
    }

    @Override
    public void setProgress(int done, int total) {
        // The maximum is set before the value because the bar clamps the value to its current
        // range; e.g. setProgress(150, 200) on a bar whose maximum is still 100 would show 100 of
        // 200 if the order were reversed.
        SwingUtilities.invokeLater(() -> {
            if (progress.isIndeterminate()) {
                progress.setIndeterminate(false);
            }
            progress.setMaximum(total);
            progress.setValue(done);
        });
    }

    @Override
    public void complete() {
        // Forces a full bar whatever setProgress last reported. finished is set on the event
        // thread, the same thread on which buttonClicked reads it.
        SwingUtilities.invokeLater(() -> {
            if (progress.isIndeterminate()) {
                progress.setIndeterminate(false);
            }
            progress.setMaximum(100);
            progress.setValue(100);
            button.setEnabled(true);
            finished = true;
        });
    }

    /**
     * Shared by the button and the window close box; does nothing until complete has set finished.
     */
    private void buttonClicked() {
        if (!finished) {
            return;
        }
        dispose();
    }

    private void initComponents() {

        mainTask = new JLabel();
        progress = new JProgressBar();
        subtask = new JLabel();
        button = new JButton();

        // Replaced by DO_NOTHING_ON_CLOSE in the constructor once this method returns.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);

        // Placeholder text here and for subtask is replaced in the constructor.
        mainTask.setText("jLabel1");

        subtask.setFont(new java.awt.Font("Dialog", 0, 10));
        subtask.setText("jLabel2");

        // The button caption comes from the localized resource bundle, key Dialog.OK.
        ResourceBundle rb = L10n.getBundle("pl/jaldano/ecdbc/lang/ecdbclang");
        button.setText(rb.getString("Dialog.OK"));

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally the two labels and the bar share one stretchable column between container
        // gaps, with the bar preferring 376 pixels; the button sits 165 pixels from the left edge.
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                .addComponent(subtask, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(progress, GroupLayout.DEFAULT_SIZE, 376, Short.MAX_VALUE)
                                .addComponent(mainTask, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        .addContainerGap())
                .addGroup(layout.createSequentialGroup()
                        .addGap(165, 165, 165)
                        .addComponent(button)
                        .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Vertically the task label, bar and subtask label are each fixed at 32 pixels. A growable
        // gap, preferring 39, pushes the button to the bottom.
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(mainTask, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(progress, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(subtask, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 39, Short.MAX_VALUE)
                        .addComponent(button)
                        .addContainerGap())
        );

        // Sizes the dialog to the layout's preferred sizes; show positions it only after this.
        pack();
    }

}
