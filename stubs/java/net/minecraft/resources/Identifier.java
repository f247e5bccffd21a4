package net.minecraft.resources;

/** Stand-in for Minecraft's Identifier (not the real game): a namespace and a path. */
public record Identifier(String namespace, String path) {
    /**
     * Unchecked here; Minecraft rejects invalid characters.
     */
    public static Identifier fromNamespaceAndPath(String namespace, String path) {
        return new Identifier(namespace, path);
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
