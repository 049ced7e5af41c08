/*
 * Describes one property of a domain record: its id, its kind from PropT, a DictRef for choices, a
 * factor code prefix for list and set kinds, and an optional ExportDef. Instances come from the
 * Builder factories and are refined with exportAs, which returns a new PropDef, so a definition
 * never changes after construction. Code that must handle each kind calls accept with a visitor.
 * PropDefs uses isSimpleValue to split definitions into simple and collection groups.
 */
package pl.jaldano.ecdbc.domain;

import java.util.Optional;

import pl.jaldano.ecdbc.domain.def.DictRef;
import pl.jaldano.ecdbc.domain.def.ExportDef;
import pl.jaldano.ecdbc.domain.def.PropDefCallableVisitor;
import pl.jaldano.ecdbc.domain.def.PropDefVisitor;

public final class PropDef {

  //// meta ////

  public enum PropT { Bool, Choice, Comment, Date, Int, Real, Text,  // simple
                      /**
                       * isSimpleValue treats RefInt as a simple value, even though it is grouped
                       * separately here.
                       */
                      RefInt,                                        // referenced ints
                      DiagList, ProcList, FactorSet;                 // complex
  }

  public static class Builder {
    /**
     * The private constructor leaves only the static factories usable, and the domain classes
     * reach them by static import.
     */
    private Builder() {}

    public static PropDef PBool(String id) { return new PropDef(id, PropT.Bool); }
    /**
     * PChoice is the only factory that sets dictRef; every other factory leaves it null.
     */
    public static PropDef PChoice(String id, DictRef dict) { return new PropDef(id, PropT.Choice, dict,  null, Optional.empty()); }
    public static PropDef PComment(String id) { return new PropDef(id, PropT.Comment); }
    public static PropDef PDate(String id) { return new PropDef(id, PropT.Date); }
    public static PropDef PInt(String id) { return new PropDef(id, PropT.Int); }
    public static PropDef PReal(String id) { return new PropDef(id, PropT.Real); }
    public static PropDef PRefInt(String id) { return new PropDef(id, PropT.RefInt); }
    public static PropDef PText(String id) { return new PropDef(id, PropT.Text); }

    /**
     * DiagList and ProcList get the fixed prefixes DI and PR. PFactorSet takes its prefix from the
     * caller, for example GP for Oper's gprf set.
     */
    public static PropDef PDiagList(String id) { return new PropDef(id, PropT.DiagList, null, "DI", Optional.empty()); }
    public static PropDef PProcList(String id) { return new PropDef(id, PropT.ProcList, null, "PR", Optional.empty()); }
    public static PropDef PFactorSet(String id, String factorCodePrefix) { return new PropDef(id, PropT.FactorSet, null, factorCodePrefix, Optional.empty()); }


  }


  //// data ////

  private final String id;
  private final PropT t;
  private final DictRef dictRef; // valid when t == .Choice
  /**
   * Null for every kind except DiagList, ProcList and FactorSet.
   */
  private final String factorCodePrefix;
  /**
   * Empty until exportAs is called.
   */
  private final Optional<ExportDef> export;


  //// api ////

  private PropDef(String id, PropT t) { this(id, t, null, null, Optional.empty()); }
  private PropDef(String id, PropT t, DictRef dictRef, String factorCodePrefix, Optional<ExportDef> export) {
    this.id = id; this.t = t; this.dictRef = dictRef; this.factorCodePrefix = factorCodePrefix; this.export = export;
  }


  /**
   * Copies every other field into a new instance. Calling it twice keeps only the last ExportDef.
   */
  public PropDef exportAs(ExportDef x) { return new PropDef(this.id, this.t, this.dictRef, this.factorCodePrefix, Optional.of(x));
  }

  public String id() { return id; }
  public String factorCodePrefix() { return factorCodePrefix; }
  public Optional<ExportDef> export() { return export; }

  /**
   * Maps each kind to its visitor method. Real goes to visitDouble and Text goes to visitString,
   * and only Choice also passes dictRef.
   */
  public void accept(PropDefVisitor visitor) {
    switch (t) {
      case Bool:   visitor.visitBool(this);   break;
      case Choice: visitor.visitChoice(this, dictRef); break;
      case Comment:visitor.visitComment(this); break;
      case Date:   visitor.visitDate(this);   break;
      case Int:    visitor.visitInt(this);    break;
      case Real:   visitor.visitDouble(this); break;
      case Text:   visitor.visitString(this); break;

      case DiagList: visitor.visitDiagList(this); break;
      case FactorSet:visitor.visitFactorSet(this); break;
      case ProcList: visitor.visitProcList(this); break;
      case RefInt:   visitor.visitRefInt(this); break;
      // Not reached while every PropT constant has a case. A constant added without a case here
      // makes accept throw AssertionError.
      default: throw new AssertionError();
    }
  }

  /**
   * Same dispatch as the void accept, but returns the visitor's result. Both switches must change
   * together whenever PropT changes.
   */
  public <T> T accept(PropDefCallableVisitor<T> visitor) {
    switch (t) {
      case Bool:   return visitor.visitBool(this);
      case Choice: return visitor.visitChoice(this, dictRef);
      case Comment:return visitor.visitComment(this);
      case Date:   return visitor.visitDate(this);
      case Int:    return visitor.visitInt(this);
      case Real:   return visitor.visitDouble(this);
      case Text:   return visitor.visitString(this);

      case DiagList: return visitor.visitDiagList(this);
      case FactorSet:return visitor.visitFactorSet(this);
      case ProcList: return visitor.visitProcList(this);
      case RefInt:   return visitor.visitRefInt(this);
      default: throw new AssertionError();
    }
  }

  /**
   * Package-private, so only code in the domain package can read the raw kind.
   */
  PropT t() { return t; }

  /**
   * Returns false only for DiagList, FactorSet and ProcList. For example,
   * PRefInt("pri_operation_no") yields true and so lands in PropDefs.simple().
   */
  public boolean isSimpleValue() {
    switch (t) {
      // simple values
      case Bool: case Choice: case Comment: case Date: case Int: case Real: case Text: return true;
      // complex values
      case DiagList: case FactorSet: case ProcList: return false;
      // special...
      case RefInt: return true;

      default: throw new AssertionError();
    }
  }
  /**
   * The exact complement of isSimpleValue, so each definition falls into exactly one of the two
   * groups.
   */
  public boolean isCollectionValue() { return !isSimpleValue(); }


}
