// Stand-in for NeoForge's paths: the config folder under the game folder, the working directory.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR;

    public Path get() {
        // Resolved against the working directory.
        return Path.of("config").toAbsolutePath();
    }
}
