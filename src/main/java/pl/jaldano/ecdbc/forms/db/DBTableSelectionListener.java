package pl.jaldano.ecdbc.forms.db;

/**
 * Udostępnia interfejs do obsługi zmiany zaznaczenia w tabeli, dostarcza właściwego zdarzenia
 *
 */
public interface DBTableSelectionListener {

  /**
   * DBTable calls this only for final selection changes while its selection lock is off.
   */
  public void valueChanged(DBTableSelectionEvent evt);

}
