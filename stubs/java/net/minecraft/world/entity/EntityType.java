// Stand-in for the game's entity types; each knows its registry id.
package net.minecraft.world.entity;

import net.minecraft.resources.Identifier;

public record EntityType(Identifier id) {
    public static final EntityType VILLAGER = new EntityType(Identifier.withDefaultNamespace("villager"));
}
