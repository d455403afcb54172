// Stand-in for Fabric Loader: the common entrypoint a mod names under "main" in fabric.mod.json
package net.fabricmc.api;

@FunctionalInterface
public interface ModInitializer {
    void onInitialize();
}
