/*
 * Contract with a single no-argument upgrade step, implemented by DerbyUpgrade.
 */
package pl.jaldano.ecdbc.database;

public interface DatabaseUpgrade {
    public void upgrade();
}
