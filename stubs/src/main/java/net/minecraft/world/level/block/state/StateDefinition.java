// Stand-in of Minecraft (26.x) for Obvifen's build: only what the mod calls.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

import net.minecraft.world.level.block.state.properties.Property;

public final class StateDefinition<O, S> {
    private final O owner;
    private final List<Property<?>> properties;
    private final BiFunction<O, Map<Property<?>, Comparable<?>>, S> factory;
    private final Map<Map<Property<?>, Comparable<?>>, S> states = new HashMap<>();
    private final S any;

    private StateDefinition(O owner, List<Property<?>> properties, BiFunction<O, Map<Property<?>, Comparable<?>>, S> factory) {
        this.owner = owner;
        this.properties = List.copyOf(properties);
        this.factory = factory;
        Map<Property<?>, Comparable<?>> first = new LinkedHashMap<>();
        for (Property<?> p : this.properties) first.put(p, p.getPossibleValues().get(0));
        this.any = state(first);
    }

    public O getOwner() {
        return owner;
    }

    public S any() {
        return any;
    }

    /** The one state object for these values, so equal states are also the same object. */
    S state(Map<Property<?>, Comparable<?>> values) {
        // States are made lazily on first request and cached; the game builds every combination of
        // values when the definition is created.
        S state = states.get(values);
        if (state == null) {
            Map<Property<?>, Comparable<?>> copy = Collections.unmodifiableMap(new LinkedHashMap<>(values));
            state = factory.apply(owner, copy);
            states.put(copy, state);
        }
        return state;
    }

    public static class Builder<O, S> {
        private final O owner;
        private final Map<String, Property<?>> properties = new LinkedHashMap<>();

        public Builder(O owner) {
            this.owner = owner;
        }

        public Builder<O, S> add(Property<?>... added) {
            for (Property<?> p : added) {
                // Only duplicate names are checked; the game also rejects malformed names and
                // properties with fewer than two values.
                if (properties.containsKey(p.getName())) {
                    throw new IllegalArgumentException(owner + " has the property " + p.getName() + " twice");
                }
                properties.put(p.getName(), p);
            }
            return this;
        }

        public StateDefinition<O, S> create(BiFunction<O, Map<Property<?>, Comparable<?>>, S> factory) {
            return new StateDefinition<>(owner, new ArrayList<>(properties.values()), factory);
        }
    }
}
