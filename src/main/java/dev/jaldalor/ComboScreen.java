/*
 * Builds the profile editor with a profile row (previous, next, new, delete), name and sequence
 * boxes, and one page of book-slot buttons that append their slot to the sequence. Below these sit
 * a cooldown-policy cycle button and Save, Run, Clear and Close buttons. init() computes the
 * layout fields that render() reuses. render() draws a preview parsed live from the sequence box,
 * so the preview reflects typed text before it is captured.
 */
package dev.jaldalor;

import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.spells.SpellData;

import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Editor for combo profiles. Typed text reaches the shared config only through capture(), which
 * every action that rebuilds or leaves the screen calls first so edits are not lost; a resize carries
 * the typed text over into the rebuilt boxes instead.
 */
public final class ComboScreen extends Screen {
    private final Screen parent;
    /**
     * The mod's shared config; edits change it directly and reach disk only through save().
     */
    private final ComboConfig config;
    private EditBox name, sequence;
    /**
     * Kept across rebuildWidgets(), which re-runs init() where it is clamped.
     */
    private int page;
    /**
     * Written by init() and read by render(), so both agree on positions.
     */
    private int left, top, panelWidth, gridRows, footer;
    /**
     * One message line above the footer, used for errors and the "saved" notice.
     */
    private Component error = Component.empty();

    public ComboScreen(Screen parent) {
        super(JaldaLor.tr("title"));
        this.parent = parent;
        this.config = JaldaLor.INSTANCE.config;
    }

    private Button button(int x, int y, int w, Component label, Runnable action) {
        return addRenderableWidget(Button.builder(label, b -> action.run()).bounds(x, y, w, 20).build());
    }

    @Override
    protected void init() {
        // The panel is at most 640 wide with a 12-pixel margin each side; a width of 400 gives
        // panelWidth 376 and left 12.
        panelWidth = Math.min(width - 24, 640);
        left = (width - panelWidth) / 2;
        top = 10;
        footer = height - 30;
        // Grid rows are 30 pixels each in the space above the footer, from 1 to 4. A height of 240
        // gives footer 210 and (210 - 145) / 30 = 2 rows.
        gridRows = Math.clamp((footer - 145) / 30, 1, 4);
        int half = panelWidth / 2;

        button(left + 10, top + 27, 28, Component.literal("<"), () -> switchProfile(-1));
        button(left + 42, top + 27, 28, Component.literal(">"), () -> switchProfile(1));
        button(left + panelWidth - 144, top + 27, 64, JaldaLor.tr("new"), () -> {
            // Typed text is captured first so it lands in the old profile. The 32 limit matches
            // validate()'s cap.
            if (capture() && config.profiles.size() < 32) {
                config.profiles.add(new ComboConfig.Profile());
                config.selected = config.profiles.size() - 1;
                page = 0;
                rebuildWidgets();
            }
        });
        button(left + panelWidth - 74, top + 27, 64, JaldaLor.tr("delete"), () -> {
            // At least one profile is kept so current() stays valid; the deleted profile's
            // uncaptured edits are dropped.
            if (config.profiles.size() <= 1) return;
            config.profiles.remove(config.selected);
            config.selected = 0;
            page = 0;
            rebuildWidgets();
        });

        name = new EditBox(font, left + 10, top + 66, half - 20, 20, JaldaLor.tr("name"));
        name.setMaxLength(40);
        name.setValue(config.current().name);
        addRenderableWidget(name);
        sequence = new EditBox(font, left + half + 10, top + 66, half - 20, 20, JaldaLor.tr("sequence"));
        sequence.setMaxLength(512);
        sequence.setValue(config.current().slots.stream().map(Object::toString).collect(Collectors.joining(", ")));
        addRenderableWidget(sequence);

        ISpellContainer container = BookAccess.container();
        int count = container == null ? 0 : container.getMaxSpellCount();
        int perPage = gridRows * 4;
        // The last page is (count - 1) / perPage, so 10 slots at 8 per page allow pages 0 and 1.
        // No book means count 0 and page 0.
        page = Math.clamp(page, 0, Math.max(0, (count - 1) / perPage));
        int cellWidth = (half - 20) / 4;
        for (int offset = 0; offset < perPage && page * perPage + offset < count; offset++) {
            // 1-based slot; page 1 with 8 per page and offset 3 gives slot 12.
            int slot = page * perPage + offset + 1;
            SpellData d = BookAccess.spell(slot);
            Button b = button(left + 10 + (offset % 4) * cellWidth, top + 102 + (offset / 4) * 30, cellWidth - 3, Component.literal(Integer.toString(slot)), () -> append(slot));
            b.setTooltip(Tooltip.create(d.getSpell().getDisplayName(minecraft.player)));
            // The button is disabled when the slot is empty, locked or not on the spell wheel, but
            // its tooltip still names the spell.
            b.active = BookAccess.resolve(slot, d.getSpell().getSpellId()) >= 0;
        }
        int pageY = top + 105 + gridRows * 30;
        button(left + 10, pageY, 28, Component.literal("<"), () -> changePage(-1));
        button(left + half - 40, pageY, 28, Component.literal(">"), () -> changePage(1));

        Button policyButton = button(left + half + 10, footer - 50, half - 20, JaldaLor.tr("policy." + config.current().cooldown.name()), () -> {
            // Capture before cycling, or the rebuild would refill the boxes from stale config
            // values.
            if (!capture()) return;
            SequenceEngine.Policy[] values = SequenceEngine.Policy.values();
            // Cycles through the policies and wraps from the last back to the first.
            config.current().cooldown = values[(config.current().cooldown.ordinal() + 1) % values.length];
            rebuildWidgets();
        });
        policyButton.setTooltip(Tooltip.create(JaldaLor.tr("policy_hint")));

        int gap = 6;
        // Four buttons with three 6-pixel gaps fill the panel width minus its 20-pixel margin.
        int bw = (panelWidth - 20 - gap * 3) / 4;
        button(left + 10, footer, bw, JaldaLor.tr("save"), () -> {
            if (save()) error = JaldaLor.tr("saved");
        });
        button(left + 10 + (bw + gap), footer, bw, JaldaLor.tr("run"), () -> {
            if (!save()) return;
            // The screen closes before starting because the tick handler stops a running combo
            // while any screen is open.
            minecraft.setScreen(null);
            JaldaLor.INSTANCE.start();
        });
        // Only the box is cleared; the profile keeps its slots until the next capture.
        button(left + 10 + (bw + gap) * 2, footer, bw, JaldaLor.tr("clear"), () -> sequence.setValue(""));
        button(left + 10 + (bw + gap) * 3, footer, bw, JaldaLor.tr("close"), this::onClose);
    }

    /**
     * Re-parses the box, adds the slot and writes the list back in normalised form. "3 4" plus a
     * click on 7 becomes "3, 4, 7". Unparseable text or 64 existing steps leaves the box unchanged
     * and shows an error.
     */
    private void append(int slot) {
        try {
            List<Integer> slots = ComboConfig.parseSlots(sequence.getValue());
            if (slots.size() >= 64) throw new IllegalArgumentException();
            slots.add(slot);
            sequence.setValue(slots.stream().map(Object::toString).collect(Collectors.joining(", ")));
            error = Component.empty();
        } catch (IllegalArgumentException e) {
            error = JaldaLor.tr("invalid_sequence");
        }
    }

    /**
     * The sequence is parsed before anything is assigned, so on failure neither the name nor the
     * slots change.
     */
    private boolean capture() {
        try {
            config.current().slots = ComboConfig.parseSlots(sequence.getValue());
            config.current().name = name.getValue().isBlank() ? "Combo" : name.getValue();
            error = Component.empty();
            return true;
        } catch (IllegalArgumentException e) {
            error = JaldaLor.tr("invalid_sequence");
            return false;
        }
    }

    private boolean save() {
        if (!capture()) return false;
        try {
            config.save();
            return true;
        } catch (IOException e) {
            JaldaLor.LOGGER.error("Cannot save combos", e);
            error = JaldaLor.tr("save_error");
            return false;
        }
    }

    private void switchProfile(int direction) {
        if (!capture()) return;
        // Wraps both ways; selected 0, direction -1 and 3 profiles give 2.
        config.selected = Math.floorMod(config.selected + direction, config.profiles.size());
        page = 0;
        rebuildWidgets();
    }

    private void changePage(int delta) {
        if (!capture()) return;
        // Not bounded here; init() clamps the page, so ">" on the last page stays put.
        page += delta;
        rebuildWidgets();
    }

    @Override
    public void onClose() {
        // The screen stays open when saving fails, leaving the error visible instead of losing the
        // text.
        if (save()) minecraft.setScreen(parent);
    }

    @Override
    public void resize(Minecraft minecraft, int width, int height) {
        // Read before super.resize, which runs init() and replaces both boxes.
        String typedName = name.getValue(), typedSequence = sequence.getValue();
        super.resize(minecraft, width, height);
        name.setValue(typedName);
        sequence.setValue(typedSequence);
    }

    @Override
    public boolean isPauseScreen() {
        // Not a pause screen, so the game keeps ticking while the editor is open in single-player.
        return false;
    }

    /**
     * Empty on purpose: render() paints its own full-screen fill.
     */
    @Override
    public void renderBackground(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.fill(0, 0, width, height, 0xF00B1020);
        g.fill(left, top + 22, left + panelWidth, height - 7, 0xFF172137);
        g.drawCenteredString(font, title, width / 2, top, 0xFFD9E7FF);
        int half = panelWidth / 2;
        g.drawString(font, JaldaLor.tr("profile", config.selected + 1, config.profiles.size()), left + 80, top + 33, 0xFFB5C9E7);
        g.drawString(font, JaldaLor.tr("name"), left + 10, top + 55, 0xFF9EB3D5);
        g.drawString(font, JaldaLor.tr("sequence"), left + half + 10, top + 55, 0xFF9EB3D5);
        g.drawString(font, JaldaLor.tr("click_slots"), left + 10, top + 90, 0xFF9EB3D5);
        g.drawString(font, JaldaLor.tr("preview"), left + half + 10, top + 90, 0xFF9EB3D5);

        ISpellContainer c = BookAccess.container();
        if (c == null)
            g.drawWordWrap(font, JaldaLor.tr("no_book"), left + 12, top + 112, half - 24, 0xFFFFC58A);
        else {
            int perPage = gridRows * 4;
            // Page count rounds up: 10 slots at 8 per page give 2. No slots still shows 1.
            g.drawCenteredString(font, Component.literal((page + 1) + " / " + Math.max(1, (c.getMaxSpellCount() + perPage - 1) / perPage)), left + half / 2, top + 141 + (gridRows - 1) * 30, 0xFFB5C9E7);
        }
        try {
            List<Integer> slots = ComboConfig.parseSlots(sequence.getValue());
            // Number of 12-pixel preview lines that fit between the preview's top and 65 pixels
            // above the footer, at least one; further steps are not listed.
            int lines = Math.max(1, (footer - 65 - (top + 104)) / 12);
            for (int i = 0; i < Math.min(slots.size(), lines); i++) {
                // A slot beyond the book's size shows SpellData.EMPTY's spell.
                SpellData d = BookAccess.spell(slots.get(i));
                String label = (i + 1) + ". [" + slots.get(i) + "] " + d.getSpell().getDisplayName(minecraft.player).getString() + " " + d.getLevel();
                g.drawString(font, font.plainSubstrByWidth(label, half - 24), left + half + 10, top + 104 + i * 12, 0xFFE0EAF8);
            }
        } catch (IllegalArgumentException ignored) {
        }

        g.drawString(font, font.plainSubstrByWidth(error.getString(), panelWidth - 20), left + 10, footer - 15, 0xFFFFC58A);
        // Drawn last so the widgets sit on top of the panel fills.
        super.render(g, mouseX, mouseY, partialTick);
    }
}
