package pl.jaldano.ecdbc;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Provider of database connections.
 * <p>
 * This class selects suitable Derby or PostgreSQL database instance based on
 * driver and URL information found in properties (option identifiers are
 * 'dbdriver' and 'dburl'). If the driver class is not found or a connection
 * cannot be opened, application fails.
 * 
 */
public class EcdbcDataSource {

	/**
	 * An embedded Derby shutdown always ends in an SQLException; state XJ015 means it succeeded,
	 * so only other states are printed.
	 */
	private class DerbyShutdownHook extends Thread {
		@Override
		public void run() {
			try {
				DriverManager.getConnection("jdbc:derby:;shutdown=true");
			} catch (SQLException e) {
				if (!e.getSQLState().equals("XJ015"))
					e.printStackTrace();
			}
		}

	}

	/**
	 * These defaults are overwritten in the constructor.
	 */
	private String driver = "org.apache.derby.jdbc.EmbeddedDriver";
	private String url;
	private String engine = "derby";
	private static EcdbcDataSource ecdbcDataSource = null;

	/**
	 * Create data source
	 */
	public EcdbcDataSource() {

		// A missing dbdriver property makes the equals call below throw NullPointerException.
		driver = EcdbcProperties.getProperty("dbdriver");
		url = EcdbcProperties.getProperty("dburl");
		
		// Any driver other than PostgreSQL is treated as Derby.
		if (driver.equals("org.postgresql.Driver")) {
			engine = "postgresql";
		} else {
			engine = "derby";
		}

		try {
			Class.forName(driver);
		} catch (ClassNotFoundException e) {
			EcdbcMsg.criticalError(null, "EDS_EDS_25", e.getMessage());
		}
		// One hook is registered per instance; getInstance keeps that to a single hook.
		if (engine.equals("derby"))
			Runtime.getRuntime().addShutdownHook(new DerbyShutdownHook());
	}

	/**
	 * Retrieve single instance of EcdbcDataSource.
	 * 
	 * @return the single instance of EcdbcDataSource
	 */
	public synchronized static EcdbcDataSource getInstance() {
		// Synchronized so concurrent first calls create only one instance, and so only one
		// shutdown hook.
		if (ecdbcDataSource == null)
			ecdbcDataSource = new EcdbcDataSource();
		return ecdbcDataSource;
	}

	/**
	 * Retrieve connection from data source object.
	 * @return 	Connection to database
	 */
	public synchronized Connection getConnection() {
		Connection result = null;

		try {
			// Opens a new connection on every call; the caller must close it.
			result = DriverManager.getConnection(url);
		} catch (SQLException e) {
			EcdbcMsg.criticalError(null, "EDS_gC_41", e.getMessage());
		}
		return result;
	}

	/**
	 * Get hospital code from database. Hospital code is retrieved from first
	 * record in hospital table.
	 * 
	 * @return Hospital identification code
	 */
	public String getHospitalCode() {

		// The query has no ordering or filter; with several rows, the value comes from whichever
		// row the database returns first.
		String sql = "select hospital_code from hospital";
		String result = null;
		try {
			Connection conn = this.getConnection();
			try {
				Statement stat = conn.createStatement();
				ResultSet rs = stat.executeQuery(sql);
				rs.next();
				result = rs.getString("hospital_code");
			} catch (SQLException e) {
				EcdbcMsg.criticalError(null, "EDS_gHC_74",
						EcdbcMsg.getSQLExceptionMessages(e));
			} finally {
				// Closed in finally, so the connection is released even after a query failure.
				conn.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Get engine of current datasource.
	 * 
	 * @return 	"postgresql" or "derby"
	 */
	public String getEngine() {
		return engine;
	}
}
