// Stand-in for Minecraft's EntityType (net.minecraft.world.entity): an entity kind, identified by its registry id.
package net.minecraft.world.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

public class EntityType<T extends Entity> {
    /** PLAYER */
    @SuppressWarnings("unchecked")
    public static final EntityType<Player> f_20532_ =
            (EntityType<Player>) BuiltInRegistries.f_256780_.m_7745_(new ResourceLocation("minecraft", "player"));

    private final ResourceLocation id;

    /** Made by the ENTITY_TYPE registry; get types through BuiltInRegistries. */
    public EntityType(ResourceLocation id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id.toString();
    }
}
