package me.shedaniel.clothconfig2.api;

import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.network.chat.Component;

/**
 * Stand-in for Cloth Config's AbstractConfigListEntry (not the real Cloth Config): one row of a
 * config screen, holding its value from the moment the screen was built until it is saved.
 */
public class AbstractConfigListEntry<T> {
    private final Component fieldName;
    private T value;
    private final Component[] tooltip;
    private final Consumer<T> saveConsumer;
    private final Function<T, Component> displayer;
    private final Function<String, T> parser;

    public AbstractConfigListEntry(Component fieldName, T value, Component[] tooltip, Consumer<T> saveConsumer,
                                   Function<T, Component> displayer, Function<String, T> parser) {
        this.fieldName = fieldName;
        this.value = value;
        this.tooltip = tooltip;
        this.saveConsumer = saveConsumer;
        this.displayer = displayer;
        this.parser = parser;
    }

    public Component getFieldName() { return fieldName; }
    public Component[] getTooltip() { return tooltip; }

    /** The value as the widget shows it; null for a text description. */
    public Component getDisplayedValue() {
        return displayer == null ? null : displayer.apply(value);
    }

    /** Changes the value as the user would with the widget. */
    public void setValue(String text) {
        if (parser == null) throw new IllegalArgumentException("This entry cannot be changed");
        value = parser.apply(text);
    }

    public void save() {
        if (saveConsumer != null) saveConsumer.accept(value);
    }
}
