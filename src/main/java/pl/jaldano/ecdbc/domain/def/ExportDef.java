/*
 * Describes how one property is exported: its tag name, whether it may appear in anonymous output,
 * and optional group and collection-element settings. Instances are immutable. withColl and
 * withGroup return copies with only those fields replaced, so
 * ExportDef.safe("Role").withGroup("g") keeps tag Role and anonSafe true, while the original still
 * has a null group.
 */
package pl.jaldano.ecdbc.domain.def;

public final class ExportDef {

    public static ExportDef safe(final String tag) {
        return new ExportDef(tag, true);
    }

    public static ExportDef nonAnonymous(final String tag) {
        return new ExportDef(tag, false);
    }

    private final String tag;
    private final boolean anonSafe;
    /**
     * group, elemTag and elemCode stay null until withGroup or withColl sets them, so readers must
     * treat null as not set.
     */
    private final String group;
    private final String elemTag;
    private final String elemCode;

    private ExportDef(final String tag, final boolean anonymousSafe) {
        this(tag, anonymousSafe, null, null, null);
    }

    private ExportDef(final String tag, final boolean anonymousSafe, final String group,
            final String elemTag, final String elemCode) {
        this.tag = tag;
        this.anonSafe = anonymousSafe;
        this.group = group;
        this.elemTag = elemTag;
        this.elemCode = elemCode;
    }

    public ExportDef withColl(final String elemTag, final String elemCode) {
        return new ExportDef(tag, anonSafe, group, elemTag, elemCode);
    }

    public ExportDef withGroup(final String group) {
        return new ExportDef(tag, anonSafe, group, elemTag, elemCode);
    }

    public String tagName() {
        return tag;
    }

    public boolean isAnonymousSafe() {
        return anonSafe;
    }

    public String group() {
        return group;
    }

    public String elemTag() {
        return elemTag;
    }

    public String elemCode() {
        return elemCode;
    }

}
