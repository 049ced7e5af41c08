/*
 * Describes one operation. The static PROPS table gives every operation property its kind and
 * export name, and each instance carries an operation number, its PropSet of values, its
 * participants and the rules it broke. Most properties are simple values. The last four are
 * collections, which PropDefs places in its collection list: a procedure list and three factor
 * sets keyed by the prefixes GP, CP and AA. The three prior-operation properties share the export
 * group PriorOperations. Comment and valid are exported through nonAnonymous rather than safe.
 * Participate and BrokenRule are final value types whose equality and hash use both of their
 * fields.
 */
package pl.jaldano.ecdbc.domain;

import static pl.jaldano.ecdbc.domain.PropDef.Builder.*;
import static pl.jaldano.ecdbc.domain.def.ExportDef.nonAnonymous;
import static pl.jaldano.ecdbc.domain.def.ExportDef.safe;

import java.util.List;
import java.util.Objects;


/**
 * Operation Level
 */
public final class Oper {

  //// meta ////

  public static final PropDefs PROPS = new PropDefs(List.of(
    PText("former_operation_id")                            .exportAs(safe("FormerOperationId")),
    PDate("date_of_surgery")                                .exportAs(safe("DateOfSurgery")),
    PDate("icu_discharge")                                  .exportAs(safe("ICUDischarge")),
    PText("status_at_30_days")                              .exportAs(safe("StatusAt30Days")),
    PInt ("height")                                         .exportAs(safe("Height")),
    PReal("weight")                                         .exportAs(safe("Weight")),
    PText("surgeon_code")                                   .exportAs(safe("SurgeonCode")),
    PText("casecategory_name")                              .exportAs(safe("CaseCategory")),
    PInt ("cpb_time")                                       .exportAs(safe("CPBTime")),
    PInt ("ippv")                                           .exportAs(safe("IPPV")),
    PInt ("aox_time")                                       .exportAs(safe("AOXTime")),
    PInt ("c_arrest_time")                                  .exportAs(safe("CirculatoryArrestTime")),
    PBool("push")                                           .exportAs(safe("Push")),
    PBool("min_inv_surg")                                   .exportAs(safe("MinimallyInvasiveSurgery")),
    PBool("interv_card")                                    .exportAs(safe("InterventionalCardiology")),
    PInt ("prior_oper_num").exportAs(safe("PriorOperationsNumber").withGroup("PriorOperations")),
    PText("prior_oper_hospital_name").exportAs(safe("PriorHospitalName").withGroup("PriorOperations")),
    PText("prior_oper_hospital_detail").exportAs(safe("PriorHospitalDetail").withGroup("PriorOperations")),
    PText("procedure_location_name")                        .exportAs(safe("ProcedureLocation")),
    PText("temp_mon_site_name")                             .exportAs(safe("TemperatureMonitoringSite")),
    PInt ("lowest_core_temp")                               .exportAs(safe("LowestCoreTemperature")),
    PBool("c_perf_util")                                    .exportAs(safe("CerebralPerfusionUtilized")),
    PInt ("c_perf_time")                                    .exportAs(safe("CerebralPerfusionTime")),
    PInt ("c_perf_flow_rate")                               .exportAs(safe("CerebralPerfusionFlowRate")),
    PInt ("c_perf_temp")                                    .exportAs(safe("CerebralPerfusionTemperature")),
    PText("cpl_type_name")                                  .exportAs(safe("CardioplegiaType")),
    PText("cpl_del_route_name")                             .exportAs(safe("DeliveryRouteOfCardioplegia")),
    PInt ("or_time")                                        .exportAs(safe("OperatingRoomTime")),
    PInt ("sts_time")                                       .exportAs(safe("SkinToSkinTime")),
    PBool("nirs_cerebral_metrics")                          .exportAs(safe("NIRSCerebralMetrics")),
    PBool("blood_products_refused")                         .exportAs(safe("BloodProductsRefused")),
    PBool("tee")                                            .exportAs(safe("TransesophagealEchocardiography")),
    PBool("impl_biol_tissue")                               .exportAs(safe("ImplantedBiologicalTissue")),
    PText("ibt_code")                                       .exportAs(safe("IBTCode")),
    PBool("ibt_adapt_eng")                                  .exportAs(safe("IBTADAPTEngineering")),
    PText("ibt_decell_name")                                .exportAs(safe("IBTDecellularization")),
    PText("ibt_cross_name")                                 .exportAs(safe("IBTCrosslinking")),
    PBool("ibt_dtx_ga_res_rm")                              .exportAs(safe("IBTDetoxGAResiduleRemoval")),
    PBool("ibt_dtx_calc_block")                             .exportAs(safe("IBTDetoxCalciumBindingSitesBlocking")),
    PBool("ibt_ss_non_ga_soln")                             .exportAs(safe("IBTSSNonGASolution")),
    PBool("ibt_ss_non_toxic")                               .exportAs(safe("IBTSSNonToxic")),
    PBool("ibt_ss_antibiotics")                             .exportAs(safe("IBTSSAntibiotics")),
    PBool("ibt_ss_temp_ctrl")                               .exportAs(safe("IBTSSTemperatureControlled")),
    PBool("ibt_ss_room_temp")                               .exportAs(safe("IBTSSRoomTemperature")),
    PBool("ibt_ss_other")                                   .exportAs(safe("IBTSSOther")),
    PText("ibt_appl_name")                                  .exportAs(safe("IBTApplication")),

    PText("data_version") .exportAs(safe("DataVersion")),
    PComment("comment")   .exportAs(nonAnonymous("Comment")),
    PBool("valid")        .exportAs(nonAnonymous("Valid")),

    PProcList("procedure").exportAs(safe("Procedures").withColl("Procedure", "procedure_code")),
    PFactorSet("gprf", "GP").exportAs(safe("GeneralPreoperativeRiskFactors").withColl("GeneralPreoperativeRiskFactor", "gprf_code")),
    PFactorSet("complication", "CP").exportAs(safe("Complications").withColl("Complication", "complication_code")),
    PFactorSet("aae", "AA").exportAs(safe("AnesthesiaAdverseEvents").withColl("AnesthesiaAdverseEvent", "aae_code"))
  ));


  //// data ////

  private final int operNo;
  /**
   * Holds the values for the properties declared in PROPS.
   */
  private final PropSet propData;
  /**
   * Each entry pairs a code with a role. Nothing here rejects duplicate entries.
   */
  private final List<Participate> participates;
  /**
   * A BrokenRule with the same rule name but a different ignored flag counts as a different entry.
   */
  private final List<BrokenRule> brokenRules;


  //// api ////

  public Oper(int operNo, PropSet propData, List<Participate> participates, List<BrokenRule> brokenRules) {
    // Only these three references are checked. operNo may be any int, including zero or negative,
    // and list elements are not checked for null.
    Objects.requireNonNull(propData); Objects.requireNonNull(participates); Objects.requireNonNull(brokenRules);
    // The lists are kept by reference, not copied. Later changes the caller makes to them show
    // through participates() and brokenRules().
    this.operNo = operNo; this.propData = propData; this.participates = participates; this.brokenRules = brokenRules;
  }

  public int operNo() { return operNo; }
  public PropSet propData() { return propData; }
  /**
   * Returns the stored list itself, which is mutable if the caller passed a mutable one.
   */
  public List<Participate> participates() { return participates; }
  public List<BrokenRule> brokenRules() { return brokenRules; }


  //// utility ////

  public static final class Participate {
    /**
     * Non-null by construction, so equals and hashCode can dereference it without a check.
     */
    private final String code;
    private final String role;

    /**
     * Throws NullPointerException for a null code or role. equals and hashCode depend on this
     * guarantee.
     */
    public Participate(String code, String role) { Objects.requireNonNull(code); Objects.requireNonNull(role); this.code = code; this.role = role; }

    public String code() { return code; }
    public String role() { return role; }

    /**
     * Two participants are equal when both code and role match. The instanceof test also returns
     * false for null, and because the class is final a subclass cannot break symmetry.
     */
    @Override public boolean equals(Object obj) {
      if (this == obj) { return true; }
      if (!(obj instanceof Participate)) { return false; }
      Participate that = (Participate) obj;
      return this.code.equals(that.code) && this.role.equals(that.role);
    }

    @Override public int hashCode() {
      // Mixes the two field hashes as 31*h(code)+h(role). For example, code "A" (hash 65) and role
      // "B" (hash 66) give 31*65+66 = 2081.
      int x = code.hashCode(); x = 31 * x + role.hashCode();
      return x;
    }

    /**
     * Code "X" with role "Y" prints as (X, Y).
     */
    @Override public String toString() { return "(" + code + ", " + role + ")" ; }
  }

  public static final class BrokenRule {
    /**
     * Non-null by construction. The flag is a primitive, so it always has a value.
     */
    private final String rule;
    private final boolean ignored;

    public BrokenRule(String rule, boolean ignored) { Objects.requireNonNull(rule); this.rule = rule; this.ignored = ignored; }

    public String rule() { return rule; }
    public boolean ignored() { return ignored; }

    /**
     * Equal only when both the rule text and the ignored flag match.
     */
    @Override public boolean equals(Object obj) {
      if (this == obj) { return true; }
      if (!(obj instanceof BrokenRule)) { return false; }
      BrokenRule that = (BrokenRule) obj;
      return this.rule.equals(that.rule) && this.ignored == that.ignored;
    }

    @Override public int hashCode() {
      // Boolean.hashCode returns 1231 for true and 1237 for false. Rule "r" (hash 114) with true
      // gives 31*114+1231 = 4765.
      int x = rule.hashCode(); x = 31 * x + Boolean.hashCode(ignored);
      return x;
    }

    /**
     * Rule "R" with ignored true prints as (R, true).
     */
    @Override public String toString() { return "(" + rule + ", " + ignored + ")"; }
  }

}
