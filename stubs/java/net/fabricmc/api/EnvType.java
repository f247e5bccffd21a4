package net.fabricmc.api;

/** Stand-in for Fabric Loader's EnvType (not the real loader): the physical side. */
public enum EnvType {
    CLIENT,
    SERVER
}
