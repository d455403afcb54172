package com.alrorel.ancestries;

import com.alrorel.ancestries.origin.Origin;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Vein Miner for the {@code dwarf} origin.
 *
 * <p>Flow: Vein Miner is armed for a short window. The next block broken within
 * that window — if it is tagged {@code ancestries:vein_mineable} — shatters every
 * connected block of the same kind up to a configured cap. Each connected block
 * drains the configured exhaustion, scaling the food cost with the size of the vein.
 */
public final class VeinMiner {

    private VeinMiner() {}

    /** Block tag Vein Miner will chew through. Data-driven, not code. */
    public static final TagKey<Block> VEIN_MINEABLE =
            TagKey.create(Registries.BLOCK, Ancestries.id("vein_mineable"));

    /** Players with Vein Miner armed: uuid → server tick time the arming expires. */
    private static final Map<UUID, Long> armedUntil = new HashMap<>();

    /**
     * Players currently mid-leap, each with whether it has been seen airborne since. While present
     * the leap grants fall-damage immunity via {@link ServerLivingEntityEvents#ALLOW_DAMAGE} —
     * cleared when the player lands or disconnects.
     */
    private static final Map<UUID, Boolean> leaping = new HashMap<>();

    public static void register() {
        PlayerBlockBreakEvents.AFTER.register(VeinMiner::afterBreak);

        // Expire leap flags on landing or when the player is gone.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            if (leaping.isEmpty()) return;
            leaping.entrySet().removeIf(e -> {
                ServerPlayer p = server.getPlayerList().getPlayer(e.getKey());
                // The leap starts on the ground and the player leaves it only on a later tick, so
                // the flag ends on the ground only once the player has been seen airborne.
                if (p != null && !p.onGround()) e.setValue(true);
                return p == null || p.onGround() && e.getValue();
            });
        });

        // Cushion: deny fall damage while a leap flag is active.
        ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) -> {
            if (entity instanceof ServerPlayer p && leaping.containsKey(p.getUUID())
                    && source.is(DamageTypeTags.IS_FALL)) {
                // Only fall damage is denied; all other damage still lands on a leaping player.
                return false;
            }
            return true;
        });

        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> leaping.remove(handler.player.getUUID()));
    }

    /** Flag {@code player} as mid-leap for fall-damage immunity. */
    public static void markLeap(ServerPlayer player) {
        leaping.put(player.getUUID(), false);
    }

    /** Arm Vein Miner for {@code player} for the configured window. */
    public static void arm(ServerPlayer player) {
        // Re-arming replaces the old expiry rather than extending it.
        long expires = player.level().getGameTime() + Ancestries.config().dwarfVeinArmSeconds * 20L;
        armedUntil.put(player.getUUID(), expires);
    }

    private static void afterBreak(Level world, Player player, BlockPos pos, BlockState state, BlockEntity be) {
        if (!(world instanceof ServerLevel level) || !(player instanceof ServerPlayer miner)) return;

        Long expires = armedUntil.get(miner.getUUID());
        if (expires == null || level.getGameTime() > expires) return;

        // The charge is only consumed when a vein is actually mined.
        if (miner.isCreative()) return;
        if (!state.is(VEIN_MINEABLE)) return;
        Origin origin = OriginManager.get(miner);
        if (origin == null || !("dwarf".equals(origin.id()))) return;

        armedUntil.remove(miner.getUUID());
        int broken = shatter(miner, level, pos, state.getBlock());
        miner.sendSystemMessage(Component.literal("Vein Miner: " + broken + " blocks")
                .withStyle(ChatFormatting.GOLD), true);
    }

    /** Flood-fill mine connected blocks of {@code target}; returns total counted broken. */
    private static int shatter(ServerPlayer player, ServerLevel level, BlockPos origin, Block target) {
        // The block that triggered the break is already gone, so the budget covers the rest. A cap
        // of 64 allows 63 more blocks; a cap of 0 or less is treated as 1, giving a budget of 0.
        int budget = Math.max(1, Ancestries.config().dwarfVeinMax) - 1; // origin is already broken by vanilla
        ItemStack tool = player.getMainHandItem();

        Set<BlockPos> seen = new HashSet<>();
        Deque<BlockPos> queue = new ArrayDeque<>();
        forEachNeighbour(origin, queue::add);
        int broken = 0;

        while (!queue.isEmpty() && broken < budget) {
            BlockPos p = queue.poll();
            // Positions are enqueued once per neighbour, so duplicates are dropped here at poll
            // time.
            if (!seen.add(p)) continue;
            BlockState st = level.getBlockState(p);
            // The triggering position is now air and fails this test. Non-matching blocks are
            // still marked seen and are not rechecked.
            if (!st.is(target)) continue;

            // fortune/silk touch apply via the enchantment-aware drop call;
            // no per-block durability damage.
            Block.dropResources(st, level, p, level.getBlockEntity(p), player, tool);
            level.removeBlock(p, false);
            level.levelEvent(2001, p, Block.getId(st));

            // Food cost grows with the vein: 0.5 exhaustion per block over 20 blocks costs 10.
            player.causeFoodExhaustion(Ancestries.config().dwarfVeinExhaustionPerBlock);
            broken++;

            forEachNeighbour(p, queue::add);
        }
        // +1 for the original block broken by vanilla.
        return broken + 1;
    }

    /** 26-connectivity neighbour visitor (no list allocation). */
    private static void forEachNeighbour(BlockPos c, Consumer<BlockPos> out) {
        // Diagonal contact counts, so ore touching only at an edge or corner joins the vein.
        for (int dx = -1; dx <= 1; dx++)
            for (int dy = -1; dy <= 1; dy++)
                for (int dz = -1; dz <= 1; dz++) {
                    if (dx == 0 && dy == 0 && dz == 0) continue;
                    out.accept(c.offset(dx, dy, dz));
                }
    }
}
