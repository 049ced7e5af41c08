package pl.jaldano.ecdbc.forms.db;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import pl.jaldano.ecdbc.EcdbcDataSource;
import pl.jaldano.ecdbc.EcdbcMsg;

/**
 * Runs {@link #process()} on a new connection, reports an SQLException as a non-critical error and
 * closes rs, stat and conn afterwards.
 */
public abstract class JdbcTemplate {

	protected Connection conn;
	protected Statement stat;
	protected ResultSet rs;

	protected abstract void process() throws SQLException;

	public void execute() {
		conn = EcdbcDataSource.getInstance().getConnection();
		try {
			process();
		} catch (SQLException e) {
			EcdbcMsg.nonCriticalError("JT_30", EcdbcMsg.getSQLExceptionMessages(e));
		} finally {
			try {
				if (rs != null)
					rs.close();
				if (stat != null)
					stat.close();
				if (conn != null)
					conn.close();
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
}
