package me.shedaniel.clothconfig2.api;

import me.shedaniel.clothconfig2.impl.builders.BooleanToggleBuilder;
import me.shedaniel.clothconfig2.impl.builders.EnumSelectorBuilder;
import me.shedaniel.clothconfig2.impl.builders.IntSliderBuilder;
import me.shedaniel.clothconfig2.impl.builders.TextDescriptionBuilder;
import net.minecraft.network.chat.Component;

/** Stand-in for Cloth Config's ConfigEntryBuilder (not the real Cloth Config): starts the builder of each kind of entry. */
public class ConfigEntryBuilder {
    ConfigEntryBuilder() {}

    public TextDescriptionBuilder startTextDescription(Component text) {
        return new TextDescriptionBuilder(text);
    }

    public BooleanToggleBuilder startBooleanToggle(Component fieldName, boolean value) {
        return new BooleanToggleBuilder(fieldName, value);
    }

    public IntSliderBuilder startIntSlider(Component fieldName, int value, int min, int max) {
        return new IntSliderBuilder(fieldName, value, min, max);
    }

    public <T extends Enum<?>> EnumSelectorBuilder<T> startEnumSelector(Component fieldName, Class<T> clazz, T value) {
        return new EnumSelectorBuilder<>(fieldName, clazz, value);
    }
}
