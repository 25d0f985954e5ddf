// Stand-in for the game's blocks, with a few of its own (stubs/minecraft).
package net.minecraft.world.level.block;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    public static final Block GRASS_BLOCK = new Block(Item.GRASS_BLOCK);
    /** Has no item form. */
    public static final Block FIRE = new Block(null);

    private final Item item;

    public Block(Item item) {
        this.item = item;
    }

    /** The block's item, null when it has none. */
    public Item asItem() {
        return item;
    }

    public BlockState defaultBlockState() {
        return new BlockState(this);
    }
}
