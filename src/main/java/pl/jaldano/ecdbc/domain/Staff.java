/*
 * Describes a staff member as a code plus a PropSet whose allowed properties are listed in PROPS.
 * The role is chosen from the staff_role dictionary and may appear in anonymous export. First and
 * last names are exported only in non-anonymous output.
 */
package pl.jaldano.ecdbc.domain;

import java.util.List;
import java.util.Objects;

import pl.jaldano.ecdbc.domain.def.DictRef;
import pl.jaldano.ecdbc.domain.def.ExportDef;

public final class Staff {

    public static final DictRef DICT_ROLE = new DictRef("staff_role");

    public static final PropDefs PROPS = new PropDefs(List.of(
            PropDef.Builder.PChoice("staff_role_name", DICT_ROLE).exportAs(ExportDef.safe("Role")),
            PropDef.Builder.PText("first_name").exportAs(ExportDef.nonAnonymous("FirstName")),
            PropDef.Builder.PText("last_name").exportAs(ExportDef.nonAnonymous("LastName"))
    ));

    private final String code;
    private final PropSet propData;

    /**
     * Null, empty and whitespace-only codes all fail, so "  " is invalid. The constructor checks
     * only for null.
     */
    public static boolean isCodeValid(final String value) {
        return value != null && !value.isBlank();
    }

    public Staff(final String code, final PropSet propData) {
        Objects.requireNonNull(code);
        Objects.requireNonNull(propData);
        this.code = code;
        this.propData = propData;
    }

    public String code() {
        return code;
    }

    public PropSet propData() {
        return propData;
    }

}
