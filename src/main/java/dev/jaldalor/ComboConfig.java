/*
 * Stores combo profiles as pretty-printed JSON in jaldalor.json in the loader's config directory.
 * load() parses the file and runs validate(), which repairs fixable fields and throws on bad slot
 * lists. On any failure it copies the file aside and falls back to defaults. save() validates
 * again and writes through a temporary file. parseSlots turns typed text into the slot list that
 * validate() accepts.
 */
package dev.jaldalor;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.neoforged.fml.loading.FMLPaths;

public final class ComboConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    public static final Path FILE = FMLPaths.CONFIGDIR.get().resolve("jaldalor.json");

    /**
     * One combo: a display name, the 1-based book slots in cast order, and the policy handed to
     * the engine for steps on cooldown.
     */
    public static class Profile {
        public String name = "Combo";
        public List<Integer> slots = new ArrayList<>();
        public SequenceEngine.Policy cooldown = SequenceEngine.Policy.SKIP;
    }

    public List<Profile> profiles = new ArrayList<>();
    /**
     * Index into profiles; validate() clamps it into range.
     */
    public int selected = 0;

    public Profile current() {
        // Relies on selected being in range, which validate() ensures and every editor that
        // changes profiles must keep.
        return profiles.get(selected);
    }

    public static ComboConfig load() {
        ComboConfig result = new ComboConfig();
        try {
            // A missing file keeps the default instance, which is still validated. Empty JSON
            // makes Gson return null, which goes to the IOException.
            if (Files.exists(FILE))
                result = GSON.fromJson(Files.readString(FILE), ComboConfig.class);
            if (result == null) throw new IOException("Empty config");
            result.validate();
        } catch (Exception e) {
            JaldaLor.LOGGER.error("Invalid combo config; preserving original and loading defaults", e);
            try {
                if (Files.exists(FILE))
                    Files.copy(FILE, FILE.resolveSibling("jaldalor.json.invalid-" + System.currentTimeMillis()));
            } catch (IOException ioError) {
                JaldaLor.LOGGER.error("Cannot back up invalid config", ioError);
            }
            result = new ComboConfig();
            result.validate();
        }
        return result;
    }

    void validate() {
        // Fixable defects are repaired in place: null lists and entries, blank names, null policy,
        // and more than 32 profiles, of which the first 32 are kept.
        if (profiles == null) profiles = new ArrayList<>();
        profiles.removeIf(Objects::isNull);
        if (profiles.isEmpty()) profiles.add(new Profile());
        if (profiles.size() > 32) profiles = new ArrayList<>(profiles.subList(0, 32));
        for (Profile p : profiles) {
            if (p.name == null || p.name.isBlank()) p.name = "Combo";
            if (p.slots == null) p.slots = new ArrayList<>();
            // The null test comes first so anyMatch stops before unboxing a null Integer.
            if (p.slots.size() > 64 || p.slots.stream().anyMatch(i -> i == null || i < 1 || i > 256))
                throw new IllegalArgumentException("Slots must be 1..256, at most 64 steps");
            if (p.cooldown == null) p.cooldown = SequenceEngine.Policy.SKIP;
        }
        // Profiles is non-empty here, so the upper bound is at least 0.
        selected = Math.clamp(selected, 0, profiles.size() - 1);
    }

    public void save() throws IOException {
        // Can throw IllegalArgumentException before anything is written.
        validate();
        Files.createDirectories(FILE.getParent());
        // The temp file is written first and then moved over the real file, so an interrupted
        // write never leaves a half-written jaldalor.json. Filesystems without atomic moves get a
        // plain replacing move.
        Path temp = FILE.resolveSibling("jaldalor.json.tmp");
        Files.writeString(temp, GSON.toJson(this), StandardCharsets.UTF_8);
        try {
            Files.move(temp, FILE, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (AtomicMoveNotSupportedException e) {
            Files.move(temp, FILE, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    public static List<Integer> parseSlots(String value) {
        // Returns a fresh mutable list because callers append to it.
        if (value.isBlank()) return new ArrayList<>();
        List<Integer> slots = new ArrayList<>();
        // Runs of ASCII or full-width commas, whitespace, "→" or ">" separate tokens, so "1, 2 >
        // 3" gives [1, 2, 3]. A leading separator yields an empty first token, and parseInt throws
        // NumberFormatException, an IllegalArgumentException, for it and any non-number.
        for (String token : value.trim().split("[,，\\s→>]+")) {
            int slot = Integer.parseInt(token);
            // The size test rejects a 65th token, matching validate()'s limit of 64 steps.
            if (slot < 1 || slot > 256 || slots.size() >= 64)
                throw new IllegalArgumentException("Invalid slot/length");
            slots.add(slot);
        }
        return slots;
    }
}
