/*
 * Creates a single instance on first use, which loads a fixed JDBC driver class and opens
 * connections to a fixed URL. Errors while loading the driver or connecting are only printed, so
 * getConnection then returns null.
 */
package pl.jaldano.ecdbc;

import java.sql.Connection;
import java.sql.DriverManager;

public class DummyDataSource {
	private String driver = "org.postgresql.Driver";
	private String url = "jdbc:postgresql://db-host.example/client?user=dbuser";
	private String engine = "postgresql";
	
	private static DummyDataSource source = null;
	
	private DummyDataSource() {
		try {
			Class.forName(driver);
			System.out.println(driver);
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}
	
	public static DummyDataSource getInstance() {
		if (source == null)
			source = new DummyDataSource();
		return source;
	}
	
	public Connection getConnection() {
		Connection result = null;

		try {
			result = DriverManager.getConnection(url);
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
		return result;
	}

	/**
	 * Get engine of current datasource.
	 * 
	 * @return 	"postgresql"
	 */
	public String getEngine() {
		return engine;
	}
}
