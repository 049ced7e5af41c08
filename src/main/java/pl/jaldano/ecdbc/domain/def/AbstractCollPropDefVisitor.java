/*
 * Makes every non-list visit method a no-op. A subclass that acts only on DiagList, ProcList and
 * FactorSet properties implements just those three, and all other kinds are skipped silently.
 */
package pl.jaldano.ecdbc.domain.def;

import pl.jaldano.ecdbc.domain.PropDef;

public abstract class AbstractCollPropDefVisitor implements PropDefVisitor {

    @Override
    public void visitBool(PropDef prop) {
    }

    @Override
    public void visitChoice(PropDef prop, DictRef dict) {
    }

    @Override
    public void visitComment(PropDef prop) {
    }

    @Override
    public void visitDate(PropDef prop) {
    }

    @Override
    public void visitInt(PropDef prop) {
    }

    @Override
    public void visitDouble(PropDef prop) {
    }

    @Override
    public void visitString(PropDef prop) {
    }

    @Override
    public void visitRefInt(PropDef prop) {
    }

}
