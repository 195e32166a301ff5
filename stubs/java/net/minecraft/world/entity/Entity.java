// Stand-in for the game's entity: a type, a UUID, and what a right-click by the player does.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;

public abstract class Entity {
    private final EntityType type;
    private final UUID uuid;

    protected Entity(EntityType type, UUID uuid) {
        this.type = type;
        this.uuid = uuid;
    }

    public EntityType getType() {
        return type;
    }

    public String getStringUUID() {
        return uuid.toString();
    }

    public abstract void interact(Player player, InteractionHand hand);
}
