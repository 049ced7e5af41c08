/*
 * Text-field editor that writes the spinner's current value, through toString, into its text on
 * each change event.
 */
package pl.jaldano.ecdbc.forms;

import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ColorSpinnerEditor extends JTextField implements ChangeListener
/*
 * Editor for ColorSpinner, reflects the selected number
 */
{
    public void stateChanged(ChangeEvent e) {
        JSpinner spinner = (JSpinner)e.getSource();
        this.setText(spinner.getValue().toString());
    }
}
