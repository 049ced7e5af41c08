package pl.jaldano.ecdbc;

import java.util.Locale;

/**
 * Locale - like entity but with display language independent of current
 * locale.
 */
public final class Lang implements Comparable<Lang> {

    /** label in current language */
    private final String label;

    /** Java language tag or ISO-639 language code; mandatory */
    private final String language;

    /** ISO-3166 country code; optional */
    private final String country;

    /**
     * Creates new Lang from language (and optional country) tag
     */
    public static Lang forTag(String tag, String label) {
        // For example, "pl_PL" gives language "pl" and country "PL". Any parts after the second
        // are ignored.
        String[] parts = tag.split("_"); // NOI18N
        String language = parts[0];
        String country = parts.length > 1? parts[1] : null;
        return new Lang(label, language, country);
    }

    public static Lang forLocale(Locale loc) {
        // Locale.getCountry returns "" rather than null when there is no country; such a Lang
        // holds country null, as one made by forTag does.
        return new Lang(loc.getDisplayName(), loc.getLanguage(),
                loc.getCountry().isEmpty() ? null : loc.getCountry());
    }

    private Lang(String label, String language, String country) {
        if (label == null) {
            throw new NullPointerException("Lang.label must not be empty"); // NOI18N
        }
        if (language == null) {
            throw new NullPointerException("Lang.language must not be empty"); // NOI18N
        }
        this.label = label;
        this.language = language;
        this.country = country;
    }

    public String getLabel() {
        return label;
    }


    public String getTag() {
        return country == null ? language : language + "_" + country; // NOI18N
    }

    public Locale toLocale() {
        return country == null? new Locale(language) : new Locale(language, country);
    }

    public boolean matchesLocale(Locale loc) {
        return matchesLangAndCountry(loc);
    }
    
    /**
     * Matches on language and country only; labels are ignored. Two null countries count as equal.
     */
    public boolean matchesTag(Lang other) {
        return language.equals(other.language)
                && (country == null && other.country == null ||
                    country != null && country.equals(other.country));
    }

    public boolean matchesLangAndCountry(Locale loc) {
        if (!matchesLang(loc)) {
            return false;
        }
        // A Lang without a country matches only a locale whose country is empty.
        if (country == null) {
            return loc.getCountry() == null || loc.getCountry().isEmpty();
        } else {
            return country.equals(loc.getCountry());
        }
    }

    public boolean matchesLang(Locale loc) {
        return language.equals(loc.getLanguage());
    }

    /**
     * Ordered by label alone, so sorting follows display names rather than tags.
     */
    @Override
    public int compareTo(Lang o) {
        return label.compareTo(o.label);
    }

}
