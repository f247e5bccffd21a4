package net.fabricmc.api;

/** Stand-in for Fabric Loader's ModInitializer (not the real loader): the "main" entrypoint. */
@FunctionalInterface
public interface ModInitializer {
    void onInitialize();
}
