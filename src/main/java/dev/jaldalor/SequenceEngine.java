/*
 * Runs a list of spell book casts as a state machine driven by repeated tick calls and by cast
 * start and finish events. A Driver checks whether each step may be cast, sends it and receives
 * status keys with arguments. A cast moves READY to STARTING on send, to CASTING on a matching
 * start event, then to GAP and back to READY. start must come first, and stop or the last finish
 * returns it to IDLE.
 */
package dev.jaldalor;

import java.util.List;

/**
 * Runs a list of spell book casts one after another. Each step is sent only after the previous
 * cast has reported its finish, with a short gap of ticks in between.
 */
public final class SequenceEngine {
    public enum Phase { IDLE, READY, STARTING, CASTING, GAP }
    /**
     * Consulted only when the gate reports COOLDOWN.
     */
    public enum Policy { SKIP, WAIT, STOP }
    public enum Gate { READY, COOLDOWN, NO_MANA, INVALID }

    public record Step(int bookSlot, String spellId) {}

    public interface Driver {
        Gate check(Step step);
        void send(Step step);
        void status(String key, Object... args);
    }

    private final Driver driver;
    private List<Step> steps = List.of();
    private Phase phase = Phase.IDLE;
    private Policy policy = Policy.SKIP;
    private int cursor;
    private int gapTicks;
    /**
     * Absolute time in the same units as the now values given to tick and started.
     */
    private long deadline;
    private int completed;
    private int skipped;

    public SequenceEngine(Driver driver) { this.driver = driver; }
    public boolean active() { return phase != Phase.IDLE; }
    public Phase phase() { return phase; }
    public int cursor() { return cursor; }
    public int total() { return steps.size(); }
    public int completed() { return completed; }
    public int skipped() { return skipped; }
    public Step current() { return cursor < steps.size() ? steps.get(cursor) : null; }

    public void start(List<Step> steps, Policy policy) {
        if (active()) throw new IllegalStateException("Already running");
        if (steps.isEmpty()) throw new IllegalArgumentException("Empty sequence");
        // The copy keeps later edits by the caller out of the run; List.copyOf also throws
        // NullPointerException on null elements.
        this.steps = List.copyOf(steps);
        this.policy = policy;
        skipped = completed = cursor = 0;
        phase = Phase.READY;
    }

    public void stop(String reason) {
        if (!active()) return;
        phase = Phase.IDLE;
        // The reason is sent as a status key with no arguments.
        driver.status(reason);
    }

    /** Stops the sequence when a sent cast does not start or finish before its deadline. */
    public void tick(long now) {
        if (!active()) return;
        if (phase == Phase.STARTING || phase == Phase.CASTING) {
            // For example, a step sent at now 1000 times out on the first tick at 31000 or later.
            if (now >= deadline) stop(phase == Phase.STARTING ? "timeout_start" : "timeout_cast");
            return;
        }
        if (phase == Phase.GAP) {
            // next sets gapTicks to 2, so two ticks pass in GAP and the third checks the next
            // step.
            if (--gapTicks <= 0) phase = Phase.READY;
            return;
        }

        // current is never null here, because next switches to IDLE once the cursor passes the
        // last step.
        Gate gate = driver.check(current());
        if (gate == Gate.INVALID) { stop("invalid"); return; }
        if (gate == Gate.NO_MANA) { stop("no_mana"); return; }
        if (gate == Gate.COOLDOWN) {
            switch (policy) {
                case SKIP -> { skipped++; next(); }
                // The phase stays READY, so the same step is checked again next tick; positions
                // are reported 1-based.
                case WAIT -> driver.status("cooldown_wait", cursor + 1, steps.size());
                case STOP -> stop("cooldown_stop");
            }
            return;
        }
        phase = Phase.STARTING;
        deadline = now + 30_000L;
        driver.status("starting", cursor + 1, steps.size(), current().bookSlot());
        driver.send(current());
    }

    public void started(String spellId, int castTicks, long now) {
        if (!active()) return;
        // Any start event that does not match the sent step, including one during GAP or CASTING,
        // counts as a manual cast and stops the run.
        if (phase == Phase.STARTING && current().spellId().equals(spellId)) {
            phase = Phase.CASTING;
            // Negative castTicks count as 0; for example, 100 ticks gives 55000, raised to the
            // 60000 floor, while 200 ticks gives 80000.
            deadline = now + Math.max(60_000L, Math.max(0L, castTicks) * 250L + 30_000L);
            driver.status("casting", cursor + 1, steps.size(), current().bookSlot());
        } else {
            stop("manual_cast");
        }
    }

    public void finished(String spellId, boolean cancelled) {
        // Finish events outside CASTING or for another spell are ignored.
        if (phase != Phase.CASTING || !current().spellId().equals(spellId)) return;
        if (cancelled) stop("interrupted");
        else { completed++; next(); }
    }

    private void next() {
        cursor++;
        if (cursor >= steps.size()) { phase = Phase.IDLE; driver.status("done", completed, skipped); }
        else { phase = Phase.GAP; gapTicks = 2; }
    }
}
