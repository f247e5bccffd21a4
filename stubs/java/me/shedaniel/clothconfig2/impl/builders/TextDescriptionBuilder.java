package me.shedaniel.clothconfig2.impl.builders;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import net.minecraft.network.chat.Component;

/** Stand-in for Cloth Config's TextDescriptionBuilder (not the real Cloth Config): a row of text only. */
public class TextDescriptionBuilder extends FieldBuilder<Component, TextDescriptionBuilder> {
    public TextDescriptionBuilder(Component text) {
        super(text, null);
    }

    @Override
    public AbstractConfigListEntry<Component> build() {
        return new AbstractConfigListEntry<>(fieldName, null, tooltip, null, null, null);
    }
}
