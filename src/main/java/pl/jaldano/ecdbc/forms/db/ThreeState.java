package pl.jaldano.ecdbc.forms.db;

public enum ThreeState {

  /**
   * Each constant maps to a one-letter database code, and fromString reverses that mapping.
   */
  TRUE("t"), FALSE("f"), UKNOWN("u");

  private final String repr;

  private ThreeState(String repr) {
    this.repr = repr;
  }

  /**
   * Returns value representation for database
   *
   * @return one of lower case character: 't', 'f', 'u'
   */
  public String getRepr() {
    return repr;
  }

  /**
   * Returns quoted value representation for database
   *
   * @return one of quoted, lower case character: ''t'', ''f'', ''u''
   */
  public String getQuotedRepr() {
    return "'" + repr + "'";
  }

  /**
   * Returns value from string representation
   *
   * @param value string value (one of characters: 't', 'f', 'u'
   * @return value represent by string
   */
  public static ThreeState fromString(String value) {
    if ("t".equals(value)) {
      return ThreeState.TRUE;
    } else if ("f".equals(value)) {
      return ThreeState.FALSE;
    } else if ("u".equals(value)) {
      return ThreeState.UKNOWN;
    } else {
      // Anything else throws, including null, upper-case "T" and "true".
      throw new IllegalArgumentException();
    }
  }
}
