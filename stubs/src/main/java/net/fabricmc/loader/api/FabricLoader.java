// Stand-in for Fabric Loader: the loader's public face (game and config directories)
package net.fabricmc.loader.api;

import java.nio.file.Path;

public interface FabricLoader {
    static FabricLoader getInstance() {
        return new FabricLoader() {
            @Override
            public Path getGameDir() {
                return Path.of("").toAbsolutePath();
            }

            @Override
            public Path getConfigDir() {
                return Path.of("config").toAbsolutePath();
            }
        };
    }

    Path getGameDir();

    Path getConfigDir();
}
