package pl.jaldano.ecdbc;

import java.util.List;
import java.util.Objects;
import java.util.Set;

import pl.jaldano.ecdbc.forms.factor.Factor;

/**
 * Enumeration and method set for different sets of data versions available.
 * 
 */
public abstract class DataVersionFeatures {

    /**
     * Unique key used by findById; it is never null, because the constructor rejects null.
     */
    private final String id;

    /**
     * Get all available version bases.
     * @return List of versions
     */
    public static final List<DataVersionFeatures> availableVersions() {
        // Order matters: the first entry is the default. Only versions listed here can be found by
        // findById, so a new version must also be added to this list.
        return List.of(V2021, V2019, V2010, V2005, V2000);
    }

    /**
     * Get default data version
     * @return Default version of data (the first available version)
     */
    public static final DataVersionFeatures getDefault() {
        // Currently V2021.
        return availableVersions().get(0);
    }

    /**
     * Get default version for the case when patient does not have data version
     * set up
     * @return Default version for patients without data version
     */
    public static final DataVersionFeatures getForMissingId() {
        // Deliberately not the default: patients without a stored version are read as 2005 data.
        return V2005;
    }

    /**
     * Get {@link DataVersionFeatures} object by its identifier
     * @param verId Version identifier
     * @return Found object
     * @throws IllegalArgumentException If such version is not present
     */
    public static final DataVersionFeatures findById(String verId) {
        // Exact, case-sensitive match. A null or unknown verId throws IllegalArgumentException.
        // Because ids are unique, findAny finds at most one match.
        return availableVersions().stream()
                .filter(x -> x.id().equals(verId))
                .findAny()
                .orElseThrow(() -> new IllegalArgumentException("Invalid DataVersion: " + verId));
    }

    /**
     * Create data version object
     * @param id            Version identifier
     */
    public DataVersionFeatures(String id) {
        // A null id fails here with NullPointerException.
        this.id = Objects.requireNonNull(id);
    }
    
    /**
     * Identification string of version
     *
     * @return Version identification string
     */
    public final String id() {
        return id;
    }

    /**
     * Label describing version, can be used for presenting version to user.
     *
     * @return Version identification string
     */
    public String label() {
        // Defaults to the id; a subclass may override it with a friendlier text.
        return id;
    }

    /**
     * Get version of cases categories to be used for current data version
     *
     * @return identification of cases categories table version
     */
    public abstract String dictCaseCategoryDataVersion();

    /**
     * Get data version set, subject of factor.
     *
     * @param f Factor to be addressed
     * @return Set of data versions
     */
    public abstract Set<String> factorDataVersion(Factor f);

    /**
     * Whether AAE is supported for current data version
     *
     * @return true if supported for current data version, false otherwise
     */
    public abstract boolean supportsAae();

    /**
     * Whether this data version supports entering of cases category on the
     * intervention card.
     * @return true for old data versions (2005 and older), false for new versions (2010 and newer)
     */
    public abstract boolean supportsCaseCategoryIntervCard();

    /**
     * Whether this data version supports "post procedures or complications"
     * status for interventions.
     * @return true for new data versions (2010 and newer), false for old versions
     */
    public abstract boolean supportsStatusPost();

    /**
     * Data version 2021
     */
    public static final DataVersionFeatures V2021 = new DataVersionFeatures("2021") {

        @Override
        public String dictCaseCategoryDataVersion() {
            // 2021 keeps the 2010 case category dictionary.
            return "2010";
        }

        @Override
        public Set<String> factorDataVersion(Factor f) {
            // Switching on a null Factor throws NullPointerException. Any factor not listed here
            // gets {"2010"}.
            switch (f) {
                case NCA:
                    // Entries tagged with either 2021 or 2010 are accepted for NCA.
                    return Set.of("2021", "2010");
                case DIAGNOSIS:
                    return Set.of("2021", "2019");
                case PROCEDURE:
                    return Set.of("2021", "2019");
                default:
                    return Set.of("2010");
            }
        }

        @Override
        public boolean supportsAae() {
            return true;
        }

        @Override
        public boolean supportsCaseCategoryIntervCard() {
            return false;
        }

        @Override
        public boolean supportsStatusPost() {
            return true;
        }
    };

    /**
     * Data version 2019
     */
    public static final DataVersionFeatures V2019 = new DataVersionFeatures("2019") {

        @Override
        public String dictCaseCategoryDataVersion() {
            return "2010";
        }

        @Override
        public Set<String> factorDataVersion(Factor f) {
            // Only diagnosis and procedure have their own 2019 set; every other factor falls back
            // to 2010.
            switch (f) {
                case DIAGNOSIS:
                case PROCEDURE:
                    return Set.of("2019");
                default:
                    return Set.of("2010");
            }
        }

        @Override
        public boolean supportsAae() {
            return true;
        }

        @Override
        public boolean supportsCaseCategoryIntervCard() {
            return false;
        }

        @Override
        public boolean supportsStatusPost() {
            return true;
        }
    };

    /**
     * Data version 2010
     */
    public static final DataVersionFeatures V2010 = new DataVersionFeatures("2010") {

        @Override
        public String dictCaseCategoryDataVersion() {
            return "2010";
        }

        @Override
        public Set<String> factorDataVersion(Factor f) {
            return Set.of("2010");
        }

        @Override
        public boolean supportsAae() {
            return true;
        }

        @Override
        public boolean supportsCaseCategoryIntervCard() {
            return false;
        }

        @Override
        public boolean supportsStatusPost() {
            return true;
        }
    };

    /**
     * Data version 2005
     */
    public static final DataVersionFeatures V2005 = new DataVersionFeatures("2005") {

        @Override
        public String dictCaseCategoryDataVersion() {
            return "2005";
        }

        @Override
        public Set<String> factorDataVersion(Factor f) {
            // In 2005, procedures use only the 2010 set; every other factor accepts both 2005 and
            // 2010.
            switch (f) {
                case PROCEDURE:
                    return Set.of("2010");
                default:
                    return Set.of("2005", "2010");
            }
        }

        @Override
        public boolean supportsAae() {
            return false;
        }

        @Override
        public boolean supportsCaseCategoryIntervCard() {
            return true;
        }

        @Override
        public boolean supportsStatusPost() {
            return false;
        }
    };

    /**
     * Data version 2000
     */
    public static final DataVersionFeatures V2000 = new DataVersionFeatures("2000") {

        @Override
        public String dictCaseCategoryDataVersion() {
            return "2000";
        }

        @Override
        public Set<String> factorDataVersion(Factor f) {
            // 2000 uses only its own set, for every factor.
            return Set.of("2000");
        }

        @Override
        public boolean supportsAae() {
            return false;
        }

        @Override
        public boolean supportsCaseCategoryIntervCard() {
            return true;
        }

        @Override
        public boolean supportsStatusPost() {
            return false;
        }
    };
}
