package pl.jaldano.ecdbc.forms.db;

/**
 * Row unique identifier, created by {@link DBRowIDCreator} and returned by methods that return
 * DBRowID.
 *
 */
public interface DBRowID {

}
