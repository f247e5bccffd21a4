package net.minecraft.client.gui;

/** Stand-in for Minecraft's Font (not the real game): a fixed-width font, 6 px a character, 9 px a line. */
public class Font {
    public final int lineHeight = 9;

    public int width(String text) {
        return text.length() * 6;
    }
}
