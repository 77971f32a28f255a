/*
 * Tests ComboConfig's parsing of slot sequences and its loading and saving of the config file.
 * Before each test, the folder that holds ComboConfig.FILE is emptied. Without that, load would
 * read what an earlier test saved, and a kept invalid file would be found by the wrong round.
 */
package dev.jaldalor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class ComboConfigTest {
    /**
     * This is the parent of ComboConfig.FILE, and the setup deletes every file in it, so nothing
     * meant to last may share this folder.
     */
    private final Path dir = ComboConfig.FILE.getParent();

    @BeforeEach
    void emptyConfigFolder() throws Exception {
        Files.createDirectories(dir);
        // Files.delete throws on a subfolder that isn't empty, so the folder is expected to hold
        // only plain files.
        for (File f : dir.toFile().listFiles()) Files.delete(f.toPath());
    }

    @Test
    void parsesSlotsWithEachSeparator() {
        // The comma, arrow, '>', full-width comma and spaces all act as separators. Order is kept
        // and the outer spaces are trimmed.
        assertEquals(List.of(1, 3, 2, 4, 5), ComboConfig.parseSlots(" 1, 3 → 2>4，5 "));
        assertEquals(List.of(), ComboConfig.parseSlots("  "));
        // Each of these is rejected: a non-number, slots 0 and 257 (out of range), and 65 entries
        // (too many).
        for (String bad : new String[] {"1, x", "0", "257", "1 ".repeat(65)})
            assertThrows(IllegalArgumentException.class, () -> ComboConfig.parseSlots(bad));
    }

    @Test
    void loadsAValidFileAndRepairsBlanks() throws Exception {
        // The input has a blank name, a null profile and a selected index of 7, past the list. The
        // asserts show the null is dropped, the name becomes "Combo" and current() still finds the
        // one profile.
        Files.writeString(ComboConfig.FILE, "{\"profiles\":[{\"name\":\" \",\"slots\":[2,1],\"cooldown\":\"STOP\"},null],\"selected\":7}");
        ComboConfig config = ComboConfig.load();
        assertEquals(1, config.profiles.size());
        assertEquals("Combo", config.current().name);
        assertEquals(List.of(2, 1), config.current().slots);
        assertEquals(SequenceEngine.Policy.STOP, config.current().cooldown);
    }

    @Test
    void keepsABadFileAndLoadsDefaults() throws Exception {
        // Empty text, broken JSON and slot 300 each fail. load falls back to an empty sequence and
        // keeps the original text in jaldalor.json.invalid- followed by digits.
        for (String bad : new String[] {"", "{profiles:", "{\"profiles\":[{\"slots\":[300]}]}"}) {
            // This is called by hand so each round starts empty and getFirst finds only this
            // round's kept file.
            emptyConfigFolder();
            Files.writeString(ComboConfig.FILE, bad);
            ComboConfig config = ComboConfig.load();
            assertEquals(List.of(), config.current().slots);
            List<Path> kept = Files.list(dir).filter(f -> f.getFileName().toString().matches("jaldalor\\.json\\.invalid-\\d+")).toList();
            assertEquals(bad, Files.readString(kept.getFirst()));
        }
    }

    @Test
    void savesThroughATempFile() throws Exception {
        // With the folder emptied, this load starts from the defaults.
        ComboConfig config = ComboConfig.load();
        config.current().slots = List.of(4, 2);
        config.save();
        assertEquals(List.of(4, 2), ComboConfig.load().current().slots);
        // Only checks that no temp file is left behind after save.
        assertTrue(Files.notExists(dir.resolve("jaldalor.json.tmp")));
    }
}
