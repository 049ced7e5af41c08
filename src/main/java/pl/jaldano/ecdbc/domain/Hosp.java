/*
 * Describes a hospital. PROPS declares eight text properties covering name, address lines, zip
 * code, city, country, phone and fax, each exported through safe. Each instance pairs a hospital
 * code with its PropSet.
 */
package pl.jaldano.ecdbc.domain;

import static pl.jaldano.ecdbc.domain.PropDef.Builder.*;
import static pl.jaldano.ecdbc.domain.def.ExportDef.safe;

import java.util.List;
import java.util.Objects;

public final class Hosp {

  //// meta ////

  public static final PropDefs PROPS = new PropDefs(List.of(
    PText("name")        .exportAs(safe("Name")),
    PText("address_1")   .exportAs(safe("Address1")),
    PText("address_2")   .exportAs(safe("Address2")),
    PText("zip_code")    .exportAs(safe("ZipCode")),
    PText("city")        .exportAs(safe("City")),
    PText("country_name").exportAs(safe("Country")),
    PText("phone")       .exportAs(safe("Phone")),
    PText("fax")         .exportAs(safe("Fax"))
  ));

  //// data ////

  private final String code;
  /**
   * The constructor rejects a null code or propData with NullPointerException, so neither accessor
   * ever returns null.
   */
  private final PropSet propData;

  //// api ////

  public Hosp(String code, PropSet propData) { Objects.requireNonNull(code); Objects.requireNonNull(propData); this.code = code; this.propData = propData; }

  public String code() { return code; }
  public PropSet propData() { return propData; }

}
