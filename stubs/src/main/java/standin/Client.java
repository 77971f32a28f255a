// The host's part, a stand-in for the game client: it loads the mod as the loader does, runs the game
// loop and takes the player's input from standard input, one command a line (README lists them).
package standin;

import io.redspace.ironsspellbooks.api.spells.AbstractSpell;
import io.redspace.ironsspellbooks.api.spells.CastType;
import io.redspace.ironsspellbooks.api.spells.ISpellContainer;
import io.redspace.ironsspellbooks.api.spells.SpellData;
import io.redspace.ironsspellbooks.network.casting.QuickCastPacket;
import io.redspace.ironsspellbooks.player.ClientMagicData;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.PacketDistributor;

public final class Client {
    private static final Minecraft MC = Minecraft.getInstance();
    private static final Map<String, AbstractSpell> SPELLS = new HashMap<>();

    public static void main(String[] args) throws Exception {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.strip().equals("quit"); ) {
            System.out.println("> " + line);
            run(line);
        }
    }

    /** Enters a world and loads the mod; the log goes to standard output. */
    public static void start() throws Exception {
        System.setProperty("org.slf4j.simpleLogger.logFile", "System.out");
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        join();
        Loader.load();
    }

    /** Enters a world as a new player: alive, in survival, with no book and no screen open. */
    public static void join() {
        MC.setScreen(null);
        MC.player = new LocalPlayer();
        MC.level = new ClientLevel();
    }

    public static void run(String line) {
        String[] w = line.strip().split("\\s+");
        LocalPlayer player = MC.player;
        try {
            switch (w[0]) {
                case "spell" -> SPELLS.put(w[1], new AbstractSpell(w[1], CastType.valueOf(w[2]), number(w[3]), number(w[4]), number(w[5])) {});
                case "book" -> player.spellbook = new ItemStack(new Item(w[1]),
                        new ISpellContainer.Slots(Arrays.stream(w, 2, w.length).map(Client::slot).toList()));
                case "mana" -> ClientMagicData.setMana(number(w[1]));
                case "creative" -> player.creative = w[1].equals("on");
                case "cooldown" -> ClientMagicData.getCooldowns().addCooldown(w[1], number(w[2]));
                case "cast" -> PacketDistributor.sendToServer(new QuickCastPacket(number(w[1])));
                case "cancel" -> Server.cancel();
                // F1 is GLFW key 290.
                case "press" -> MC.options.keyMappings.stream().filter(k -> k.key == 289 + number(w[1].substring(1))).forEach(k -> {
                    k.setDown(true);
                    k.setDown(false);
                });
                case "hold", "release" -> (w[1].equals("attack") ? MC.options.keyAttack : MC.options.keyUse).setDown(w[0].equals("hold"));
                case "tick" -> {
                    for (int i = w.length > 1 ? number(w[1]) : 1; i > 0; i--) {
                        // One server tick always runs before each client tick, whereas the game's
                        // integrated server ticks on its own thread.
                        Server.tick();
                        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
                    }
                }
                case "hud" -> {
                    GuiGraphics g = new GuiGraphics();
                    NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(g));
                    print("hud", g);
                }
                case "screen" -> {
                    GuiGraphics g = new GuiGraphics();
                    // Renders with the mouse at 0,0 and a partial tick of 0, where the game passes
                    // the cursor position and the frame's partial tick.
                    if (MC.screen != null) MC.screen.render(g, 0, 0, 0);
                    print(MC.screen == null ? "no screen" : "screen", g);
                }
                case "click" -> click(rest(line, 1));
                case "type" -> widgets(EditBox.class, w[1]).getFirst().setValue(rest(line, 2));
                case "mods" -> MC.setScreen(new ModList());
                case "resize" -> Objects.requireNonNull(MC.screen, "no screen").resize(MC, number(w[1]), number(w[2]));
                case "die" -> player.alive = false;
                case "leave" -> {
                    MC.player = null;
                    MC.level = null;
                    ClientMagicData.resetClientCastState();
                }
                case "join" -> join();
                default -> System.out.println("unknown command: " + w[0]);
            }
        } catch (RuntimeException e) {
            System.out.println("cannot do '" + line.strip() + "': " + e);
        }
    }

    /** "id:level", "id:level:locked", or "-" for an empty slot. */
    private static SpellData slot(String text) {
        if (text.equals("-")) return SpellData.EMPTY;
        String[] p = text.split(":");
        return new SpellData(Objects.requireNonNull(SPELLS.get(p[0]), "no spell " + p[0]), number(p[1]), p.length > 2 && p[2].equals("locked"));
    }

    /** Clicks the button with the label; "label n" clicks the n-th where labels repeat. */
    private static void click(String label) {
        int n = 1;
        String[] split = label.split(" (?=\\d+$)");
        if (widgets(Button.class, label).isEmpty() && split.length == 2) {
            label = split[0];
            n = number(split[1]);
        }
        Button button = widgets(Button.class, label).get(n - 1);
        // An inactive button is pressed here anyway after the notice, whereas in the game an
        // inactive button takes no click.
        if (!button.active) System.out.println("the button is inactive");
        button.onPress();
    }

    private static <T extends AbstractWidget> List<T> widgets(Class<T> type, String label) {
        Screen screen = Objects.requireNonNull(MC.screen, "no screen");
        return screen.renderables.stream().filter(type::isInstance).map(type::cast)
                .filter(b -> b.getMessage().getString().equals(label)).toList();
    }

    private static String rest(String line, int words) {
        String[] parts = line.strip().split("\\s+", words + 1);
        return parts.length > words ? parts[words] : "";
    }

    private static int number(String text) {
        return Integer.parseInt(text);
    }

    private static void print(String what, GuiGraphics g) {
        System.out.println("-- " + what + " --");
        g.drawn.forEach(System.out::println);
    }

    /** The mods list, with the Config button of each mod that registered a config screen. */
    private static final class ModList extends Screen {
        ModList() {
            super(Component.literal("Mods"));
        }

        @Override
        protected void init() {
            Loader.CONTAINER.getCustomExtension(IConfigScreenFactory.class).ifPresent(factory -> addRenderableWidget(
                    Button.builder(Component.literal("Config"), b -> minecraft.setScreen(factory.createScreen(minecraft, this))).build()));
            addRenderableWidget(Button.builder(Component.literal("Done"), b -> onClose()).build());
        }

        @Override
        public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
            g.drawCenteredString(font, title, width / 2, 10, 0xFFFFFFFF);
            super.render(g, mouseX, mouseY, partialTick);
        }
    }

    private Client() {
    }
}
