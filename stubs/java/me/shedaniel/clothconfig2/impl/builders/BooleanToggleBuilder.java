package me.shedaniel.clothconfig2.impl.builders;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import net.minecraft.network.chat.Component;

/** Stand-in for Cloth Config's BooleanToggleBuilder (not the real Cloth Config): a Yes/No button. */
public class BooleanToggleBuilder extends FieldBuilder<Boolean, BooleanToggleBuilder> {
    public BooleanToggleBuilder(Component fieldName, boolean value) {
        super(fieldName, value);
    }

    @Override
    public AbstractConfigListEntry<Boolean> build() {
        return new AbstractConfigListEntry<>(fieldName, value, tooltip, saveConsumer,
                v -> Component.literal(v ? "Yes" : "No"), Boolean::parseBoolean);
    }
}
