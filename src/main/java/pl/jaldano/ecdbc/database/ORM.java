/*
 * Maps the simple properties of a PropDefs to SQL: one method builds a prefixed column list, and
 * the other reads those columns back from a row in the same order. The reader is advanced one
 * column per simple property, in ps.simple() order. That order must match the select list built by
 * listOfPrefixedProps. Each visit method catches a failed read and returns the SQLException
 * instead of throwing. The loop then rethrows it.
 */
package pl.jaldano.ecdbc.database;

import java.sql.SQLException;
import java.util.stream.Collectors;

import pl.jaldano.ecdbc.domain.PropDef;
import pl.jaldano.ecdbc.domain.PropDefs;
import pl.jaldano.ecdbc.domain.PropSet;
import pl.jaldano.ecdbc.domain.def.AbstractSimplePropDefCallableVisitor;
import pl.jaldano.ecdbc.domain.def.DictRef;

/**
 * Implements Object-Relational-mapping-like features.
 * PropDefs are used to build queries with prefixed field names
 * and to read simple properties from result rows.
 */
public class ORM {
    /**
     * The constructor is private because the class only has static helpers.
     */
    private ORM() {}

    /**
     * Example: prefix "p" with simple ids code and age gives "p.code, p.age"; an empty simple list
     * gives "".
     */
    static String listOfPrefixedProps(String prefix, PropDefs ps) {
        return ps.simple().stream()
            .map(p -> prefix + "." + p.id())
            .collect(Collectors.joining(", "));
    }

    /**
     * The caller must place r at the column of the first simple property; on return, r sits just
     * past the last one.
     */
    static PropSet readSimpleProps(PropDefs ps, ResultSetReader r) throws SQLException {
        PropSet data = new PropSet();
        AbstractSimplePropDefCallableVisitor<SQLException> visitor =
                new AbstractSimplePropDefCallableVisitor<SQLException>(null) {
            @Override
            public SQLException visitBool(PropDef p) {
                try {
                    data.setBool(p, r.nextBoolean());
                    return null;
                } catch (SQLException ex) {
                    return ex;
                }
            }
            @Override
            public SQLException visitChoice(PropDef p, DictRef dict) {
                try {
                    data.setChoice(p, r.nextString());
                    return null;
                } catch (SQLException ex) {
                    return ex;
                }
            }
            @Override
            public SQLException visitComment(PropDef p) {
                try {
                    data.setComment(p, r.nextString());
                    return null;
                } catch (SQLException ex) {
                    return ex;
                }
            }
            @Override
            public SQLException visitDate(PropDef p) {
                try {
                    data.setDate(p, r.nextDate());
                    return null;
                } catch (SQLException ex) {
                    return ex;
                }
            }
            @Override
            public SQLException visitInt(PropDef p) {
                try {
                    // Both plain and reference integers read the next column with nextInt; only
                    // the PropSet setter differs.
                    data.setInt(p, r.nextInt());
                    return null;
                } catch (SQLException ex) {
                    return ex;
                }
            }
            @Override
            public SQLException visitDouble(PropDef p) {
                try {
                    // A double-typed definition is stored with setReal.
                    data.setReal(p, r.nextDouble());
                    return null;
                } catch (SQLException ex) {
                    return ex;
                }
            }
            @Override
            public SQLException visitString(PropDef p) {
                try {
                    data.setText(p, r.nextString());
                    return null;
                } catch (SQLException ex) {
                    return ex;
                }
            }
            @Override
            public SQLException visitRefInt(PropDef p) {
                try {
                    data.setRefInt(p, r.nextInt());
                    return null;
                } catch (SQLException ex) {
                    return ex;
                }
            }
        };
        // Properties are visited in ps.simple() order, which fixes the column each one consumes.
        for (PropDef p : ps.simple()) {
            SQLException ex = p.accept(visitor);
            // A null result means the value was stored. A non-null result stops the read at that
            // property and discards the partial PropSet.
            if (ex != null) {
                throw ex;
            }
        }
        return data;
    }
}
