/*
 * Holds one validation rule's name, severity, message and SQL text; all four are set once by the
 * constructor and only read back, since no setters exist.
 */
package pl.jaldano.ecdbc.validation;

public class ValidationRule
{
	private String name_;
	private Severity severity_;
	private String message_;
	private String sql_;
	
	public static enum Severity
	{
		MANDATORY,
		HELPER,
		INFO,
		SILENT
	}
	
	/**
	 * Stores each argument as given, with no null or format checks.
	 */
	public ValidationRule(String name, Severity severity, String message, String sql)
	{
		name_ = name;
		severity_ = severity;
		message_ = message;
		sql_ = sql;
	}

	public String getName()
	{
		return name_;
	}

	public String getMessage()
	{
		return message_;
	}

	public Severity getSeverity()
	{
		return severity_;
	}

	public String getSql()
	{
		return sql_;
	}
}
