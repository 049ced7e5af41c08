package pl.jaldano.ecdbc.forms.operation;

import pl.jaldano.ecdbc.forms.db.DBTable;

/**
 * The operation list of an admission.
 */
public class OperationListTable extends DBTable {
}
