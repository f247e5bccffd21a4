package net.minecraft.client.gui;

import java.awt.image.BufferedImage;
import java.util.List;

import net.minecraft.network.chat.Component;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

/**
 * Stand-in for Minecraft's GuiGraphicsExtractor (not the real game): fills and texts go through the
 * pose stack onto an image, colours blended by their alpha. Each glyph is painted as a block; the
 * texts themselves are listed with their screen position and colour. Without an image the frame is
 * drawn nowhere.
 */
public class GuiGraphicsExtractor {
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final BufferedImage image;
    private final List<String> texts;

    public GuiGraphicsExtractor(BufferedImage image, List<String> texts) {
        this.image = image;
        this.texts = texts;
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        if (image == null) return;
        Vector2f a = pose.transformPosition(x1, y1, new Vector2f());
        Vector2f b = pose.transformPosition(x2, y2, new Vector2f());
        int left = Math.max(0, Math.round(Math.min(a.x, b.x)));
        int right = Math.min(image.getWidth(), Math.round(Math.max(a.x, b.x)));
        int top = Math.max(0, Math.round(Math.min(a.y, b.y)));
        int bottom = Math.min(image.getHeight(), Math.round(Math.max(a.y, b.y)));
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) image.setRGB(x, y, blend(color, image.getRGB(x, y)));
        }
    }

    /**
     * Font and shadow are ignored here; the game measures glyphs by the font and draws a shadow
     * when asked.
     */
    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        String string = text.getString();
        if (texts != null) {
            Vector2f at = pose.transformPosition(x, y, new Vector2f());
            texts.add(String.format("text \"%s\" at %d,%d #%08X", string, Math.round(at.x), Math.round(at.y), color));
        }
        for (int i = 0; i < string.length(); i++) {
            if (string.charAt(i) != ' ') fill(x + i * 6, y + 1, x + i * 6 + 5, y + 8, color);
        }
    }

    private static int blend(int src, int dst) {
        float sa = (src >>> 24) / 255f;
        float da = (dst >>> 24) / 255f;
        float outA = sa + da * (1 - sa);
        if (outA == 0) return 0;
        int out = Math.round(outA * 255) << 24;
        for (int shift = 0; shift < 24; shift += 8) {
            float s = (src >> shift & 0xFF) * sa;
            float d = (dst >> shift & 0xFF) * da * (1 - sa);
            out |= Math.round((s + d) / outA) << shift;
        }
        return out;
    }
}
