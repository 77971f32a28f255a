// Stand-in for a chat component: a literal text, or a translation key with its args.
package net.minecraft.network.chat;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public final class Component {
    /** The loaded language, key to text; the loader fills it from the mods' en_us.json. */
    public static final Map<String, String> LANGUAGE = new HashMap<>();
    private final String text;
    private final Object[] args;

    private Component(String text, Object[] args) {
        this.text = text;
        this.args = args;
    }

    public static Component literal(String text) {
        return new Component(text, null);
    }

    public static Component empty() {
        return literal("");
    }

    public static Component translatable(String key, Object... args) {
        return new Component(key, args);
    }

    /** The text, with a translation's args formatted in; a key with no translation stays as it is. */
    public String getString() {
        if (args == null || !LANGUAGE.containsKey(text)) return text;
        // The args go through String.format, so the translation follows Java's format rules,
        // whereas Minecraft substitutes only %s, %n$s and %% itself.
        return String.format(LANGUAGE.get(text), Arrays.stream(args).map(a -> a instanceof Component c ? c.getString() : a).toArray());
    }
}
