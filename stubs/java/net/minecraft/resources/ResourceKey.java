package net.minecraft.resources;

/** Stand-in for Minecraft's ResourceKey (not the real game): a registry name and an entry name. */
public record ResourceKey<T>(Identifier registry, Identifier location) {
    public static <T> ResourceKey<T> create(String registry, String path) {
        return new ResourceKey<>(Identifier.fromNamespaceAndPath("minecraft", registry),
                Identifier.fromNamespaceAndPath("minecraft", path));
    }

    @Override
    public String toString() {
        return "ResourceKey[" + registry + " / " + location + "]";
    }
}
