// Stand-in for the game's level: its entities, one player and what was dropped (stubs/minecraft).
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

public class Level {
    private final Map<UUID, Entity> entities = new HashMap<>();
    /** Where the one player stands; null when no player is in the level. */
    public BlockPos playerPos = new BlockPos(0, 64, 0);
    public boolean peaceful;
    /** The stacks dropped into the level, in order. */
    public final List<ItemStack> drops = new ArrayList<>();

    public void addFreshEntity(Entity entity) {
        entities.put(entity.getUUID(), entity);
    }

    public Entity getEntity(UUID id) {
        return entities.get(id);
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity.getUUID());
    }
}
