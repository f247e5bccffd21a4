package me.shedaniel.clothconfig2.impl.builders;

import java.util.Arrays;
import java.util.function.Function;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import net.minecraft.network.chat.Component;

/** Stand-in for Cloth Config's EnumSelectorBuilder (not the real Cloth Config): a button cycling an enum's constants. */
public class EnumSelectorBuilder<T extends Enum<?>> extends FieldBuilder<T, EnumSelectorBuilder<T>> {
    private final Class<T> clazz;
    /**
     * The default here shows each constant's bare name(), whereas Cloth Config's default
     * translates toString() or the key of a Translatable constant.
     */
    @SuppressWarnings("rawtypes")
    private Function<Enum, Component> enumNameProvider = e -> Component.literal(e.name());

    public EnumSelectorBuilder(Component fieldName, Class<T> clazz, T value) {
        super(fieldName, value);
        this.clazz = clazz;
    }

    @SuppressWarnings("rawtypes")
    public EnumSelectorBuilder<T> setEnumNameProvider(Function<Enum, Component> enumNameProvider) {
        this.enumNameProvider = enumNameProvider;
        return this;
    }

    @Override
    public AbstractConfigListEntry<T> build() {
        return new AbstractConfigListEntry<>(fieldName, value, tooltip, saveConsumer, enumNameProvider::apply,
                name -> Arrays.stream(clazz.getEnumConstants()).filter(c -> c.name().equals(name)).findFirst()
                        .orElseThrow(() -> new IllegalArgumentException("No constant " + name + " in " + clazz.getSimpleName())));
    }
}
