/*
 * Loads one row of dict_ibt_details by code in the constructor and keeps its code, name and
 * details name in DBString holders, which the getters read back. The connection comes from the
 * shared data source and is closed before the constructor returns, so each instance is a snapshot
 * that holds no open database resources.
 */
package pl.jaldano.ecdbc.forms.ibt;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import pl.jaldano.ecdbc.EcdbcDataSource;
import pl.jaldano.ecdbc.forms.db.DBString;

public class IbtModel {

    private final DBString ibtCode = new DBString();
    private final DBString ibtName = new DBString();
    private final DBString ibtDetailsName = new DBString();
    private Connection conn;
    private Statement stat;
    private ResultSet rs;

    /**
     * If no row matches, the three holders stay as freshly built DBString objects, so the getters
     * return whatever an unset DBString gives. Only the first matching row is read.
     */
    public IbtModel(String ibtCode) throws SQLException {
        String sql = "select * from dict_ibt_details "
            + "where ibt_code = ?";
        this.conn = EcdbcDataSource.getInstance().getConnection();
        try {
            PreparedStatement pstat = this.conn.prepareStatement(sql);
            pstat.setString(1, ibtCode);
            this.stat = pstat;
            this.rs = pstat.executeQuery();

            if (this.rs.next()) {
                this.ibtCode.setString(ibtCode);
                this.ibtName.setString(rs.getString("ibt_name"));
                this.ibtDetailsName.setString(rs.getString("ibt_details_name"));
            }

            // The result set and statement are closed only when the query succeeds, while the
            // finally block closes the connection even when it throws.
            this.rs.close();
            this.stat.close();
        } finally {
            this.conn.close();
        }
    }

    public String getIbtCode() {
        return this.ibtCode.getString();
    }

    public String getIbtName() {
        return this.ibtName.getString();
    }

    public String getIbtDetailsName() {
        return this.ibtDetailsName.getString();
    }
}
