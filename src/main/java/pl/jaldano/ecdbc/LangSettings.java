/*
 * Tracks the active UI language and installs a custom language pack. Available languages come from
 * a bundle's lang.list and lang.label.<tag> keys, sorted by label. On creation the stored
 * lang.selected tag is matched first, then the default locale unless english is "yes", and
 * otherwise the first language by label; the choice is applied through L10n.setLang. A custom
 * language with tag xx is installed from a zip into a lang directory under the user's home config
 * directory and counts as installed when its flag file is there.
 */
package pl.jaldano.ecdbc;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class LangSettings {

    private static final String DICTIONARIES_TMP =
            "dictionaries.tmp"; // NOI18N
    /**
     * The _xx suffix follows the bundle naming for a locale whose language is xx, the tag of
     * customLang.
     */
    private static final String DICTIONARIES =
            "dictionaries_xx.properties"; // NOI18N
    private static final String DICTIONARIES_ZIP =
            "dictionaries.properties"; // NOI18N
    private static final String ECDBCLANG_TMP =
            "ecdbclang.tmp"; // NOI18N
    private static final String ECDBCLANG =
            "ecdbclang_xx.properties"; // NOI18N
    private static final String ECDBCLANG_ZIP =
            "ecdbclang.properties"; // NOI18N
    private static final String CUSTOM_LANG_FLAG =
            "custom.lang"; // NOI18N

    private final String configDir;

    /** a list of available languages except custom lang */
    private final List<Lang> available;
    /**
     * Not part of available; it is reached only through findLangByTag or getCustomLang, and its
     * label is empty.
     */
    private final Lang customLang
            = Lang.forTag("xx", "");

    /**
     * Creates new LangSettings.
     * 
     * @param configDir config directory relative to the user's home
     * @param res main bundle
     */
    public static LangSettings createAndInit(String configDir, ResourceBundle res) {
        // initSelectedLang reads available, so it can run only after the constructor has filled
        // that list.
        LangSettings s = new LangSettings(configDir, res);
        s.initSelectedLang();
        return s;
    }

    private LangSettings(String configDir, ResourceBundle res) {
        this.configDir = configDir;
        this.available = Collections.unmodifiableList(findAvailableLangs(res));
    }

    /**
     * Returns a list of available languages except custom lang.
     */
    public List<Lang> getAvailableLangs() {
        return available;
    }

    /**
     * Checks whether given lang is currently selected.
     */
    public boolean isSelected(Lang lang) {
        // Locale.getDefault is what L10n.setLang last set, so this holds for the applied language,
        // country included.
        return lang.matchesLocale(Locale.getDefault());
    }

    /**
     * Sets selected lang.
     */
    public void setSelectedLang(Lang lang) {
        // The tag is saved to the settings file first (setProperty writes at once), then the
        // bundles are reloaded for the new locale.
        EcdbcProperties.setProperty("lang.selected", lang.getTag());
        L10n.setLang(lang.toLocale());
    }

    private List<Lang> findAvailableLangs(ResourceBundle res) {
        // Tags are split on single spaces; a leading or doubled space yields an empty tag, which
        // is skipped. Each tag needs a lang.label.<tag> key in the bundle, or getString throws
        // MissingResourceException.
        String[] tags = res.getString("lang.list").split(" "); // NOI18N
        List<Lang> langs = new ArrayList<>(tags.length);
        for (String tag: tags) {
            if (!tag.isEmpty()) { // lang.list=" aa_AA"
                String label = res.getString("lang.label." + tag); // NOI18N
                langs.add(Lang.forTag(tag, label));
            }
        }
        // Sorted by label via Lang.compareTo, which decides both the order shown to users and the
        // fallback at index 0.
        Collections.sort(langs);
        return langs;
    }

    private void initSelectedLang() {
        // lang.selected has no built-in default, so this is null until a language has been saved.
        Lang lang = findLangByTag(EcdbcProperties.getProperty("lang.selected")); // NOI18N
        if (lang == null) {
            // english set to "yes" skips the locale match, leaving the first available language as
            // the choice.
            boolean useEn = EcdbcProperties.getProperty("english", "no").equals("yes"); // NOI18N
            if (!useEn) {
                lang = findLangByLocale(Locale.getDefault());
            }
        }
        if (lang == null) {
            // Needs lang.list to name at least one tag.
            lang = available.get(0);
        }
        L10n.setLang(lang.toLocale());
    }

    private Lang findLangByTag(String tag) {
        if (tag == null) { // may be null from EcdbcProperties.getProperty
            return null;
        }
        // The label plays no part in matching; matchesTag needs equal language and equal country,
        // so "pl" does not match "pl_PL".
        Lang req = Lang.forTag(tag, ""); // NOI18N
        for (Lang a: available) {
            if (a.matchesTag(req)) {
                return a;
            }
        }
        if (customLang.matchesTag(req)) {
            return customLang;
        }
        return null;
    }

    private Lang findLangByLocale(Locale loc) {
        // An exact language and country match returns at once; otherwise the first language-only
        // match in label order is kept. For locale pl_PL, a Lang "pl_PL" wins straight away, while
        // a Lang "pl" serves only as the fallback.
        Lang woCountry = null;
        for (Lang lang: available) {
            if (lang.matchesLangAndCountry(loc)) {
                return lang;
            }
            if (lang.matchesLang(loc)) {
                if (woCountry == null)
                    woCountry = lang;
            }
        }
        return woCountry;
    }

    public Lang getCustomLang() {
        return isCustomLangInstalled() ? customLang : null;
    }

    private boolean isCustomLangInstalled() {
        Path dir = getCustomLangDirPath();
        // Installed means the directory exists and holds a readable flag file.
        if (Files.isDirectory(dir)) {
            Path f = dir.resolve(CUSTOM_LANG_FLAG);
            return Files.isReadable(f);
        }
        return false;
    }

    private Path getCustomLangDirPath() {
        String home = System.getProperty("user.home"); // NOI18N
        // For example, home/configDir/pl/jaldano/ecdbc/lang, the same relative path as the bundle
        // base names used in L10n.
        return Paths.get(home, this.configDir,
                "pl/jaldano/ecdbc/lang"); // NOI18N
    }

    /**
     * @param f zipfile
     */
    public boolean installCustomLang(File f) throws IOException {
        Path dir = getCustomLangDirPath();
        // The result of mkdirs is not checked; a directory that cannot be made shows up as an
        // IOException from the writes that follow.
        dir.toFile().mkdirs();

        // The entries are first written as .tmp files; only when both were found are they moved
        // over the _xx files. The flag is removed before the moves and created again after, so an
        // install that stops midway leaves no flag and the language reads as not installed.
        if (unpackCustomLang(f.toPath(), dir)) {
            Files.deleteIfExists(dir.resolve(CUSTOM_LANG_FLAG));
            Files.move(dir.resolve(DICTIONARIES_TMP), dir.resolve(DICTIONARIES),
                    StandardCopyOption.REPLACE_EXISTING);
            Files.move(dir.resolve(ECDBCLANG_TMP), dir.resolve(ECDBCLANG),
                    StandardCopyOption.REPLACE_EXISTING);
            Files.createFile(dir.resolve(CUSTOM_LANG_FLAG));
            return true;
        }
        // With either entry absent from the zip, the existing _xx files and the flag are left as
        // they were.
        return false;
    }

    private boolean unpackCustomLang(Path f, Path dst) throws IOException {
        boolean doneDictionaries = false;
        boolean doneEcdbclang = false;
        try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(f))) {
            for(ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                if (!entry.isDirectory()) {
                    String name = entry.getName();
                    // Names are compared exactly, so only entries at the zip root with these names
                    // count; all others are ignored.
                    if (DICTIONARIES_ZIP.equals(name)) {
                        extractFile(zip, dst.resolve(DICTIONARIES_TMP));
                        doneDictionaries = true;
                    } else if (ECDBCLANG_ZIP.equals(name)) {
                        extractFile(zip, dst.resolve(ECDBCLANG_TMP));
                        doneEcdbclang = true;
                    }
                }
            }
        }
        return doneDictionaries && doneEcdbclang;
    }

    private void extractFile(ZipInputStream zipIn, Path dstPath) throws IOException {
        // newOutputStream creates or truncates the target, and read returns -1 at the end of the
        // current entry, so only this entry is copied and the zip stream stays open for the next
        // getNextEntry.
        try (BufferedOutputStream bos = new BufferedOutputStream(Files.newOutputStream(dstPath))) {
            byte[] bytesIn = new byte[4096];
            int read = 0;
            while((read = zipIn.read(bytesIn))  != -1) {
                bos.write(bytesIn, 0, read);
            }
        }
        
    }
    
}
