// Stand-in for the game's start (stubs/minecraft): builds a small world around a player, moves the player
// away, runs each mob's despawn check and prints what became of each mob.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BaseSpawner;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.TrialSpawnerBlockEntity;
import net.minecraft.world.level.block.entity.trialspawner.TrialSpawner;

public class Main {
    /**
     * This runs one scripted scene and ignores args, unlike the game's Main, which starts a
     * dedicated server.
     */
    public static void main(String[] args) {
        ServerLevel level = new ServerLevel(8);
        Map<String, Mob> mobs = new LinkedHashMap<>();

        Mob picker = EntityType.ZOMBIE.create(level);
        level.addFreshEntity(picker);
        picker.equipItemIfPossible(new ItemStack(Item.IRON_SWORD));
        mobs.put("zombie that picked up an iron sword", picker);

        Mob named = EntityType.ZOMBIE.create(level);
        named.setCustomName("Steve");
        level.addFreshEntity(named);
        named.equipItemIfPossible(new ItemStack(Item.GOLDEN_HELMET));
        mobs.put("named zombie that picked up a golden helmet", named);

        Mob spawned = (Mob) new BaseSpawner(EntityType.ZOMBIE, false).serverTick(level, new BlockPos(8, 64, 8));
        spawned.setPersistenceRequired();
        mobs.put("monster spawner's zombie, then setPersistenceRequired()", spawned);

        BlockPos trialPos = new BlockPos(-8, 64, -8);
        TrialSpawner trialSpawner = new TrialSpawner(EntityType.ZOMBIE, false);
        level.setBlockEntity(new TrialSpawnerBlockEntity(trialPos, trialSpawner));
        mobs.put("trial spawner's zombie", trialSpawner.spawnMob(level, trialPos));

        EnderMan enderman = EntityType.ENDERMAN.create(level);
        enderman.setCarriedBlock(Block.GRASS_BLOCK.defaultBlockState());
        level.addFreshEntity(enderman);
        mobs.put("enderman carrying a grass block", enderman);

        level.playerPos = new BlockPos(200, 64, 0);
        System.out.println("The player moved 200 blocks away.");
        trialSpawner.tickServer(level, trialPos);
        mobs.forEach((name, mob) -> {
            int before = level.drops.size();
            mob.checkDespawn();
            List<String> dropped = new ArrayList<>();
            for (ItemStack stack : level.drops.subList(before, level.drops.size())) {
                dropped.add(String.valueOf(BuiltInRegistries.ITEM.getKey(stack.getItem())));
            }
            System.out.printf("%s: persistent=%s, despawned=%s, dropped=%s%n",
                    name, mob.isPersistenceRequired(), mob.isRemoved(), dropped);
        });
    }
}
