/*
 * Describes a patient, the top of the Pat to Adm to Oper tree. PROPS declares the patient
 * properties with their export names, and each instance holds a patient number, its PropSet and
 * its admissions. Most properties are simple. pri_operation_no is a PRefInt, which PropDef also
 * counts as simple. The diagnosis list and the SP and NC factor sets are collections and land in
 * PropDefs.collection(). first_name and last_name are exported through nonAnonymous instead of
 * safe, as are Oper's comment and valid fields.
 */
package pl.jaldano.ecdbc.domain;

import static pl.jaldano.ecdbc.domain.PropDef.Builder.*;
import static pl.jaldano.ecdbc.domain.def.ExportDef.nonAnonymous;
import static pl.jaldano.ecdbc.domain.def.ExportDef.safe;

import java.util.List;

import pl.jaldano.ecdbc.domain.def.DictRef;


/**
 * Patient Level
 */
public final class Pat {

  /**
   * Shared with PChoice for gender_name. PropDef.accept passes it to visitChoice for that
   * property.
   */
  public static final DictRef DICT_GENDER = new DictRef("gender");

  public static final PropDefs PROPS = new PropDefs(List.of(
    PText("patient_local_id")                                                .exportAs(safe("LocalID")),
    PText("former_patient_id")                                               .exportAs(safe("FormerPatientID")),
    PText("first_name")                                                      .exportAs(nonAnonymous("FirstName")),
    PText("last_name")                                                       .exportAs(nonAnonymous("LastName")),
    PChoice("gender_name", DICT_GENDER)                                      .exportAs(safe("Gender")),
    PDate("date_of_birth")                                                   .exportAs(safe("DateOfBirth")),
    PDate("date_of_death")                                                   .exportAs(safe("DateOfDeath")),
    PInt("gestational_age")                                                  .exportAs(safe("GestationalAge")),
    PRefInt("pri_operation_no")                                              .exportAs(safe("PrimaryOperationNo")),
    PText("pri_procedure_code")                                              .exportAs(safe("PrimaryProcedure")),
    PBool("antenatal_diagnosis")                                             .exportAs(safe("AntenatalDiagnosis")),
    PDate("date_of_lfu")                                                     .exportAs(safe("DateOfLastFollowUp")),
    PText("lfu_nyha_class_name")                                             .exportAs(safe("LastFollowUpNYHAClassification")),
    PBool("post_rheumatic_heart_disease")                                    .exportAs(safe("PostRheumaticHeartDisease")),
    PText("data_version")                                                    .exportAs(safe("DataVersion")),
    PDiagList("diagnosis")                                                   .exportAs(safe("Diagnoses").withColl("Diagnosis", "diagnosis_code")),
    PFactorSet("status post", "SP")                                          .exportAs(safe("StatusesPost").withColl("StatusPost", "sp_code")),
    PFactorSet("nca", "NC")                                                  .exportAs(safe("NonCardiacAbnormalities").withColl("NonCardiacAbnormality", "nca_code"))
  ));


  //// data ////

  private final int patNo;
  /**
   * Unlike Hosp and Oper, the constructor does no null checks, so propData and adms are stored as
   * given even when null.
   */
  private final PropSet propData;
  private final List<Adm> adms;


  //// api ////

  public Pat(int patNo, PropSet propData, List<Adm> adms) { this.patNo = patNo; this.propData = propData; this.adms = adms; }

  public int patNo() { return patNo; }
  public PropSet propData() { return propData; }
  /**
   * Returns the list that was passed in, not a copy.
   */
  public List<Adm> admissions() { return adms; }

}
