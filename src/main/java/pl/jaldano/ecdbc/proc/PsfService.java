/*
 * Holds a fixed catalogue of PSF definitions and a table of which definitions apply to which
 * procedure codes. Each definition has an index, a code, a label and a choice set. Two small
 * fluent builders create both structures once, during class initialisation. psfDict() joins them
 * by turning each procedure's list of indexes into a list of PSF codes through an index lookup. It
 * wraps that result, together with the catalogue, in a PsfDict whose lookup returns an empty list
 * for procedures not in the table.
 */
package pl.jaldano.ecdbc.proc;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import pl.jaldano.ecdbc.proc.ProcDef.ProcCode;
import pl.jaldano.ecdbc.proc.PsfDef.PsfChoice;
import pl.jaldano.ecdbc.proc.PsfDef.PsfChoices;
import pl.jaldano.ecdbc.proc.PsfDef.PsfCode;

import static java.util.stream.Collectors.toList;
import static java.util.stream.Collectors.toMap;

public final class PsfService {


    /**
     * Rebuilds both lookup maps on every call, so callers get fresh maps but the same DEF_LIST
     * instance each time. Collectors.toMap throws IllegalStateException if two definitions share
     * an index, so unique indexes in DEF_LIST are a precondition.
     */
    public PsfDict psfDict() {
        Map<Integer, PsfDef> psfByIdx = DEF_LIST.stream()
                .collect(Collectors.toMap(x -> x.stsIdx(), x -> x));
        Map<ProcCode, List<PsfCode>> stsCodesByProc = STS_INDEXES_BY_PROC.entrySet().stream()
                .map(e -> {
                            // Keeps the order of the index list: for PROC24, indexes 955 to 962
                            // become PSFAVRegurg34, PSFDoubOrif and so on up to PSFCAVRight, in
                            // that order. An index missing from DEF_LIST would make get return
                            // null, and the stsCode() call would then throw NullPointerException.
                            List<PsfCode> codes = e.getValue().stream()
                                    .map(x -> psfByIdx.get(x).stsCode())
                                    .collect(Collectors.toList());
                            // A new list is built for each procedure here, so procedures that
                            // share one index list in STS_INDEXES_BY_PROC do not share the
                            // resulting code list.
                            return new AbstractMap.SimpleEntry<>(e.getKey(), codes);
                        }
                )
                .collect(toMap(x -> x.getKey(), x -> x.getValue()));
        return new PsfDict(DEF_LIST, new DefaultProcPsfMap(stsCodesByProc));
    }

    /**
     * The choice sets must be declared above DEF_LIST because static fields initialise in textual
     * order. A set declared below would still be null when DEF_LIST is built and would fail the
     * requireNonNull check in add.
     */
    private static final PsfChoices YesNo = new PsfChoices(List.of(
            new PsfChoice("yes", "Yes"),
            new PsfChoice("no", "No")));
    /**
     * Used only by the ASD/PFO closure entry, index 1020.
     */
    private static final PsfChoices YesNoSubtotal = new PsfChoices(List.of(
            new PsfChoice("yes", "Yes"),
            new PsfChoice("no", "No"),
            new PsfChoice("subtotal", "Subtotal")));

    /**
     * Used only by PSFVentDom, index 965, the one entry with four choices instead of a yes/no
     * answer.
     */
    private static final PsfChoices VentricularDominance = new PsfChoices(List.of(
            new PsfChoice("left", "Left Ventricular dominance"),
            new PsfChoice("right", "Right Ventricular dominance"),
            new PsfChoice("balanced", "Balanced"),
            new PsfChoice("indeterminate", "Indeterminate Ventricular dominance")));

    /**
     * Indexes are not contiguous: 966 to 969, 1003, 1005 and several others are skipped. Each
     * index must still be unique, which psfDict enforces when it keys definitions by index. The
     * order of entries here becomes the catalogue order passed to PsfDict.
     */
    private static final List<PsfDef> DEF_LIST = new DefListBuilder()
            .add("X", 949, "PSFApicalVSD", "Apical VSD", YesNo)
            .add("X", 950, "PSFStradAVVal", "Straddling AV valve", YesNo)
            .add("X", 951, "PSFMajCorRVOT", "Major coronary crossing RVOT - Coronary anomaly restricting RVOT enlargement", YesNo)
            .add("X", 952, "PSFVSDMultRep", "VSD, Multiple, Repair", YesNo)
            .add("X", 953, "PSFRestrictVSD", "Restrictive VSD", YesNo)
            .add("X", 954, "PSFHypoBrPulmArt", "Hypoplastic branch pulmonary arteries (diminished pulmonary vascular bed)", YesNo)
            .add("X", 955, "PSFAVRegurg34", "AV Valve regurgitation grade 3 and 4 (Severe AV Valve regurgitation)", YesNo)
            .add("X", 956, "PSFDoubOrif", "Double orifice left atrioventricular valve", YesNo)
            .add("X", 957, "PSFSingPap", "Single papillary muscle in the left ventricle and/or parachute left atrioventricular valve", YesNo)
            .add("X", 958, "PSFHypoPostMLeaf", "Hypoplastic posterior mural leaflet", YesNo)
            .add("X", 959, "PSFASDDomLeft", "Atrioventricular septal defect with ventricular imbalance: dominant left ventricle, hypoplastic right ventricle", YesNo)
            .add("X", 960, "PSFASDDomRight", "Atrioventricular septal defect with ventricular imbalance: dominant right ventricle, hypoplastic left ventricle", YesNo)
            .add("X", 961, "PSFCAVLeft", "Common atrioventricular valve with unbalanced commitment of valve to left ventricle", YesNo)
            .add("X", 962, "PSFCAVRight", "Common atrioventricular valve with unbalanced commitment of valve to right ventricle", YesNo)
            .add("X", 963, "PSFModSevSVD", "Moderate to severe systemic ventricular dysfunction", YesNo)
            .add("X", 964, "PSFSysVentObs", "Systemic ventricular outflow tract obstruction (subaortic obstruction)", YesNo)
            .add("X", 965, "PSFVentDom", "Ventricular dominance", VentricularDominance)
            .add("X", 970, "PSFPostLoopCirc", "Posterior coronary loop: circumflex coming off the RCA", YesNo)
            .add("X", 971, "PSFPostLoopLeftTrunc", "Posterior coronary loop: left trunk coming off the RCA", YesNo)
            .add("X", 972, "PSFDoubleLoops", "Double coronary loops: inverted origin of right & left coronary arteries", YesNo)
            .add("X", 973, "PSFSingOst", "Single coronary ostium", YesNo)
            .add("X", 974, "PSFIntramuralCor", "Intramural coronary", YesNo)
            .add("X", 975, "PSFLgInfundArt", "Large infundibular coronary artery from LAD", YesNo)
            .add("X", 976, "PSFMalComm", "Malaligned commissures", YesNo)
            .add("X", 977, "PSFTakeDownComm", "Take down of a commissure", YesNo)
            .add("X", 978, "PSFAortoPulMis", "Aorto-pulmonary diameter mismatch", YesNo)
            .add("X", 979, "PSFSidebySide", "Side by side vessels", YesNo)
            .add("X", 980, "PSFPostNatAorta", "Posterior native aorta", YesNo)
            .add("X", 981, "PSFSubAObs", "Subaortic obstruction/ conal septum malalignment", YesNo)
            .add("X", 982, "PSFBicusNatAortic", "Bicuspid native aortic valve (Bicuspid neopulmonary valve)", YesNo)
            .add("X", 983, "PSFBicusNatPulm", "Bicuspid native pulmonary valve (Bicuspid neoaortic valve)", YesNo)
            .add("X", 984, "PSFTruncType3", "Truncus type 3 ( PA Branches from PDA or descending aorta)", YesNo)
            .add("X", 985, "PSFAbnormalCor", "Abnormal coronary", YesNo)
            .add("X", 986, "PSFTruncValRegurg", "Truncal valve regurgitation (moderate to severe)", YesNo)
            .add("X", 987, "PSFTruncValSten", "Truncal valve stenosis (moderate to severe)", YesNo)
            .add("X", 988, "PSFSrcPulFloShuntSys", "Source of pulmonary blood flow: Shunt - systemic artery-to-pulmonary artery", YesNo)
            .add("X", 989, "PSFSrcPulFloShuntVent", "Source of pulmonary blood flow: Shunt - ventricle-to-pulmonary artery", YesNo)
            .add("X", 990, "PSFSrcPulFloSuper", "Source of pulmonary blood flow: Superior caval vein-to-pulmonary artery", YesNo)
            .add("X", 991, "PSFSrcPulFloBandPA", "Source of Pulmonary Blood Flow: Banded central PAs", YesNo)
            .add("X", 992, "PSFAscAortaLT2", "Ascending aorta < 2 mm", YesNo)
            .add("X", 993, "PSFAortAtresia", "Aortic atresia", YesNo)
            .add("X", 994, "PSFAortSten", "Aortic stenosis", YesNo)
            .add("X", 995, "PSFMitralAtresia", "Mitral atresia", YesNo)
            .add("X", 996, "PSFMitralSten", "Mitral stenosis", YesNo)
            .add("X", 997, "PSFSinusoids", "Sinusoids", YesNo)
            .add("X", 998, "PSFIntactAtrSep", "Intact atrial septum", YesNo)
            .add("X", 999, "PSFObsPulVenRet", "Obstructed pulmonary venous return with severely restrictive ASD", YesNo)
            .add("X", 1000, "PSFAberrantRtSubclav", "Aberrant right subclavian artery", YesNo)
            .add("X", 1001, "PSFTVRep", "Tricuspid Valve Repair", YesNo)
            .add("X", 1002, "PSFTVRepMono", "Monocusp", YesNo)
            .add("X", 1004, "PSFTVRepBiLeaf", "Bileaflet repair", YesNo)
            .add("X", 1006, "PSFTVRepCone", "Cone repair (360° leaflet approximation)", YesNo)
            .add("X", 1008, "PSFSebening", "Sebening stitch (anterior RV papillary muscle to ventricular septum)", YesNo)
            .add("X", 1009, "PSFAnnRed", "Annular reduction", YesNo)
            .add("X", 1010, "PSFAnnRedPlic", "Plication", YesNo)
            .add("X", 1012, "PSFAnnRedPartial", "Partial ring (c-shaped anterior & inferior annulus)", YesNo)
            .add("X", 1014, "PSFAnnRedEccent", "Eccentric ring (inferior annulus)", YesNo)
            .add("X", 1016, "PSFAtrialRVPlic", "Atrialized RV plication", YesNo)
            .add("X", 1018, "PSFAtrialRVRes", "Atrialized RV resection", YesNo)
            .add("X", 1020, "PSFASDPFO", "ASD/PFO closure", YesNoSubtotal)
            .add("X", 1022, "PSFRedAtrio", "Reduction atrioplasty", YesNo)
            .add("X", 1023, "PSFArrSurg", "Arrhythmia surgery", YesNo)
            .add("X", 1024, "PSFArrSurgCavo", "Cavotricuspid isthmus ablation", YesNo)
            .add("X", 1026, "PSFArrSurgModMaze", "Modified right atrial maze", YesNo)
            .add("X", 1028, "PSFArrSurgCoxMaze", "Left atrial Cox maze", YesNo)
            .add("X", 1030, "PSFArrSurgPulmIso", "Pulmonary vein isolation", YesNo)
            .add("X", 1032, "PSFBiCavoAnast", "Bidirectional cavopulmonary anastomosis", YesNo)
            .build();

    /**
     * Each procs(...) call names a group of procedure codes, and the psfs(...) call after it gives
     * all of them one index list. A code repeated in a later group would have its earlier list
     * replaced. Index order is kept, so PROC108 ends with 949 and 950 after the coronary and valve
     * indexes. Different groups may list the same indexes: the PROC163 group and the PROC91 group
     * both get 955, 963, 954, 964, 965.
     */
    private static final Map<ProcCode, List<Integer>> STS_INDEXES_BY_PROC = new MapBuilder()
            .procs("PROC2", "PROC18", "PROC19", "PROC20")
            .psfs(949, 950)
            .procs("PROC36")
            .psfs(951, 952, 953, 954, 955, 956, 957, 958, 959, 960, 961, 962)
            .procs("PROC9", "PROC33", "PROC34", "PROC35", "PROC37", "PROC39", "PROC40", "PROC-2021-2700",
                    "PROC-2021-2710", "PROC-2021-2720")
            .psfs(951, 952, 953, 954)
            .procs("PROC24")
            .psfs(955, 956, 957, 958, 959, 960, 961, 962)
            .procs("PROC163", "PROC164", "PROC165", "PROC166", "PROC-2010-2130", "PROC-2010-2210",
                    "PROC-2010-2330", "PROC-2021-3160")
            .psfs(955, 963, 954, 964, 965)
            .procs("PROC91", "PROC92", "PROC93", "PROC94", "PROC96", "PROC99", "PROC208", "PROC-2010-1010",
                    "PROC-2010-2340", "PROC-2021-2780", "PROC-2021-2790", "PROC-2021-3310", "PROC-2021-3320")
            .psfs(955, 963, 954, 964, 965)
            .procs("PROC107", "PROC-2010-1123")
            .psfs(970, 971, 972, 973, 974, 975, 976, 977, 978, 979, 980, 981, 982, 983)
            .procs("PROC108", "PROC-2010-1125")
            .psfs(970, 971, 972, 973, 974, 975, 976, 977, 978, 979, 980, 981, 982, 983, 949, 950)
            .procs("PROC3", "PROC-2010-2220")
            .psfs(984, 985, 986, 987)
            .procs("PROC-2010-2160", "PROC-2010-2170", "PROC-2010-2180", "PROC-2019-17", "PROC-2019-18")
            .psfs(988, 989, 990, 991, 992, 993, 994, 995, 996, 997, 998, 999, 955, 1000, 965)
            .procs("PROC215")
            .psfs(1001, 1002, 1004, 1006, 1008, 1009, 1010,
                    1012, 1014, 1016, 1018, 1020, 1022, 1023,
                    1024, 1026, 1028, 1030, 1032)

            .build();

    /**
     * Exposes only a lookup over the procedure-to-codes map built in psfDict.
     */
    private static final class DefaultProcPsfMap implements PsfDict.ProcPsfMap {
        private final Map<ProcCode, List<PsfCode>> map;

        DefaultProcPsfMap(Map<ProcCode, List<PsfCode>> map) {
            this.map = map;
        }

        @Override
        public List<PsfCode> psfCodesOfProc(ProcCode procCode) {
            // A procedure with no entry gets an empty immutable list rather than null, so callers
            // can iterate over the result without a null check.
            return map.getOrDefault(procCode, List.of());
        }
    }

    private static final class DefListBuilder {
        private final List<PsfDef> list = new ArrayList<>();

        /**
         * A null stsCode, label or choices throws NullPointerException here. Because this runs
         * during static initialisation, that surfaces as ExceptionInInitializerError. Duplicate
         * stsIdx values are not caught here, only later in psfDict.
         */
        public DefListBuilder add(String code, int stsIdx, String stsCode, String label, PsfChoices choices) {
            PsfDef psf = new PsfDef(
                    stsIdx,
                    Objects.requireNonNull(stsCode),
                    Objects.requireNonNull(label),
                    Objects.requireNonNull(choices));
            list.add(psf);
            return this;
        }

        public List<PsfDef> build() {
            // Returns a copy, so any later add on this builder would not change the list already
            // returned.
            return new ArrayList<>(list);
        }
    }

    /**
     * Builds the procedure-to-indexes table through alternating procs and psfs calls. build may be
     * called at any point and captures only the groups completed so far.
     */
    public static class MapBuilder {

        private final Map<ProcCode, List<Integer>> stsIndexesByProcCode = new HashMap<>();

        public Map<ProcCode, List<Integer>> build() {
            // A shallow copy: the map is new, but the index lists inside it are the same objects
            // the builder stored.
            return new HashMap<>(stsIndexesByProcCode);
        }

        /**
         * Nothing is written until psfs is called on the returned object, so a procs call with no
         * psfs after it adds no entries.
         */
        FillPsfs procs(String... codes) {
            return new FillPsfs(codes);
        }

        /**
         * Being a non-static inner class lets psfs write directly into the enclosing builder's map
         * and return that builder for the next procs call.
         */
        private final class FillPsfs {
            private final List<ProcCode> procCodes;

            FillPsfs(String[] procCodes) {
                this.procCodes = Arrays.stream(procCodes)
                        .map(x -> new ProcCode(x))
                        .collect(toList());
            }

            MapBuilder psfs(int... stsIndexes) {
                // With no indexes the list is empty, and every named procedure maps to that empty
                // list.
                ArrayList<Integer> psfList = new ArrayList<>(stsIndexes.length);
                for (int x : stsIndexes) {
                    psfList.add(x);
                }
                // Every procedure in the group receives the same list object. put replaces any
                // earlier list stored for an equal key.
                for (ProcCode procCode : procCodes) {
                    stsIndexesByProcCode.put(procCode, psfList);
                }
                return MapBuilder.this;
            }

        }
    }

}
