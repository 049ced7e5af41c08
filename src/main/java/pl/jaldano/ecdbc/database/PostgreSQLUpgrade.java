/*
 * Checks the connected database for the dbinfo and validation tables and for its stored structure
 * version, and builds an ordered list of bundled SQL patch files that would bring it up to
 * REQ_VER. If that list is empty, upgrade returns and the caller carries on. Otherwise the user is
 * shown the list and asked to save it. Saving copies each patch from the classpath into a chosen
 * directory. Every branch after a non-empty list ends the process with System.exit(0).
 */
package pl.jaldano.ecdbc.database;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import pl.jaldano.ecdbc.EcdbcDataSource;
import pl.jaldano.ecdbc.EcdbcMsg;

public class PostgreSQLUpgrade implements DatabaseUpgrade
{
	/**
	 * Ordered chain of patches: each entry's first argument is the resource file name, and it
	 * leads from the first version to the second, so s01 reaches s09 in eight steps.
	 */
	private final static List<Patch> PATCHES =
		List.of(
			new Patch("postgresql_patch_s01.sql", "s01", "s02"),
			new Patch("postgresql_patch_s02.sql", "s02", "s03"),
			new Patch("postgresql_patch_s03.sql", "s03", "s04"),
			new Patch("postgresql_patch_s04.sql", "s04", "s05"),
			new Patch("postgresql_patch_s05.sql", "s05", "s06"),
			new Patch("postgresql_patch_s06.sql", "s06", "s07"),
			new Patch("postgresql_patch_s07.sql", "s07", "s08"),
			new Patch("postgresql_patch_s08.sql", "s08", "s09")
		);

	/**
	 * Target structure version, which is where the last entry of PATCHES ends.
	 */
	private final static String REQ_VER = "s09";

	/**
	 * Probe queries: a SQLException from the first two is taken to mean that table is missing.
	 */
	String sqlCheckDBInfoTable = "select * from dbinfo";
	String sqlCheckValidationTable = "select * from validation";
	String sqlCheckStructVersion = "select value from dbinfo where property_name = 'struct_version'";

	@Override
	public void upgrade()
	{
		// The list order is the order in which the patches must be applied.
		List<String> patches = createPatchesList();

		if (patches.isEmpty())
			return;

		String message = "Database upgrade required.\n"
				+ "Following patches should be applied\n"
				+ "(in this particular order):\n";

		for (String patch : patches)
		{
			message += "\n   " + patch;
		}

		message += "\n\nSave patches to disk?";

		Object[] choices = {"Save", "Don't save"};

		int choice = JOptionPane.showOptionDialog(null,
			message,
			"Database upgrade",
			JOptionPane.OK_CANCEL_OPTION,
			JOptionPane.INFORMATION_MESSAGE,
			null,
			choices,
			choices[0]);

		// Any answer other than "Save" (index 0) exits, including closing the dialog, which
		// returns -1.
		if (choice != 0)
		{
			System.exit(0);
		}

		JFileChooser jFileChooser = new JFileChooser();
		jFileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

		// Repeats only when the user declines to overwrite; every other path ends at System.exit.
		fileExistCheckLoop:
		for (;;)
		{
			if (jFileChooser.showSaveDialog(null) != JFileChooser.APPROVE_OPTION)
			{
				// If user click "cancel" button
				System.exit(0);
			}

			boolean fileExists = false;

			// One existing file is enough to ask about overwriting all of them.
			for (String patch : patches)
			{
				File file = new File(jFileChooser.getSelectedFile(), patch);

				if (file.exists())
				{
					fileExists = true;
					break;
				}
			}

			if (fileExists)
			{
				switch (JOptionPane.showConfirmDialog(null, "File(s) already exists. Overwrite?"))
				{
					// Yes - progress with overwriting file
					case JOptionPane.YES_OPTION: break;
					// No - selects another catalog
					case JOptionPane.NO_OPTION:
					{
						continue fileExistCheckLoop;
					}
					// Cancel or a closed dialog - end program
					case JOptionPane.CLOSED_OPTION:
					case JOptionPane.CANCEL_OPTION:
					{
						System.exit(0); break;
					}
				}
			}

			// Declared outside the loop so that finally can close whichever streams the current
			// patch opened.
			BufferedReader from = null;
			BufferedWriter to = null;
			String line = null;

			for (String patch : patches)
			{
				try
				{
					File file = new File(jFileChooser.getSelectedFile(), patch);
					from = new BufferedReader(new InputStreamReader(getClass().getResourceAsStream("/pl/jaldano/ecdbc/database/sql/" + patch), "UTF-8"));
					to = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF-8"));
					// The first line is written bare and each later line is preceded by newLine,
					// so a three-line patch gets two platform line separators and no trailing one.
					to.write(from.readLine());

					while ((line = from.readLine()) != null)
					{
						to.newLine();
						to.write(line);
					}
				}
				catch (IOException ex)
				{
					// A failure on one patch is reported and the loop moves on to the next file.
					EcdbcMsg.nonCriticalError("PU_u", ex.getMessage());
				}
				finally
				{
					try
					{
						if (from != null)
						{
							from.close();
						}
					}
					catch (IOException ex)
					{
						ex.printStackTrace();
					}

					try
					{
						if (to != null)
						{
							to.close();
						}
					}
					catch (IOException ex)
					{
						ex.printStackTrace();
					}
				}
			}

			System.exit(0);
			break;
		}
	}

	private List<String> createPatchesList()
	{
		List<String> patches = new ArrayList<>();
		Connection conn = null;
		Statement stat = null;

		try
		{
			// Statement and connection are shared by the three probes below and are closed in
			// finally.
			conn = EcdbcDataSource.getInstance().getConnection();
			stat = conn.createStatement();

			try
			{
				stat.execute(sqlCheckDBInfoTable);
			}
			catch (SQLException ex)
			{
				// Add dbinfo table
				patches.add("postgresql_patch_s00.sql");
				// Add all versions
				for (Patch p : PATCHES)
				{
					patches.add(p.name);
				}
			}
			try
			{
				stat.execute(sqlCheckValidationTable);
			}
			catch (SQLException ex)
			{
				// Add validation table
				patches.add("postgresql_validation.sql");
			}
			try
			{
				// Only the first row is read, as the version is a single property value.
				ResultSet rs = stat.executeQuery(sqlCheckStructVersion);

				rs.next();

				String version = rs.getString("value");

				rs.close();

				// Builds the route from the stored version to REQ_VER over PATCHES; the resulting
				// patch sequence is appended after any patches added above.
				UpgradePath upgradePath = new UpgradePath(version, REQ_VER, PATCHES);

				if (upgradePath.isValid())
				{
					for (Patch p : upgradePath.asValid().patchSeq())
					{
						patches.add(p.name);
					}
				}
				else
				{
					// Joins the names of the partial route for the message, e.g. "s03 ->
					// postgresql_patch_s03.sql, postgresql_patch_s04.sql".
					var seq = upgradePath.asInvalid().incompletePatchSeq()
							.stream().map(x -> x.name).collect(Collectors.joining(", "));
					EcdbcMsg.criticalError("No valid db upgrade path ", version + " -> " + seq);
				}
			}
			catch (SQLException ex)
			{
				ex.printStackTrace();
			}
		}
		catch (SQLException ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			// The statement is closed before its connection, and errors while closing are ignored.
			if (stat != null)
			{
				try
				{
					stat.close();
				}
				catch (SQLException ex)
				{}
			}

			if (conn != null)
			{
				try
				{
					conn.close();
				}
				catch (SQLException ex)
				{}
			}
		}

		// An empty list means no upgrade is needed.
		return patches;
	}
}
