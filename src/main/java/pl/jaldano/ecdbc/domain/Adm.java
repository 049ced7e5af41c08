/*
 * Describes one admission. The static PROPS table declares four exported properties: two dates and
 * two dictionary-backed choices. Each instance holds an admission number, the PropSet of values
 * and its list of Oper operations.
 */
package pl.jaldano.ecdbc.domain;

import static pl.jaldano.ecdbc.domain.PropDef.Builder.*;
import static pl.jaldano.ecdbc.domain.def.ExportDef.safe;

import java.util.List;

import pl.jaldano.ecdbc.domain.def.DictRef;

/**
 * Admission Level
 */
public final class Adm {

  /**
   * Passed to PChoice in PROPS. For those properties, PropDef.accept hands this reference on to
   * visitChoice.
   */
  public static final DictRef DICT_DISCHARGE_LOC = new DictRef("discharge_location");
  public static final DictRef DICT_RE_30D_REASON = new DictRef("re_30d_reason");

  public static final PropDefs PROPS = new PropDefs(List.of(
    PDate("date_of_admission") .exportAs(safe("DateOfAdmission")),
    PDate("date_of_discharge") .exportAs(safe("DateOfDischarge")),
    PChoice("discharge_location_name", DICT_DISCHARGE_LOC) .exportAs(safe("DischargeLocation")),
    PChoice("re_30d_reason_name", DICT_RE_30D_REASON) .exportAs(safe("ReadmissionWithin30DaysReason"))
  ));


  //// data ////

  private final int admNo;
  private final PropSet propData;
  /**
   * Stored as given without copying or null checks, so operations() returns the caller's own list,
   * or null if null was passed.
   */
  private final List<Oper> opers;


  //// api ////

  public Adm(int admNo, PropSet propData, List<Oper> opers) { this.admNo = admNo; this.propData = propData; this.opers = opers; }

  public int admNo() { return admNo; }
  public PropSet propData() { return propData; }
  public List<Oper> operations() { return opers; }


}
