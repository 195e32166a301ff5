// Stand-in for the game's registries: each item and entity type carries its own id.
package net.minecraft.core.registries;

import java.util.function.Function;

import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;

public final class BuiltInRegistries {
    public static final Registry<Item> ITEM = new Registry<>(Item::id);
    public static final Registry<EntityType> ENTITY_TYPE = new Registry<>(EntityType::id);

    private BuiltInRegistries() {
    }

    public static final class Registry<T> {
        private final Function<T, Identifier> keys;

        Registry(Function<T, Identifier> keys) {
            this.keys = keys;
        }

        /**
         * Any value gives its own id here, while the game's registries look the value up.
         */
        public Identifier getKey(T value) {
            return keys.apply(value);
        }
    }
}
