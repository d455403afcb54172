package com.alrorel.ancestries;

import com.alrorel.ancestries.origin.Origin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.ChatFormatting;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

/**
 * Dragon origin: fire immunity, blocked armour, and wings that come and go.
 *
 * <p>A launch throws the player upward and grants wings; once airborne and
 * falling the player glides. The wings fold when the player lands or enters
 * water after taking off, when {@code dragonWingsSeconds} run out, or when
 * the player stops being a dragon or switches to creative or spectator.
 */
public final class DragonWings {
        private DragonWings() {
        }

        private static final EquipmentSlot[] ARMOR_SLOTS = {
                        EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET
        };

        /** player uuid -> gameTime at which the wings abort (exclusive). */
        private static final Map<UUID, Long> wingsUntil = new HashMap<>();
        /** players who have been in the air at least once this lease. */
        private static final Set<UUID> leftGround = new HashSet<>();
        /** players already told this lease that their glide has begun. */
        private static final Set<UUID> gliding = new HashSet<>();

        public static void register() {
                ServerTickEvents.END_SERVER_TICK.register(DragonWings::tick);
                ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
                        clear(handler.player);
                });
                // Dragons take no fire damage.
                ServerLivingEntityEvents.ALLOW_DAMAGE.register((entity, source, amount) -> {
                        if (!(entity instanceof ServerPlayer p) || !isDragon(p))
                                return true;
                        return !source.is(DamageTypeTags.IS_FIRE);
                });
        }

        private static boolean isDragon(ServerPlayer player) {
                Origin o = OriginManager.get(player);
                return o != null && "dragon".equals(o.id());
        }

        public static boolean hasWings(Player player) {
                Long until = wingsUntil.get(player.getUUID());
                return until != null && player.level().getGameTime() < until;
        }

        /**
         * Burst into the air and grant wings until landing or timeout. Does
         * nothing in creative or spectator.
         */
        public static void launch(ServerPlayer player) {
                if (player.isCreative() || player.isSpectator())
                        return;
                long now = player.level().getGameTime();
                // overwrite the vertical velocity so every launch has the same
                // upward speed
                Vec3 dm = player.getDeltaMovement();
                // Only the vertical speed is replaced; horizontal momentum is kept.
                player.setDeltaMovement(dm.x, Ancestries.config().dragonLaunchVelocity, dm.z);
                // Makes the server send the new velocity to the client.
                player.hurtMarked = true;
                // Any glide in progress is ended so the glide check starts over.
                player.stopFallFlying();
                UUID id = player.getUUID();
                // For example, 10 s gives 200 ticks. Relaunching resets the lease and clears the
                // landing and glide flags, so detection and the "Glide!" message start fresh.
                wingsUntil.put(id, now + Ancestries.config().dragonWingsSeconds * 20L);
                leftGround.remove(id);
                gliding.remove(id);
                player.level().playSound(null, player.getX(), player.getY(), player.getZ(),
                                SoundEvents.ENDER_DRAGON_FLAP, SoundSource.PLAYERS, 1.2f, 1.0f);
                player.sendSystemMessage(Component.literal("Skyward!  Wings until you land")
                                .withStyle(ChatFormatting.RED), true);
        }

        /**
         * Per-tick book-keeping: put out burning dragons, enforce the armour
         * rules, start glides and fold wings that have landed or expired.
         */
        private static void tick(MinecraftServer server) {
                for (ServerPlayer p : server.getPlayerList().getPlayers()) {
                        // The no-power zone only skips fire clearing and the armour check. Fire
                        // immunity in register() and the wing logic still apply there.
                        if (isDragon(p) && !PowerHandler.isNoPowerZone(p)) {
                                // put out fire right away
                                if (p.isOnFire())
                                        p.clearFire();
                                // check the armour once a second
                                if (p.tickCount % 20 == 0)
                                        enforceArmor(p);
                        }
                }
                if (wingsUntil.isEmpty())
                        return;
                long now = server.overworld().getGameTime();
                // Finished ids are collected first, because removing from wingsUntil inside the
                // for-each would throw ConcurrentModificationException.
                List<UUID> done = new ArrayList<>();
                for (var e : wingsUntil.entrySet()) {
                        UUID id = e.getKey();
                        ServerPlayer p = server.getPlayerList().getPlayer(id);
                        // The lease ends on expiry, logout, loss of the dragon origin or a switch
                        // to creative or spectator.
                        if (p == null || !isDragon(p) || p.isCreative() || p.isSpectator()
                                        || now >= e.getValue()) {
                                done.add(id);
                                continue;
                        }
                        // the wings end once the player lands or enters water
                        // after taking off
                        if (!p.onGround())
                                leftGround.add(id);
                        if (leftGround.contains(id) && (p.onGround() || p.isInWater())) {
                                done.add(id);
                                continue;
                        }
                        // Water and climbable blocks don't count as airborne.
                        boolean airborne = !p.onGround() && !p.isInWater() && !p.onClimbable();
                        // Gliding starts only while descending, never during the upward part of
                        // the launch.
                        if (airborne && !p.isFallFlying() && p.getDeltaMovement().y < 0) {
                                // start gliding when falling through the air; announce it once
                                p.startFallFlying();
                                // Set.add is true only the first time, so the message is shown
                                // once per lease.
                                if (gliding.add(id))
                                        p.sendSystemMessage(Component.literal("Glide!")
                                                        .withStyle(ChatFormatting.GREEN), true);
                        }
                }
                for (UUID id : done) {
                        wingsUntil.remove(id);
                        leftGround.remove(id);
                        gliding.remove(id);
                        ServerPlayer p = server.getPlayerList().getPlayer(id);
                        // Players who logged off only have their state removed.
                        if (p != null) {
                                p.stopFallFlying();
                                p.sendSystemMessage(Component.literal("Wings folded")
                                                .withStyle(ChatFormatting.GRAY), true);
                        }
                }
        }

        // moves blocked armour pieces out of the armour slots into the
        // inventory, or drops them when the inventory is full

        private static void enforceArmor(ServerPlayer p) {
                if (p.isCreative() || p.isSpectator())
                        return;
                List<String> blocked = Ancestries.config().dragonBlockedArmor;
                // A null or empty list blocks nothing.
                if (blocked == null || blocked.isEmpty())
                        return;
                for (EquipmentSlot slot : ARMOR_SLOTS) {
                        ItemStack stack = p.getItemBySlot(slot);
                        if (stack.isEmpty())
                                continue;
                        // Registry ids have the form namespace:path and must match the list
                        // entries exactly.
                        String key = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
                        if (!blocked.contains(key))
                                continue;
                        // The slot is emptied before the stack is moved, so the item never sits in
                        // both places.
                        p.setItemSlot(slot, ItemStack.EMPTY);
                        // Named before add(), which empties the stack it moves.
                        String name = stack.getHoverName().getString();
                        if (!p.getInventory().add(stack))
                                p.drop(stack, false);
                        p.sendSystemMessage(Component.literal("A dragon's hide won't take "
                                        + name)
                                        .withStyle(ChatFormatting.RED), true);
                }
        }

        private static void clear(ServerPlayer player) {
                UUID id = player.getUUID();
                // A fall-flight is stopped only if a lease existed.
                if (wingsUntil.remove(id) != null)
                        player.stopFallFlying();
                leftGround.remove(id);
                gliding.remove(id);
        }

        /**
         * Force-end the wings and clear this player's wing state.
         */
        public static void end(ServerPlayer player) {
                // Unlike an expiry, this shows no "Wings folded" message.
                clear(player);
        }
}
