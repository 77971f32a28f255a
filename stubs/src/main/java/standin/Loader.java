// The host's part, a stand-in for NeoForge's loader: it reads the mod's mods.toml, loads its language,
// applies its mixins and constructs its @Mod class with the mod bus and its container.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;

import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

public final class Loader {
    public static final IEventBus MOD_BUS = BusBuilder.builder().build();
    public static final ModContainer CONTAINER = new ModContainer();
    private static final List<Method> HANDLERS = new ArrayList<>();

    public static void load() throws Exception {
        ClassLoader loader = Loader.class.getClassLoader();
        URL toml = loader.getResource("META-INF/neoforge.mods.toml");
        String mods = read(toml);
        // Only the first modId found is loaded, whereas NeoForge loads every mod entry in the
        // file.
        String id = value(mods, "modId");
        for (Map.Entry<String, JsonElement> e : parse(loader.getResource("assets/" + id + "/lang/en_us.json")).entrySet())
            Component.LANGUAGE.put(e.getKey(), e.getValue().getAsString());

        // The mixin step: each @Inject handler of the configured mixins runs at the end of its target.
        JsonObject mixins = parse(loader.getResource(value(mods, "config")));
        // Only the "client" list and @Inject methods are used, whereas Mixin also applies the
        // "mixins" list and its other injectors.
        for (JsonElement name : mixins.getAsJsonArray("client"))
            for (Method m : Class.forName(mixins.get("package").getAsString() + "." + name.getAsString()).getDeclaredMethods())
                if (m.isAnnotationPresent(Inject.class)) {
                    m.setAccessible(true);
                    HANDLERS.add(m);
                }

        // The @Mod class of that id for the client, among the classes beside the mods.toml.
        URI uri = toml.toURI();
        if (uri.getScheme().equals("jar")) FileSystems.newFileSystem(uri, Map.of());
        Path root = Path.of(uri).getParent().getParent();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                String name = root.relativize(file).toString().replace('/', '.');
                Class<?> type = Class.forName(name.substring(0, name.length() - 6), false, loader);
                Mod mod = type.getAnnotation(Mod.class);
                // Only the (IEventBus, ModContainer) constructor is used, whereas NeoForge also
                // accepts other parameter sets, such as none or a Dist.
                if (mod != null && mod.value().equals(id) && List.of(mod.dist()).contains(Dist.CLIENT))
                    type.getConstructor(IEventBus.class, ModContainer.class).newInstance(MOD_BUS, CONTAINER);
            }
        }
        MOD_BUS.post(new RegisterKeyMappingsEvent(Minecraft.getInstance().options));
    }

    /**
     * The end of a mixin target: runs each handler injected at the TAIL of that method whose
     * parameters are the target's and a CallbackInfo.
     */
    public static void tail(Class<?> owner, String method, Object... args) {
        Method target = Arrays.stream(owner.getMethods()).filter(m -> m.getName().equals(method)).findFirst().orElseThrow();
        List<Class<?>> types = new ArrayList<>(List.of(target.getParameterTypes()));
        types.add(CallbackInfo.class);
        Object[] full = Arrays.copyOf(args, args.length + 1);
        full[args.length] = new CallbackInfo(method, false);
        for (Method handler : HANDLERS) {
            Inject inject = handler.getAnnotation(Inject.class);
            if (!List.of(inject.method()).contains(method) || !inject.at()[0].value().equals("TAIL")
                    || !types.equals(List.of(handler.getParameterTypes()))) continue;
            try {
                // The handler is called with no target instance, whereas Mixin merges it into the
                // target class and runs it there.
                handler.invoke(null, full);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static String read(URL url) throws IOException {
        try (var in = url.openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static JsonObject parse(URL url) throws IOException {
        return JsonParser.parseString(read(url)).getAsJsonObject();
    }

    /** The first quoted value of the key in the toml. */
    private static String value(String toml, String key) {
        Matcher m = Pattern.compile(key + "\\s*=\\s*\"([^\"]*)\"").matcher(toml);
        if (!m.find()) throw new IllegalStateException("No " + key + " in mods.toml");
        return m.group(1);
    }

    private Loader() {
    }
}
