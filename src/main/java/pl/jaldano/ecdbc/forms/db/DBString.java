package pl.jaldano.ecdbc.forms.db;

/**
 * The wrapped string is never null, because the constructors and setString turn null into "".
 */
public class DBString {

  private String string;

  public DBString() {
    string = "";
  }

  public DBString(String string) {
    if (string == null) {
      this.string = "";
    } else {
      this.string = string;
    }
  }

  /**
   * Method check if string is empty. Both, string with length = 0 and null string are counting as
   * empty.
   */
  public boolean isEmpty() {
    if (!string.equals("") && string != null) {
      return false;
    } else {
      return true;
    }
  }

  /**
   * @see java.lang.Object#equals(java.lang.Object)
   */
  @Override
  public boolean equals(Object object) {
    // The inner text is compared with the argument, or with the argument's text when it is a
    // DBString, so this equals a plain String or another DBString with the same text.
    return string.equals(object instanceof DBString ? ((DBString) object).string : object);
  }

  @Override
  public int hashCode() {
    return string.hashCode();
  }

  /**
   * Compares this {@code DBString} to another {@code String}, ignoring case considerations.
   *
   * @see java.lang.String#equalsIgnoreCase(java.lang.String)
   */
  public boolean equalsIgnoreCase(String string) {
    return this.string.equalsIgnoreCase(string);
  }

  /**
   * Takes the string, adds single quotes around it, and escape each single quote in the string.
   *
   * @return quoted string null or empty string return "null"
   */
  public static final String quoteString(String x) {
    // Both null and "" become the SQL keyword null. Otherwise quotes are doubled, e.g. it's
    // becomes 'it''s'.
    return x == null || x.isEmpty() ? "null" : "'" + x.replaceAll("'", "''") + "'";
  }

  /**
   * Variant of {@link #quoteString(String)} to quote the internal string
   */
  public String getQuotedString() {
    return quoteString(this.string);
  }

  public String getString() {
    if (string == null) {
      return "";
    } else {
      return string;
    }
  }

  public void setString(String string) {
    if (string == null) {
      this.string = "";
    } else {
      this.string = string;
    }
  }

}
