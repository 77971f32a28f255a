/*
 * Client-only mod entry. It loads the combo config, registers the F8 editor and F9 toggle keys,
 * and hooks a per-tick handler, a HUD overlay and the config-screen factory. As
 * SequenceEngine.Driver it answers the engine's check(), send() and status() calls. check() gates
 * each step on casting, recast, cooldown and mana, and send() dispatches a QuickCastPacket with
 * the wheel index from BookAccess.resolve. The tick handler stops the engine when the player
 * leaves, a screen opens, the book's signature differs from the one captured in start(), or attack
 * or use is held. onStarted and onFinished forward cast events to the engine through INSTANCE.
 */
package dev.jaldalor;

import com.mojang.logging.LogUtils;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.SpellData;
import io.redspace.ironsspellbooks.network.casting.QuickCastPacket;
import io.redspace.ironsspellbooks.player.ClientMagicData;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;

@Mod(value = JaldaLor.ID, dist = Dist.CLIENT)
public final class JaldaLor implements SequenceEngine.Driver {
    public static final String ID = "jaldalor";
    public static final Logger LOGGER = LogUtils.getLogger();
    /**
     * Set in the constructor; ComboScreen and the static callbacks reach the config and engine
     * through it.
     */
    public static JaldaLor INSTANCE;

    public final ComboConfig config;
    public final SequenceEngine engine = new SequenceEngine(this);
    private final KeyMapping editor = new KeyMapping("key.jaldalor.editor", GLFW.GLFW_KEY_F8, "key.categories.jaldalor");
    private final KeyMapping toggle = new KeyMapping("key.jaldalor.toggle", GLFW.GLFW_KEY_F9, "key.categories.jaldalor");
    private Component status = Component.empty();
    /**
     * Time from now(), in milliseconds, until which the HUD keeps showing the status after the
     * engine goes idle.
     */
    private long statusUntil;
    /**
     * Captured by start() and compared on every tick while active.
     */
    private String bookSignature;

    public JaldaLor(IEventBus bus, ModContainer container) {
        INSTANCE = this;
        config = ComboConfig.load();
        // Key mappings go on the mod bus; the tick and HUD listeners go on the game bus.
        bus.addListener(this::keys);
        NeoForge.EVENT_BUS.addListener(this::tick);
        NeoForge.EVENT_BUS.addListener(this::hud);
        container.registerExtensionPoint(IConfigScreenFactory.class, (mc, parent) -> new ComboScreen(parent));
    }

    public static Component tr(String key, Object... args) {
        // Keys get the mod id prefix, so tr("status.busy") looks up "jaldalor.status.busy".
        return Component.translatable(ID + "." + key, args);
    }

    private void keys(RegisterKeyMappingsEvent e) {
        e.register(editor);
        e.register(toggle);
    }

    private void tick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // Both loops drain every queued press. Presses made while a screen is open or without a
        // player are discarded, not deferred.
        while (editor.consumeClick()) {
            if (mc.player == null || mc.screen != null) continue;
            engine.stop("stopped");
            mc.setScreen(new ComboScreen(null));
        }
        while (toggle.consumeClick()) {
            if (mc.screen != null || mc.player == null) continue;
            if (engine.active()) engine.stop("stopped");
            else start();
        }
        // Stop conditions are checked in order before the engine advances, so a stopped combo
        // never ticks once more.
        if (!engine.active()) return;
        if (mc.player == null || mc.level == null || !mc.player.isAlive()) {
            engine.stop("left_world");
            return;
        }
        if (mc.screen != null) {
            engine.stop("screen_open");
            return;
        }
        if (!Objects.equals(bookSignature, BookAccess.signature())) {
            engine.stop("book_changed");
            return;
        }
        // Holding attack or use counts as manual play and ends the combo.
        if (mc.options.keyAttack.isDown() || mc.options.keyUse.isDown()) {
            engine.stop("manual_cast");
            return;
        }
        engine.tick(now());
    }

    public boolean start() {
        Minecraft mc = Minecraft.getInstance();
        // Returns false without a status if a combo is already running.
        if (mc.player == null || mc.level == null || engine.active()) return false;
        if (ClientMagicData.isCasting()) {
            status("busy");
            return false;
        }
        ComboConfig.Profile profile = config.current();
        if (profile.slots.isEmpty()) {
            status("empty");
            return false;
        }
        List<SequenceEngine.Step> steps = new ArrayList<>();
        for (int slot : profile.slots) {
            SpellData data = BookAccess.spell(slot);
            String id = data.getSpell().getSpellId();
            // The id comes from the slot itself, so this checks only that the slot is non-empty,
            // unlocked and on the wheel. One bad step aborts the whole start and names its slot.
            if (BookAccess.resolve(slot, id) < 0) {
                status("bad_slot", slot);
                return false;
            }
            if (data.getSpell().getCastType() == CastType.CONTINUOUS) {
                status("continuous", slot);
                return false;
            }
            steps.add(new SequenceEngine.Step(slot, id));
        }
        // Taken after every step passed, so any later change to the book's item or slots stops the
        // run.
        bookSignature = BookAccess.signature();
        engine.start(steps, profile.cooldown);
        return true;
    }

    @Override
    public SequenceEngine.Gate check(SequenceEngine.Step step) {
        Minecraft mc = Minecraft.getInstance();
        // INVALID means the step cannot run now: no player, a cast in progress, or a slot that no
        // longer resolves. An active recast for the spell is treated the same.
        if (mc.player == null || ClientMagicData.isCasting() || BookAccess.resolve(step.bookSlot(), step.spellId()) < 0)
            return SequenceEngine.Gate.INVALID;
        AbstractSpell spell = BookAccess.spell(step.bookSlot()).getSpell();
        if (ClientMagicData.getRecasts().hasRecastForSpell(step.spellId())) return SequenceEngine.Gate.INVALID;
        if (ClientMagicData.getCooldowns().isOnCooldown(spell)) return SequenceEngine.Gate.COOLDOWN;
        // Mana is compared with the cost at the effective level that getLevelFor derives from the
        // slot's level for this player. Creative mode skips the mana check.
        int level = spell.getLevelFor(BookAccess.spell(step.bookSlot()).getLevel(), mc.player);
        if (!mc.player.isCreative() && ClientMagicData.getPlayerMana() < spell.getManaCost(level))
            return SequenceEngine.Gate.NO_MANA;
        return SequenceEngine.Gate.READY;
    }

    @Override
    public void send(SequenceEngine.Step step) {
        // Resolved again right before sending because the wheel index can shift between check()
        // and send(). The packet carries the wheel index, not the book slot.
        int index = BookAccess.resolve(step.bookSlot(), step.spellId());
        if (index < 0) {
            engine.stop("invalid");
            return;
        }
        LOGGER.info("JaldaLor dispatch book slot {} / wheel {} / {}", step.bookSlot(), index, step.spellId());
        PacketDistributor.sendToServer(new QuickCastPacket(index));
    }

    @Override
    public void status(String key, Object... args) {
        status = tr("status." + key, args);
        // Status stays on the HUD for 10 seconds.
        statusUntil = now() + 10_000;
        // While a combo runs the status shows only on the HUD; when idle it is also logged and
        // shown in chat.
        if (!engine.active()) {
            LOGGER.info("JaldaLor: {}", status.getString());
            LocalPlayer player = Minecraft.getInstance().player;
            if (player != null) player.displayClientMessage(status, false);
        }
    }

    public Component statusText() {
        return status;
    }

    private void hud(RenderGuiEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        // Drawn only with a player, a visible GUI, and either a running combo or an unexpired
        // status.
        if (mc.player == null || mc.options.hideGui || (!engine.active() && now() > statusUntil)) return;
        GuiGraphics g = event.getGuiGraphics();
        int x = 8;
        int y = 9;
        // The backdrop width is capped at the GUI width minus 24.
        g.fill(x - 4, y - 4, x + Math.min(mc.font.width(status), g.guiWidth() - 24) + 6, y + 14, 0xB0101728);
        g.drawString(mc.font, status, x, y, 0xFFD9E8FF);
    }

    public static long now() {
        // Milliseconds from the monotonic clock, so wall-clock changes do not disturb timing.
        return System.nanoTime() / 1_000_000L;
    }

    public static void onStarted(String id, int ticks) {
        // Passes the spell id, tick count and current time to the engine; it does nothing before
        // the mod is constructed.
        if (INSTANCE != null) INSTANCE.engine.started(id, ticks, now());
    }

    public static void onFinished(UUID caster, String id, boolean cancelled) {
        LocalPlayer player = Minecraft.getInstance().player;
        // Only the local player's own casts are forwarded; finish events for other casters are
        // ignored.
        if (INSTANCE != null && player != null && player.getUUID().equals(caster)) {
            LOGGER.debug("JaldaLor finish {} cancelled={}", id, cancelled);
            INSTANCE.engine.finished(id, cancelled);
        }
    }
}
