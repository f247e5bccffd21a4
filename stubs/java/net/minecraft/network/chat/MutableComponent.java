package net.minecraft.network.chat;

import java.util.Arrays;
import java.util.IllegalFormatException;
import java.util.Objects;

import net.minecraft.locale.Language;

/**
 * Stand-in for Minecraft's MutableComponent (not the real game): a literal text, or a translation
 * key with arguments that is resolved through the loaded language when read.
 */
public class MutableComponent implements Component {
    private final String text;
    private final Object[] args;

    MutableComponent(String text, Object[] args) {
        this.text = text;
        this.args = args;
    }

    /** The translation key, or null for a literal text. */
    public String getKey() {
        return args == null ? null : text;
    }

    @Override
    public String getString() {
        if (args == null) return text;
        Object[] shown = Arrays.stream(args).map(a -> a instanceof Component c ? c.getString() : a).toArray();
        String pattern = Language.getOrDefault(text);
        try {
            // Any Java format works here; Minecraft accepts only %s, %n$s and %%.
            return String.format(pattern, shown);
        } catch (IllegalFormatException e) {
            return pattern;
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MutableComponent other && text.equals(other.text) && Arrays.equals(args, other.args);
    }

    @Override
    public int hashCode() {
        return Objects.hash(text, Arrays.hashCode(args));
    }
}
