/*
 * Base for exporters that stream SQL query results. processQuery runs one query on a fresh
 * connection and passes the result set to a QueryProcessor, whose process loop calls process_row
 * once per row.
 */
package pl.jaldano.ecdbc.export;

import java.io.IOException;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import pl.jaldano.ecdbc.EcdbcDataSource;

public class DataExporter {
    
    /**
     * Subclasses override process_row. The default does nothing, so an unmodified processor just
     * drains the rows.
     */
    protected
    class QueryProcessor {
        public void process(ResultSet rs) throws SQLException, IOException {
            while (rs.next()) process_row(rs);
        }
        public void process_row(ResultSet rs) throws SQLException, IOException {
            // process columns
        }
    }
    
    protected
    void processQuery(String query, QueryProcessor processor) throws SQLException, IOException {
        Connection
        connection = EcdbcDataSource.getInstance().getConnection();
        // The nested finally blocks close the statement, and with it its result set, before the
        // connection, even when a row callback throws.
        try {
            Statement
            statement = connection.createStatement(
                    ResultSet.TYPE_SCROLL_INSENSITIVE,
                    ResultSet.CONCUR_READ_ONLY);
            try {
                ResultSet rs = statement.executeQuery(query);
                processor.process(rs);
            } finally {
                statement.close();
            }
        } finally {
            connection.close();
        }
    }
    
    public void export(OutputStream out) throws SQLException, IOException {
    }
    
}
