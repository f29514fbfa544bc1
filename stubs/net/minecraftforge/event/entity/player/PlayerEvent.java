// Stand-in for Forge's PlayerEvent (net.minecraftforge.event.entity.player) and its nested player events.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingEvent;

public class PlayerEvent extends LivingEvent {
    private final Player player;

    public PlayerEvent(Player player) {
        super(player);
        this.player = player;
    }

    @Override
    public Player getEntity() {
        return player;
    }

    public static class PlayerLoggedInEvent extends PlayerEvent {
        public PlayerLoggedInEvent(Player player) {
            super(player);
        }
    }

    public static class PlayerLoggedOutEvent extends PlayerEvent {
        public PlayerLoggedOutEvent(Player player) {
            super(player);
        }
    }

    public static class PlayerRespawnEvent extends PlayerEvent {
        /**
         * Forge's also reports an End-conquered flag; this stub has none.
         */
        public PlayerRespawnEvent(Player player) {
            super(player);
        }
    }

    /** The new player entity replacing the original one (after death, or on return from the End). */
    public static class Clone extends PlayerEvent {
        private final Player original;

        /**
         * Forge's Clone also reports whether the copy follows a death; this stub carries no such
         * flag.
         */
        public Clone(Player newPlayer, Player original) {
            super(newPlayer);
            this.original = original;
        }

        public Player getOriginal() {
            return original;
        }
    }

    public static class ItemPickupEvent extends PlayerEvent {
        private final ItemStack stack;

        public ItemPickupEvent(Player player, ItemStack stack) {
            super(player);
            this.stack = stack;
        }

        public ItemStack getStack() {
            return stack;
        }
    }
}
