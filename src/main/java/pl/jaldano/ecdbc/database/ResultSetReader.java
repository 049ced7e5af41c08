/*
 * Reads the columns of the current ResultSet row at successive 1-based positions and turns SQL
 * NULL into an empty Optional. Each method checks wasNull straight after its own get call, because
 * that check refers only to the last column read.
 */
package pl.jaldano.ecdbc.database;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDate;
import java.util.Optional;
import java.util.OptionalDouble;
import java.util.OptionalInt;

/**
 * Helper class for reading result set columns one after another, in order
 */
class ResultSetReader
{
	private final ResultSet rs;

	private int index = 1;

	public ResultSetReader(ResultSet rs)
	{
		this.rs = rs;
	}

	/**
	 * Moves past n columns without reading them, keeping later reads aligned with the column
	 * order.
	 */
	public void skip(int n)
	{
		index += n;
	}

	public Optional<Boolean> nextBoolean() throws SQLException
	{
		String x = rs.getString(index++);
		// Only "t" gives true; any other non-null text, such as "f" or "true", gives false.
		return rs.wasNull() ? Optional.empty() : Optional.of("t".equals(x));
	}

	public Optional<String> nextString() throws SQLException
	{
		String x = rs.getString(index++);
		// A blank string such as "  " is treated the same as NULL.
		return rs.wasNull() || x.isBlank() ? Optional.empty() : Optional.of(x);
	}

	public OptionalInt nextInt() throws SQLException
	{
		// getInt returns 0 for NULL, so wasNull is what tells a stored zero from NULL.
		int x = rs.getInt(index++);
		return rs.wasNull() ? OptionalInt.empty() : OptionalInt.of(x);
	}

	public OptionalDouble nextDouble() throws SQLException
	{
		double x = rs.getDouble(index++);
		return rs.wasNull() ? OptionalDouble.empty() : OptionalDouble.of(x);
	}

	public Optional<LocalDate> nextDate() throws SQLException
	{
		Date x = rs.getDate(index++);
		return rs.wasNull() ? Optional.empty() : Optional.of(x.toLocalDate());
	}
}
