/*
 * Renders an operation's procedures as a vertical list: each procedure row shows its name, bold
 * when primary, with delete and edit buttons, followed by indented rows pairing each PSF label
 * with its chosen label. The buttons report the row's Proc to registered listeners, which decide
 * what to do with it. Rows are built once in the constructor, so showing a changed list takes a
 * new viewer. All rows share one hover highlighter through the highlighted field.
 */
package pl.jaldano.ecdbc.proc;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.EventListener;
import java.util.List;
import java.util.Objects;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.EventListenerList;

public final class ProcListViewer extends ScrollablePanel {
    public enum ActionType {
        ACTION_DELETE,
        ACTION_EDIT
    }
    public interface Listener extends EventListener {
        void actionPerformed(ProcListViewer src, ActionType type, Proc proc);
    }
    private static final Color COLOR_BACKGROUND = Color.WHITE;
    private static final Color COLOR_HIGHLIGHT = new Color(245, 245, 245);
    private final ProcDict dictProc;
    private final PsfDict dictPsf;
    private final Font font = fontForList();
    /**
     * The one panel currently shaded, kept so that entering another panel can unshade it.
     */
    private Component highlighted;
    private final EventListenerList listeners = new EventListenerList();
    public ProcListViewer(List<Proc> procs, ProcDict dictProc, PsfDict dictPsf) {
        this.dictProc = Objects.requireNonNull(dictProc);
        this.dictPsf = Objects.requireNonNull(dictPsf);
        initGui(procs);
    }

    public void addActionListener(Listener listener) {
        listeners.add(Listener.class, listener);
    }

    /**
     * Each registered listener is called in turn on the Swing event thread that delivered the
     * click, with this viewer as source.
     */
    private void fireEvent(ActionType type, Proc proc) {
        for (Listener x : listeners.getListeners(Listener.class)) {
            x.actionPerformed(this, type, proc);
        }
    }

    private void initGui(List<Proc> procs) {
        ProcListViewer content = this;
        content.setBackground(COLOR_BACKGROUND);
        content.setBorder(new EmptyBorder(4, 4, 4, 4));
        content.setLayout(new BoxLayout(content, BoxLayout.PAGE_AXIS));

        for (Proc p : procs) {
            ProcDef defProc = dictProc.defOf(p.code());
            // A procedure whose code is not in the dictionary is skipped together with its PSF
            // rows.
            if (defProc == null) {
                continue;
            }
            // The HTML wrapper is what lets the bold tags render inside a JLabel.
            String txt = "<html>" + (p.primary() ? "<b>" : "") + defProc.name() + (p.primary() ? "</b>" : "") + "</html>";
            JLabel row = new JLabel(txt);
            row.setVerticalTextPosition(JLabel.TOP);
            row.setFont(font);
            row.setBackground(COLOR_BACKGROUND);
            JPanel procPanel = new JPanel(new BorderLayout());
            procPanel.add(row, BorderLayout.CENTER);
            procPanel.setBackground(COLOR_BACKGROUND);

            JPanel icons = new JPanel();
            icons.setOpaque(false);

            JButton deleteButton = new JButton();
            // Each lambda captures its own p, so a click reports the procedure of the row the
            // button sits in.
            deleteButton.addActionListener(e -> fireEvent(ActionType.ACTION_DELETE, p));
            deleteButton.setIcon(new ImageIcon(getClass().getResource("/pl/jaldano/ecdbc/images/list-remove.png")));
            deleteButton.setMargin(new Insets(0, 0, 0, 0));
            icons.add(deleteButton);

            JButton editButton = new JButton();
            editButton.addActionListener(e -> fireEvent(ActionType.ACTION_EDIT, p));
            editButton.setIcon(new ImageIcon(getClass().getResource("/pl/jaldano/ecdbc/images/edit.png")));
            editButton.setMargin(new Insets(0, 0, 0, 0));
            icons.add(editButton);

            procPanel.add(icons, BorderLayout.EAST);
            attachHoverHighlighter(procPanel);
            content.add(procPanel);

            for (PsfVal psf : p.psfs()) {
                // PSF values with an unknown code get no row; a known code with an unknown choice
                // shows "?".
                dictPsf.find(psf.psf()).ifPresent(def -> {
                    JPanel panel = new JPanel(new BorderLayout());
                    panel.setBackground(COLOR_BACKGROUND);

                    JLabel psfName = new JLabel("<html>" + def.label() + "</html>");
                    psfName.setFont(font);

                    String choice = def
                            .choices()
                            .find(psf.choice())
                            .map(PsfDef.PsfChoice::label)
                            .orElse("?");

                    JLabel psfChoice = new JLabel(choice);
                    psfChoice.setFont(font);
                    psfChoice.setVerticalAlignment(JLabel.TOP);

                    panel.add(psfName, BorderLayout.CENTER);
                    panel.add(psfChoice, BorderLayout.EAST);
                    // The 16-pixel left inset indents PSF rows under their procedure.
                    panel.setBorder(new EmptyBorder(0, 16, 0, 0));
                    attachHoverHighlighter(panel);

                    content.add(panel);
                });
            }
        }
    }

    private static Font fontForList() {
        return new Font("Dialog", Font.PLAIN, 12);
    }

    private void attachHoverHighlighter(JPanel panel) {
        panel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseEntered(MouseEvent e) {
                Component x = e.getComponent();
                // Only one panel stays shaded: the previous one is reset before this one takes the
                // highlight.
                if (highlighted != null && highlighted != x) {
                    highlighted.setBackground(COLOR_BACKGROUND);
                }
                highlighted = x;
                x.setBackground(COLOR_HIGHLIGHT);
            }

            @Override
            public void mouseExited(MouseEvent e) {
                Component x = e.getComponent();
                // Moving onto a child such as a button fires an exit on the panel while the point
                // is still within its bounds; the shade is kept then and dropped only when the
                // pointer really leaves.
                if (!x.contains(e.getPoint())) {
                    highlighted = null;
                    x.setBackground(COLOR_BACKGROUND);
                }
            }
        });
    }
}
