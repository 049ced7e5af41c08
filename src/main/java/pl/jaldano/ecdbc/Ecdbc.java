/*
 * Launches the desktop application inside Spring Boot with no web server. Spring creates this
 * class, and the constructor runs the whole startup in go. go first makes the settings folder and
 * file and registers them with EcdbcProperties; only after that can properties be read. It then
 * works out the database URL, asking the user if none is stored, loads the driver, and checks the
 * database exists or creates it. Finally it runs the engine-specific upgrade, shows the main
 * window and closes the splash.
 */
package pl.jaldano.ecdbc;

import java.awt.EventQueue;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.ListIterator;
import java.util.ResourceBundle;

import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import org.springframework.boot.WebApplicationType;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.builder.SpringApplicationBuilder;

import pl.jaldano.ecdbc.database.DerbyUpgrade;
import pl.jaldano.ecdbc.database.HospitalCodeCheck;
import pl.jaldano.ecdbc.database.PostgreSQLUpgrade;
import pl.jaldano.ecdbc.database.SqlRepository;
import pl.jaldano.ecdbc.forms.MainWindowForm;
import pl.jaldano.ecdbc.forms.messages.ShowMOTD;

/**
 * Main class for Ecdbc, a congenital database application.
 *
 */
@SpringBootApplication
public class Ecdbc {

	/**
	 * Folder under the user's home directory that holds the properties file and derby.log.
	 */
	private static String propertiesDirectoryName = ".EactsCongenitalDatabase";
	
	public static File propertiesDirectory() {
		return new File(System.getProperty("user.home") + File.separator + propertiesDirectoryName);
	}
	
	String propertiesFileName = "ecdbc.properties";
	File propertiesDirectory;
	File propertiesFile;

	/**
	 * Create Ecdbc object and run graphical program.
	 */
	public Ecdbc() {
		// Building this object starts the application; nothing else needs to call go.
		go();
	}

	/**
	 * Primary go procedure
	 */
	public void go() {
		// Set before the first Swing component is created, so text antialiasing applies to every
		// window.
		System.setProperty("swing.aatext", "true");

		Splash splash = new Splash();
		// Only the splash display runs on the event thread; the rest of startup continues on the
		// calling thread and reports progress to it.
		EventQueue.invokeLater(new Runnable() {

			@Override
			public void run() {
				splash.pack();
				splash.setVisible(true);
			}
		});
		// Error messages before the main window exists are shown over the splash.
		EcdbcMsg.setDefaultParent(splash);
		propertiesDirectory = new File(
				System.getProperty("user.home") + "/" + propertiesDirectoryName);
		if (!propertiesDirectory.exists()) {
			propertiesDirectory.mkdir();
		}
		EcdbcProperties.setPropertiesDir(propertiesDirectory);
		splash.setProgress(20);
		propertiesFile = new File(System.getProperty("user.home") + "/"
				+ propertiesDirectoryName + "/" + propertiesFileName);
		// If the folder could not be created, createNewFile throws and startup stops with a
		// critical error.
		if (!propertiesFile.exists()) {
			try {
				propertiesFile.createNewFile();
			} catch (IOException e) {
				EcdbcMsg.criticalError(splash, "E_g_52", e.getMessage());
			}
		}
		EcdbcProperties.setPropertiesFile(propertiesFile);
		splash.setProgress(30);
		// Holds a stored look-and-feel class name; if it cannot be applied, the default look stays
		// and no error is shown.
		String lnf = EcdbcProperties.getProperty("default_laf");
		if (lnf != null) {
			try {
				UIManager.setLookAndFeel(lnf);
			} catch (ClassNotFoundException | InstantiationException | IllegalAccessException | UnsupportedLookAndFeelException ignored) {
			}
		}
		final ResourceBundle mainProps = L10n.getBundle("pl.jaldano.ecdbc.MainProperties");
		LangSettings langSettings = LangSettings.createAndInit(propertiesDirectoryName, mainProps);
		// A stored dburl is used as is. Otherwise a stored dbpath is turned into a Derby URL; for
		// example, dbpath /data with dbname ecdb gives jdbc:derby:/data/ecdb. With neither, the
		// user is asked.
		if (EcdbcProperties.getProperty("dburl") == null) {
			if (EcdbcProperties.getProperty("dbpath") == null) {
				// The splash is hidden so it cannot cover the modal dialog; setVisible blocks
				// until the dialog is disposed.
				splash.setVisible(false);
				DBPathDialog dbPathDialog = new DBPathDialog(splash, true);
				dbPathDialog.setLocationRelativeTo(splash);
				dbPathDialog.setVisible(true);
				if (dbPathDialog.getDBURL() == null) {
					System.exit(1);
				}
				// Stored as a property so later code that reads dburl, such as EcdbcDataSource,
				// connects to the chosen database.
				EcdbcProperties.setProperty("dburl", dbPathDialog.getDBURL());
				splash.setVisible(true);
			} else {
				String dbUrl = "jdbc:derby:"
						+ EcdbcProperties.getProperty("dbpath") + "/"
						+ EcdbcProperties.getProperty("dbname");
				EcdbcProperties.setProperty("dburl", dbUrl);
			}
		}

		splash.setProgress(40);
		// Set before the Derby driver is loaded below, so the embedded engine writes its log into
		// the settings folder.
		System.getProperties().put("derby.stream.error.file",
				System.getProperty("user.home") + "/"
						+ propertiesDirectoryName + "/derby.log");
		try {
			Class.forName(EcdbcProperties.getProperty("dbdriver"));
		} catch (ClassNotFoundException e) {
			EcdbcMsg.criticalError(splash, "E_g_113", e.getMessage());
		}
		splash.setProgress(60);
		String dbURL = EcdbcProperties.getProperty("dburl");

		// Check, whether database exists, otherwise generate one.
		if (EcdbcProperties.getProperty("dbdriver").equals(
				"org.apache.derby.jdbc.EmbeddedDriver")) {
			try {
				String sql = "select count(*) as nr from sys.systables where tabletype = 'T' and tablename = 'PATIENT'";
				Connection conn = DriverManager.getConnection(dbURL
						+ ";create=true");
				Statement stat = conn.createStatement();
				ResultSet rs = stat.executeQuery(sql);
				rs.next();
				if (rs.getInt("nr") != 1) {
					splash.setIndeterminate(true);
					try {
						createDB();
					} catch (SQLException e) {
						EcdbcMsg.criticalError(splash, "E_g_130", e.getMessage());
					} catch (IOException e) {
						EcdbcMsg.criticalError(splash, "E_g_131", e.getMessage());
					}
					splash.setIndeterminate(false);
				}
				stat.close();
				conn.close();
			} catch (SQLException e) {
				EcdbcMsg.criticalError(splash, "E_g_134", EcdbcMsg.getSQLExceptionMessages(e));
			}
		} else {
			// For other engines the database must already exist; a failing query on patient stops
			// startup.
			try {
				Connection conn = DriverManager.getConnection(dbURL);
				Statement stat = conn.createStatement();
				ResultSet rs = stat.executeQuery("select * from patient");
				rs.next();
				stat.close();
				conn.close();
			} catch (SQLException e) {
				EcdbcMsg.criticalError(splash, "E_g_153", EcdbcMsg.getSQLExceptionMessages(e));
			}
		}
		splash.setProgress(80);
		// The upgrade is chosen by driver class; any other driver skips upgrading.
		if (EcdbcProperties.getProperty("dbdriver").equals("org.postgresql.Driver")) {
			new PostgreSQLUpgrade().upgrade();
		} else if (EcdbcProperties.getProperty("dbdriver").equals("org.apache.derby.jdbc.EmbeddedDriver")) {
			splash.setIndeterminate(true);
			new DerbyUpgrade().upgrade();
			splash.setIndeterminate(false);
		}

		new HospitalCodeCheck().execute();
		
		splash.setProgress(90);
		// The message-of-the-day task starts before the main window exists and is given the window
		// later through setFrame.
		final ShowMOTD showMOTD = new ShowMOTD();
		showMOTD.start();
		
		SqlRepository repo = new SqlRepository();
		
		final MainWindowForm mainWindowForm = new MainWindowForm(langSettings,
				repo);
		mainWindowForm.setLocationRelativeTo(splash);
		EventQueue.invokeLater(new Runnable() {

			@Override
			public void run() {
				mainWindowForm.setVisible(true);
			}
		});
		showMOTD.setFrame(mainWindowForm);
		// From here on, error messages are shown over the main window instead of the splash.
		EcdbcMsg.setDefaultParent(mainWindowForm);

		splash.setProgress(100);
		splash.dispose();
	}

	/**
	 * Reads the structure script before the dictionary script, so tables exist before dictionary
	 * rows are inserted. SQLScanner splits each script into statements, and all of them run as one
	 * batch with auto-commit off. A failing batch throws before commit.
	 */
	private void createDB() throws SQLException, IOException {

		Connection conn = DriverManager.getConnection(EcdbcProperties.getProperty("dburl"));
		conn.setAutoCommit(false);
		Statement stat = conn.createStatement();

		ArrayList<String> sql = new ArrayList<>();
		try (BufferedReader struct = new BufferedReader(new InputStreamReader(getClass()
						.getResourceAsStream(
								"/pl/jaldano/ecdbc/database/sql/derby_struct.sql"),"UTF-8"));
				BufferedReader dict = new BufferedReader(new InputStreamReader(getClass()
						.getResourceAsStream(
								"/pl/jaldano/ecdbc/database/sql/derby_dict.sql"),"UTF-8"))) {
			sql.addAll(SQLScanner.scan(struct));
			sql.addAll(SQLScanner.scan(dict));
		}

		ListIterator<String> it = sql.listIterator();
		while (it.hasNext()) {
			stat.addBatch(it.next());
		}

		stat.executeBatch();

		conn.commit();

		stat.close();

		conn.close();
	}

	/**
	 * Main method of application.
	 *
	 * @param args Command line arguments
	 */
	public static void main(String[] args) {
        // headless(false) lets Swing windows open, and WebApplicationType.NONE keeps Spring from
        // starting a web server.
        new SpringApplicationBuilder(Ecdbc.class).headless(false).web(
			       WebApplicationType.NONE).run(args);
    }

}
