package pl.jaldano.ecdbc.domain;

/**
 * A dictionary factor: its code and name.
 */
public record Factor(String code, String name) {

  /**
   * @return the name, or the code where there is no name
   */
  public String label() {
    return name != null ? name : code;
  }
}
