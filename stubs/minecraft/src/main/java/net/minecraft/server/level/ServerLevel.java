// Stand-in for the game's server level (stubs/minecraft).
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;

public class ServerLevel extends Level implements ServerLevelAccessor {
    private final ServerChunkCache chunkSource = new ServerChunkCache();

    /** A level whose chunks within the given radius of the origin chunk are loaded. */
    public ServerLevel(int loadedChunkRadius) {
        for (int x = -loadedChunkRadius; x <= loadedChunkRadius; x++) {
            for (int z = -loadedChunkRadius; z <= loadedChunkRadius; z++) {
                chunkSource.load(x, z);
            }
        }
    }

    public ServerChunkCache getChunkSource() {
        return chunkSource;
    }

    private LevelChunk chunkAt(BlockPos pos) {
        return chunkSource.getChunkNow(SectionPos.blockToSectionCoord(pos.getX()), SectionPos.blockToSectionCoord(pos.getZ()));
    }

    public boolean isLoaded(BlockPos pos) {
        return chunkAt(pos) != null;
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        LevelChunk chunk = chunkAt(pos);
        return chunk == null ? null : chunk.getBlockEntities().get(pos);
    }

    /** Places the block entity in its chunk, which must be loaded. */
    public void setBlockEntity(BlockEntity blockEntity) {
        chunkAt(blockEntity.getBlockPos()).getBlockEntities().put(blockEntity.getBlockPos(), blockEntity);
    }

    /**
     * This always adds the entity and returns true, while the game returns false and adds nothing
     * when the UUID of the entity or of a passenger is already loaded.
     */
    public boolean tryAddFreshEntityWithPassengers(Entity entity) {
        addFreshEntity(entity);
        return true;
    }
}
