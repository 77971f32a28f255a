/*
 * Exercises SequenceEngine on its own through an inline Driver. check returns the gate field, and
 * send and status append to log, so last() is the engine's latest effect. Each run is the two
 * steps "a" then "b". The number passed to tick is a clock in milliseconds, which the timeout test
 * uses to trace the deadlines. started and finished stand for the server's cast reports, named by
 * spell id.
 */
package dev.jaldalor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import dev.jaldalor.SequenceEngine.Gate;
import dev.jaldalor.SequenceEngine.Policy;
import dev.jaldalor.SequenceEngine.Step;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class SequenceEngineTest {
    private final List<String> log = new ArrayList<>();
    /**
     * Every check reads this field, so a test changes it to decide what all later steps see.
     */
    private Gate gate = Gate.READY;
    private final SequenceEngine engine = new SequenceEngine(new SequenceEngine.Driver() {
        public Gate check(Step step) {
            return gate;
        }

        public void send(Step step) {
            log.add("send " + step.spellId());
        }

        public void status(String key, Object... args) {
            log.add(key + List.of(args));
        }
    });

    private String last() {
        return log.getLast();
    }

    private void run(Policy policy) {
        // Stops any earlier run and clears its messages, so last() reflects only the new run.
        engine.stop("stopped");
        log.clear();
        engine.start(List.of(new Step(1, "a"), new Step(2, "b")), policy);
    }

    @Test
    void cooldownFollowsThePolicy() {
        gate = Gate.COOLDOWN;
        run(Policy.SKIP);
        // Under SKIP, both steps hit the cooldown and are skipped within these ticks, so done
        // reports 0 cast and 2 skipped.
        for (int i = 0; i < 4; i++) engine.tick(0);
        assertEquals("done[0, 2]", last());

        run(Policy.WAIT);
        engine.tick(0);
        engine.tick(0);
        // WAIT keeps step 1 of 2 waiting. Once the gate turns READY, that same step is sent.
        assertEquals("cooldown_wait[1, 2]", last());
        gate = Gate.READY;
        engine.tick(0);
        assertEquals("send a", last());

        gate = Gate.COOLDOWN;
        run(Policy.STOP);
        engine.tick(0);
        // STOP ends the run at the first blocked step.
        assertEquals("cooldown_stop[]", last());
        assertFalse(engine.active());
    }

    @Test
    void stepsWaitForTheirOwnStartAndFinishThenTwoTicks() {
        run(Policy.SKIP);
        engine.tick(0);
        // A finish for "a" before its start is ignored, and so is a finish for "b", which isn't
        // the spell being cast.
        engine.finished("a", false);
        engine.started("a", 10, 0);
        engine.finished("b", false);
        assertEquals("casting[1, 2, 1]", last());
        engine.finished("a", false);
        engine.tick(0);
        // After "a" finishes, two more ticks pass with no send, and "b" goes out on the third.
        engine.tick(0);
        assertEquals("casting[1, 2, 1]", last());
        engine.tick(0);
        assertEquals("send b", last());

        engine.started("a", 10, 0);
        // A start for a spell other than the pending step counts as a manual cast.
        assertEquals("manual_cast[]", last());
        run(Policy.SKIP);
        engine.tick(0);
        engine.started("a", 0, 0);
        // A finish flagged as cancelled ends the run as interrupted.
        engine.finished("a", true);
        assertEquals("interrupted[]", last());
    }

    @Test
    void timeouts() {
        run(Policy.SKIP);
        // The send happens at 1000 ms. With no start, the run times out exactly 30,000 ms later,
        // at 31,000.
        engine.tick(1000);
        engine.tick(30_999);
        assertEquals("send a", last());
        engine.tick(31_000);
        assertEquals("timeout_start[]", last());

        // 100 ticks give 55 s, raised to the 60 s floor; 200 ticks give 80 s.
        for (int ticks : new int[] {100, 200}) {
            run(Policy.SKIP);
            engine.tick(0);
            engine.started("a", ticks, 0);
            // The deadline counts from time 0, when the step was sent, since tick(0) sent "a".
            long deadline = Math.max(60_000, ticks * 250 + 30_000);
            engine.tick(deadline - 1);
            assertEquals("casting[1, 2, 1]", last());
            engine.tick(deadline);
            assertEquals("timeout_cast[]", last());
        }
    }
}
