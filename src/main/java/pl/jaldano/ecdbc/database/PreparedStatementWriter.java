/*
 * Wraps a PreparedStatement and sets its parameters at successive 1-based positions, so the calls
 * must follow the placeholder order in the SQL. Every append, including the null ones, moves one
 * position forward. Booleans are stored as the strings "t" and "f", which
 * ResultSetReader.nextBoolean reads back.
 */
package pl.jaldano.ecdbc.database;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.time.LocalDate;

/**
 * Helper class for setting query parameters one after another, in order
 */
class PreparedStatementWriter
{
	private final PreparedStatement inner;

	/**
	 * Next parameter position. It is never reset, so one writer fills one set of parameters.
	 */
	private int index = 1;

	public PreparedStatementWriter(PreparedStatement inner)
	{
		this.inner = inner;
	}

	public void appendEmptyBoolean() throws SQLException
	{
		// A null boolean is typed as CHAR because booleans are written as strings.
		inner.setNull(index++, Types.CHAR);
	}

	public void appendEmptyDate() throws SQLException
	{
		inner.setNull(index++, Types.DATE);
	}

	public void appendEmptyDouble() throws SQLException
	{
		inner.setNull(index++, Types.DOUBLE);
	}

	public void appendEmptyInt() throws SQLException
	{
		inner.setNull(index++, Types.INTEGER);
	}

	public void appendEmptyString() throws SQLException
	{
		inner.setNull(index++, Types.VARCHAR);
	}

	public void appendBoolean(boolean x) throws SQLException
	{
		// For example, true becomes "t".
		inner.setString(index++, x ? "t" : "f");
	}

	public void appendString(String x) throws SQLException
	{
		inner.setString(index++, x);
	}

	public void appendInt(int x) throws SQLException
	{
		inner.setInt(index++, x);
	}

	public void appendDouble(double x) throws SQLException
	{
		inner.setDouble(index++, x);
	}

	public void appendDate(LocalDate x) throws SQLException
	{
		// Use appendEmptyDate for a missing date; this method takes a value.
		inner.setDate(index++, Date.valueOf(x));
	}
}
