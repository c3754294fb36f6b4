// Stand-in of Fabric Loader for Obvifen's build: only what the mod calls.
package net.fabricmc.api;

@FunctionalInterface
public interface ModInitializer {
    void onInitialize();
}
