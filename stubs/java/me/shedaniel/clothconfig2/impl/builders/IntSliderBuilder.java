package me.shedaniel.clothconfig2.impl.builders;

import java.util.function.Function;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import net.minecraft.network.chat.Component;

/** Stand-in for Cloth Config's IntSliderBuilder (not the real Cloth Config): a slider between two bounds. */
public class IntSliderBuilder extends FieldBuilder<Integer, IntSliderBuilder> {
    private final int min;
    private final int max;
    private Function<Integer, Component> textGetter = v -> Component.literal(String.valueOf(v));

    public IntSliderBuilder(Component fieldName, int value, int min, int max) {
        super(fieldName, value);
        this.min = min;
        this.max = max;
    }

    public IntSliderBuilder setTextGetter(Function<Integer, Component> textGetter) {
        this.textGetter = textGetter;
        return this;
    }

    /** A slider cannot be moved past its ends, so a value set from outside is held within them. */
    @Override
    public AbstractConfigListEntry<Integer> build() {
        return new AbstractConfigListEntry<>(fieldName, value, tooltip, saveConsumer, textGetter,
                text -> Math.max(min, Math.min(max, Integer.parseInt(text))));
    }
}
