package pl.jaldano.ecdbc.export;

import java.time.LocalDate;
import java.util.List;

/**
 * Builder dwuwymiarowej tabeli (wiersze-kolumny) zawierającej dane bazy danych
 * do wyeksportowania.
 * <p>
 * W wyniku wyeksportowania, przykładowa bardzo prosta baza danych może zostać
 * przekształcona za pomocą takich wywołań:
 * <pre>
 *      TabularDataBuilder b = ...;
 *
 *      // Tabelka ma 3 kolumny:
 *      b.openHead();
 *      b.appendString("HospCode");
 *      b.appendString("PatNo");
 *      b.appendString("Diagnosis");
 *      b.closeHead();
 *
 *      // dwa wiersze danych:
 *      b.openRow();
 *      b.appendString("999-15345");
 *      b.appendInt(35);
 *      b.appendString("Angina pectoris");
 *      b.closeRow();
 *      
 *      b.openRow();
 *      b.appendString("999-15345");
 *      b.appendInt(6);
 *      b.appendString("NSTEMI, EF=40%");
 *      b.closeRow();
 *</pre>
 *
 * Każdy ciąg {@code openRow()...closeRow()} musi zawierać dokładnie tyle
 * atrybutów, ile było w {@code openHead()...closeHead()}, zaś {@code open...}
 * i {@code close...} muszą być wywołane we właściwej kolejności.
 */
interface TabularDataBuilder {

    /**
     * Called once, before any row; each append between open and close adds one column name.
     */
    public void openHead();

    public void closeHead();

    public void openRow();

    public void closeRow();

    /**
     * Counts as exactly one column. Used for missing values and for absent admission or operation
     * parts.
     */
    public void appendEmpty();

    public void appendBoolean(boolean value);

    /**
     * The value may be a dictionary label or a raw code when no label is found.
     */
    public void appendString(String value);

    /**
     * Multi-line natural text, e.g. comment field. No fixed format.
     */
    public void appendMultilineString(String value);

    public void appendDate(LocalDate value);

    public void appendInt(int value);

    public void appendDouble(double value);

    /**
     * diagList, procList and factorSet
     */
    public void appendCollection(List<String> values);
}
