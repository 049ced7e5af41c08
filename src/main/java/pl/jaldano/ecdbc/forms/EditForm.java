/*
 * Base panel for forms placed in EditDialog. saveData returns true to close the dialog. The title
 * defaults to "Edit".
 */
package pl.jaldano.ecdbc.forms;

import javax.swing.JPanel;

public abstract class EditForm extends JPanel
/*
 * Generic superclass for form which are parts of EditDialog
 */
{
    private String title;

    public EditForm() {title="Edit";}
    public EditForm(String title) {this.title=title;}

    public abstract boolean saveData(FieldHighLighter fieldHighLighter);

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }
}
