package pl.jaldano.ecdbc.forms.db;

/**
 * Klasa udostępnia zdarzenie informujące o zmianie zaznaczenia numeru wiersza, który został
 * zaznaczony (ostatnio wybrany)
 *
 */
public class DBTableSelectionEvent {

  // numer wiersza
  private int row;
  // obiekt, który zainicjalizował zdarzenie
  private DBTable source;
  // informacje, czy zaznaczenie jest puste
  private boolean selectionEmpty;

  /**
   * The fields start as row 0, no source and a non-empty selection; DBTable fills them through the
   * setters.
   */
  public DBTableSelectionEvent() {

  }

  /**
   * Tworzy nowy obiekt zdarzenia
   *
   * @param row numer wiersza
   * @param source obiekt inicjalizujący zdarzenie
   * @param selectionEmpty informacja czy wybór jest pusty
   */
  public DBTableSelectionEvent(int row, DBTable source, boolean selectionEmpty) {
    this.row = row;
    this.source = source;
    this.selectionEmpty = selectionEmpty;
  }

  /**
   * Zwraca numer zaznaczonego wiersza
   *
   * @return the row
   */
  public int getRow() {
    // DBTable stores the max selection index here, which is -1 when the selection is empty, so
    // check isSelectionEmpty first.
    return row;
  }

  /**
   * Ustawia numer wiersza
   *
   * @param row the row to set
   */
  public void setRow(int row) {
    this.row = row;
  }

  /**
   * Zwraca obiekt, który zainicjalizował zdarzenie
   *
   * @return the source
   */
  public DBTable getSource() {
    return source;
  }

  /**
   * Ustawia obiekt, który zainicjalizuje zdarzenie
   *
   * @param source the source to set
   */
  public void setSource(DBTable source) {
    this.source = source;
  }

  /**
   * Zwraca informację czy zaznaczenie jest puste
   *
   * @return czy pusty
   */
  public boolean isSelectionEmpty() {
    return selectionEmpty;
  }

  /**
   * Ustawia czy zaznaczenie jest puste
   *
   * @param emptySelection czy pusty
   */
  public void setSelectionEmpty(boolean emptySelection) {
    this.selectionEmpty = emptySelection;
  }

}
