// Stand-in for the game's chunk source: which chunks are loaded (stubs/minecraft).
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.chunk.LevelChunk;

public class ServerChunkCache {
    private final Map<Long, LevelChunk> chunks = new HashMap<>();

    private static long key(int x, int z) {
        return (long) x << 32 | (z & 0xFFFFFFFFL);
    }

    /** The chunk if it is loaded, else null; never loads it. */
    public LevelChunk getChunkNow(int x, int z) {
        return chunks.get(key(x, z));
    }

    public LevelChunk load(int x, int z) {
        return chunks.computeIfAbsent(key(x, z), k -> new LevelChunk());
    }

    public void unload(int x, int z) {
        chunks.remove(key(x, z));
    }
}
