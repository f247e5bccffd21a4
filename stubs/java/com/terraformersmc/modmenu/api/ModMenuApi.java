package com.terraformersmc.modmenu.api;

/** Stand-in for Mod Menu's ModMenuApi (not the real Mod Menu): the "modmenu" entrypoint. */
public interface ModMenuApi {
    ConfigScreenFactory<?> getModConfigScreenFactory();
}
