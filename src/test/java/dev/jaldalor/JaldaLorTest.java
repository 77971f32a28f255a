/*
 * Drives the mod end to end through Client's text commands, capturing what it prints to stdout and
 * asserting on it. Methods run in name order, so job1 sees the config written once in load()
 * before any later test saves over it. Before each test, enterWorld cancels casts, leaves, waits,
 * rejoins, wears BOOK and sets 100 mana. Tests open the editor with F8 and start or stop a run
 * with F9, and each press needs a tick before it takes effect. Several tests reset only part of
 * the world between rounds, so the order of commands inside them matters.
 */
package dev.jaldalor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import standin.Client;

/** The jobs of the mod, as the stand-in client loads it and a player drives it. */
@TestMethodOrder(MethodOrderer.MethodName.class)
class JaldaLorTest {
    /**
     * Per the editor output in job3, slot 1 is bolt level 1, slot 2 is empty ("-"), slot 3 is ray
     * level 2, slot 4 is a locked bolt and slot 5 is stream.
     */
    private static final String BOOK = "book irons_spellbooks:gold_spell_book bolt:1 - ray:2 bolt:3:locked stream:1";

    @BeforeAll
    static void load() throws Exception {
        Files.createDirectories(ComboConfig.FILE.getParent());
        Files.writeString(ComboConfig.FILE, "{\"profiles\":[{\"name\":\"Loaded\",\"slots\":[3],\"cooldown\":\"WAIT\"}]}");
        Client.start();
        // job6 relies on stream being a continuous spell here.
        run("spell bolt INSTANT 10 0 0", "spell ray LONG 5 4 0", "spell stream CONTINUOUS 1 20 0");
    }

    @BeforeEach
    void enterWorld() {
        // The 60 ticks outlast the 50-tick bolt cooldown set in job7GatesEachStep, so no cooldown
        // carries over into the next test.
        run("cancel", "leave", "tick 60", "join", BOOK, "mana 100");
    }

    /** Runs the client's commands and returns what it printed. */
    private static String run(String... commands) {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The output is swapped in with autoflush, and the finally block puts the real stdout back
        // even if a command throws.
        System.setOut(new PrintStream(printed, true));
        try {
            for (String command : commands) Client.run(command);
        } finally {
            System.setOut(out);
        }
        return printed.toString();
    }

    private static String combo(String sequence) {
        // Close with a valid sequence shuts the editor and keeps the sequence for the next F9,
        // which later tests depend on.
        return run("press F8", "tick", "type Sequence " + sequence, "click Close");
    }

    @Test
    void job1LoadsConfigAndKeys() {
        String screen = run("press F8", "tick", "screen");
        // "Loaded" and [3] come from the file written in load(), which still holds only while this
        // test runs first.
        assertTrue(screen.contains("Name: [Loaded]\nSequence: [3]"), screen);
        assertTrue(screen.contains("[On cooldown: wait]"), screen);
        // These are the only key mappings registered: codes 297 and 298 under the mod's category,
        // matching the F8 and F9 presses the tests send.
        assertEquals(List.of("key.jaldalor.editor 297 key.categories.jaldalor", "key.jaldalor.toggle 298 key.categories.jaldalor"),
                Minecraft.getInstance().options.keyMappings.stream().map(k -> k.name + " " + k.key + " " + k.category).toList());
    }

    @Test
    void job2OpensEditorByKeyAndModsList() {
        combo("3");
        // F9 during a run stops it and reports to chat. F8 then opens the editor.
        String out = run("press F9", "tick", "press F8", "tick", "screen");
        assertTrue(out.contains("[chat] Combo stopped\n") && out.contains("-- screen --\nJaldaLor Combos"), out);
        // The mods list's Config button opens the same editor, and its Close returns to the Mods
        // screen it came from.
        assertTrue(run("click Close", "mods", "click Config", "screen").contains("-- screen --\nJaldaLor Combos"));
        assertTrue(run("click Close", "screen").contains("-- screen --\nMods"));
    }

    @Test
    void job3EditsCombos() {
        // Clear empties the sequence, then clicking slot buttons 3 and 1 appends them in click
        // order. Empty slot 2 and locked slot 4 show as inactive.
        String out = run("press F8", "tick", "click Clear", "click 3", "click 1", "screen");
        for (String shown : new String[] {"1. [3] ray 2\n2. [1] bolt 1", "Sequence: [3, 1]", "[1] tooltip: bolt",
                "[2] (inactive) tooltip: none", "[4] (inactive) tooltip: bolt", "1 / 1"})
            assertTrue(out.contains(shown), shown);
        // The cooldown button cycles wait, then stop, then skip.
        assertTrue(run("click On cooldown: wait", "screen").contains("[On cooldown: stop]"));
        assertTrue(run("click On cooldown: stop", "screen").contains("[On cooldown: skip]"));
        // New adds a profile and selects it. '>' from 2 of 2 wraps to 1, and '<' wraps back.
        assertTrue(run("click New", "screen").contains("Combo 2 of 2"));
        assertTrue(run("click >", "screen").contains("Combo 1 of 2\nName\n"));
        assertTrue(run("click <", "screen").contains("Combo 2 of 2"));
        // Even after two Deletes with two profiles, one profile remains.
        assertTrue(run("click Delete", "click Delete", "screen").contains("Combo 1 of 1\nName\n"));
        assertTrue(run("click Clear", "screen").contains("Sequence: []"));

        // Six empty slots push ray, locked bolt and stream to slots 8, 9 and 10. That makes ten
        // slot buttons over two pages, with page 2 starting at slot 9.
        run("click Close", BOOK.replace(" -", " -".repeat(6)), "press F8", "tick");
        assertTrue(run("screen").contains("1 / 2"));
        String p2 = run("click > 2", "screen");
        assertTrue(p2.contains("2 / 2\n[<]\n[>]\n[New]\n[Delete]\nName: [Loaded]\nSequence: []\n[9] (inactive) tooltip: bolt\n[10] tooltip: stream"), p2);
        // Leaving and rejoining drops the worn book, so the editor shows the prompt instead of
        // slots.
        assertTrue(run("click Close", "leave", "join", "press F8", "tick", "screen").contains("Wear a spell book to see its slots"));
    }

    @Test
    void job4SavesAndCloses() throws Exception {
        // Save writes ComboConfig.FILE and accepts the arrow as a separator.
        String out = run("press F8", "tick", "type Name Burst", "type Sequence 3 → 1", "click Save", "screen");
        assertTrue(out.contains("Saved"), out);
        String saved = Files.readString(ComboConfig.FILE);
        assertTrue(saved.contains("\"name\": \"Burst\"") && saved.replaceAll("\\s", "").contains("\"slots\":[3,1]"), saved);

        // With an invalid sequence, Save only reports the error, Close leaves the screen open and
        // the file stays unchanged.
        out = run("type Sequence 3 x", "click Save", "click Close", "screen");
        assertTrue(out.contains("Invalid sequence") && out.contains("-- screen --"), out);
        assertEquals(saved, Files.readString(ComboConfig.FILE));
        // Once the sequence is valid again, Close works.
        assertTrue(run("click Clear", "click Close", "screen").contains("-- no screen --"));
    }

    @Test
    void job6RefusesToStart() {
        // Slot 2 is empty, slot 4 is locked and slot 5 is continuous. None of these refusals
        // starts a run, so the rounds need no reset between them.
        Map<String, String> refusals = Map.of("", "the combo is empty", "2", "slot 2 can't be cast",
                "4", "slot 4 can't be cast", "5", "slot 5 holds a continuous spell");
        refusals.forEach((sequence, refusal) -> {
            combo(sequence);
            assertTrue(run("press F9", "tick").contains("[chat] Cannot start: " + refusal), refusal);
        });
        combo("3");
        // "cast 1" starts a manual cast, which blocks starting.
        assertTrue(run("cast 1", "press F9", "tick").contains("[chat] Cannot start while a spell is being cast"));
    }

    @Test
    void job7RunsComboInOrder() {
        // Run starts from the editor. Ray in slot 3 is wheel index 1 because empty slot 2 is left
        // off the wheel, and bolt in slot 1 is index 0.
        String out = run("press F8", "tick", "type Sequence 3, 1", "click Run", "tick 12");
        int ray = out.indexOf("[server] cast ray level 2 from wheel index 1");
        int bolt = out.indexOf("[server] cast bolt level 1 from wheel index 0");
        assertTrue(ray >= 0 && bolt > ray && out.indexOf("[chat] Combo done: 2 cast, 0 skipped") > bolt, out);
        // A locked slot stays on the wheel; an empty one does not.
        run("book irons_spellbooks:gold_spell_book - bolt:1:locked ray:2");
        // Here slot 1 is empty and the locked bolt takes wheel index 0, so ray is still index 1.
        combo("3");
        assertTrue(run("press F9", "tick").contains("[server] cast ray level 2 from wheel index 1"));
    }

    @Test
    void job7GatesEachStep() {
        combo("1, 3");
        // Bolt's 50-tick cooldown makes its step count as skipped while ray is cast.
        assertTrue(run("cooldown bolt 50", "press F9", "tick 12").contains("[chat] Combo done: 1 cast, 1 skipped"));
        // With 5 mana the run stops on a mana check within 4 ticks.
        assertTrue(run("mana 5", "press F9", "tick 4").contains("[chat] Combo stopped: not enough mana"));
        // Creative mode lifts the mana stop, but bolt is still cooling down, so it is skipped
        // again.
        assertTrue(run("creative on", "press F9", "tick 12").contains("[chat] Combo done: 1 cast, 1 skipped"));
    }

    @Test
    void job8StopsRun() {
        // Each entry maps an action to the reason printed after "Combo stopped". A second F9 gives
        // no reason, only the line end.
        Map<String, String> stops = Map.of("press F9", "\n", "die", ": left the world", "leave", ": left the world",
                "mods", ": a screen opened", "book irons_spellbooks:gold_spell_book ray:2", ": the spell book changed",
                "hold attack", ": another cast", "cancel", ": the cast was interrupted", "cast 0", ": another cast");
        stops.forEach((action, reason) -> {
            // forEach runs inside one test, so @BeforeEach doesn't fire between rounds and the
            // world is reset by hand.
            enterWorld();
            combo("3");
            // "release attack" undoes "hold attack" so it doesn't carry into the next round.
            String out = run("press F9", "tick", action, "tick", "release attack");
            assertTrue(out.contains("JaldaLor: Combo stopped" + reason), action + ": " + out);
        });
    }

    @Test
    void job9ShowsStatus() {
        combo("3");
        String out = run("press F9", "tick", "hud");
        // While casting, the step status appears on the HUD and not in chat.
        assertTrue(out.contains("-- hud --\nStep 1 of 1: slot 3 is casting") && !out.contains("[chat]"), out);
        out = run("tick 6", "hud");
        // When the run ends, "done" goes to the log line, to chat and to the HUD.
        assertTrue(out.contains("JaldaLor: Combo done: 1 cast, 0 skipped\n[chat] Combo done")
                && out.contains("-- hud --\nCombo done"), out);
    }
}
