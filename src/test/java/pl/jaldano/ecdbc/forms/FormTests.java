package pl.jaldano.ecdbc.forms;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * What the form tests read off the program's forms and tables.
 */
final class FormTests {

    private FormTests() {
    }

    /** Runs what the forms queued on the event thread. */
    static void settle() throws Exception {
        SwingUtilities.invokeAndWait(() -> { });
    }

    /** The names of the form's fields that the highlighter marks. */
    static Set<String> highlighted(Object form, FieldHighLighter highLighter) throws Exception {
        Set<String> names = new HashSet<>();
        for (Field field : form.getClass().getDeclaredFields()) {
            field.setAccessible(true);
            if (highLighter.fieldBackgrounds.containsKey(field.get(form)))
                names.add(field.getName());
        }
        return names;
    }

    /** A private field of a form. */
    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    /** The texts a table shows in one column. */
    static List<String> rows(JTable list, int column) {
        List<String> rows = new ArrayList<>();
        for (int row = 0; row < list.getRowCount(); row++)
            rows.add(String.valueOf(list.getValueAt(row, column)));
        return rows;
    }
}
