package net.fabricmc.api;

/** Stand-in for Fabric Loader's ClientModInitializer (not the real loader): the "client" entrypoint. */
@FunctionalInterface
public interface ClientModInitializer {
    void onInitializeClient();
}
