package com.alrorel.ancestries;

import com.alrorel.ancestries.origin.Origin;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * The spider origin's server-side abilities: wall-climbing, the helmet/boots
 * lockout, timed removal of placed cobwebs, and armed venom strikes, all with
 * config-tunable timings.
 */
public final class SpiderCraft {
	private SpiderCraft() {}

	/** Armor slots a spider can't wear. */
	private static final EquipmentSlot[] LOCKED = {EquipmentSlot.HEAD, EquipmentSlot.FEET};

	// === Cobweb ===
	private record Web(ServerLevel level, BlockPos pos, long expiry) {}
	/**
	 * A FIFO queue. tick() stops at the first entry not yet due, so entries must be queued in
	 * expiry order.
	 */
	private static final Deque<Web> webs = new ArrayDeque<>();

	// === Venom (armed, consumed by the strike) ===
	private static final Set<UUID> venomArmed = new HashSet<>();
	/**
	 * This holds each arming deadline. Membership in venomArmed is what a strike consumes.
	 */
	private static final Map<UUID, Long> venomExpiry = new HashMap<>();

	public static void register() {
		ServerTickEvents.END_SERVER_TICK.register(SpiderCraft::tick);

		// Arming is dropped on disconnect, so it never carries over to a later session.
		ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> end(handler.player));

		AttackEntityCallback.EVENT.register(SpiderCraft::onAttack);
	}

	private static boolean isSpider(ServerPlayer player) {
		Origin o = OriginManager.get(player);
		// Spider players are recognised by the origin id "spider".
		return o != null && "spider".equals(o.id());
	}

	// === Cobweb tracking ===

	/** Registers a placed web to disappear after the configured lifetime. */
	public static void trackWeb(ServerLevel level, BlockPos pos) {
		int life = Ancestries.config().spiderWebLifetimeSeconds;
		if (life <= 0) return; // non-positive lifetime = webs are not tracked and persist
		// immutable() keeps a mutable caller pos from shifting later. For example, a 30s lifetime
		// expires 600 ticks after placement.
		webs.addLast(new Web(level, pos.immutable(), level.getGameTime() + life * 20L));
	}

	// === Venom arming ===

	/** Arms venom; the next strike within the window consumes it. */
	public static void armVenom(ServerPlayer player) {
		venomArmed.add(player.getUUID());
		// Arming again restarts the window. For example, 5s means 100 ticks from now.
		venomExpiry.put(player.getUUID(),
				player.level().getGameTime() + Ancestries.config().spiderVenomArmSeconds * 20L);
	}

	/** Drop a player's arming (e.g. when they leave the server). */
	public static void end(ServerPlayer player) {
		venomArmed.remove(player.getUUID());
		venomExpiry.remove(player.getUUID());
	}

	private static void tick(MinecraftServer server) {
		// Overworld time is the clock for every web and arming, whatever level they are in.
		long now = server.overworld().getGameTime();

		// Web lifetimes - webs expire in insertion order, so stop at the first one not
		// yet due. The web may already be gone (broken), so check the block itself too.
		Iterator<Web> wit = webs.iterator();
		while (wit.hasNext()) {
			Web w = wit.next();
			if (now < w.expiry()) break;
			wit.remove();
			// Only a block that is still a cobweb is removed, so anything placed there after the
			// web broke survives.
			if (w.level().getBlockState(w.pos()).is(Blocks.COBWEB)) {
				w.level().removeBlock(w.pos(), false);
			}
		}

		// Venom arming expiry.
		venomExpiry.entrySet().removeIf(e -> {
			// Strictly greater, so venom is still armed on the expiry tick itself.
			if (now > e.getValue()) {
				venomArmed.remove(e.getKey());
				return true;
			}
			return false;
		});

		for (ServerPlayer p : server.getPlayerList().getPlayers()) {
			// Climbing and the armor lockout apply only to spiders outside no-power dimensions.
			if (!isSpider(p) || PowerHandler.isNoPowerZone(p)) continue;
			if (p.tickCount % 20 == 0) enforceSlots(p);
			wallClimb(p);
		}
	}

	/**
	 * Wall-climbing: while airborne and touching a block, rise at the configured
	 * speed, or hold still when sneaking without pressing forward.
	 */
	private static void wallClimb(ServerPlayer p) {
		// Vanilla movement already covers these states. Overriding velocity here would fight it.
		if (p.isCreative() || p.isSpectator() || p.isFallFlying()
				|| p.isPassenger() || p.onGround() || p.isInWater() || p.onClimbable()) return;

		// Needs movement or sneak input, and a solid block inside the slightly widened
		// (and vertically shrunk) player box to count as wall contact.
		Input in = p.getLastClientInput();
		// Uses the last input packet from the client, because the server sees no keys directly.
		boolean moving = in.forward() || in.backward() || in.left() || in.right();
		boolean cling = in.shift();
		if (!moving && !cling) return;
		// Growing the box 0.25 horizontally reaches an adjacent wall. Shrinking it 0.05 vertically
		// keeps the floor and ceiling from counting as contact.
		AABB probe = p.getBoundingBox().inflate(0.25, -0.05, 0.25);
		if (p.level().noCollision(p, probe)) return;

		Vec3 dm = p.getDeltaMovement();
		// Sneaking without forward gives vy 0, which hangs on the wall. Any other qualifying input
		// climbs.
		double vy = (cling && !in.forward()) ? 0 : Ancestries.config().spiderClimbSpeed;
		// Horizontal speed is damped to 35% each tick so the player sticks to the wall.
		p.setDeltaMovement(dm.x * 0.35, vy, dm.z * 0.35);
		// Makes the server push the new velocity to the client, which would otherwise keep
		// predicting its own.
		p.hurtMarked = true;
		// Climbing never builds up fall damage.
		p.resetFallDistance();
	}

	/** Spiders can't wear helmets or boots - strip and refund anything found. */
	private static void enforceSlots(ServerPlayer p) {
		if (p.isCreative() || p.isSpectator()) return;
		for (EquipmentSlot slot : LOCKED) {
			ItemStack stack = p.getItemBySlot(slot);
			if (stack.isEmpty()) continue;
			p.setItemSlot(slot, ItemStack.EMPTY);
			// Named before add(), which empties the stack it moves.
			String name = stack.getHoverName().getString();
			// If the inventory is full, the item is dropped at the player instead of lost.
			if (!p.getInventory().add(stack)) p.drop(stack, false);
			p.sendSystemMessage(Component.literal("A spider can't wear " + name)
					.withStyle(ChatFormatting.RED), true);
		}
	}

	// === Venom strike ===

	/** Armed strike: applies poison and spends the arming on contact. */
	private static InteractionResult onAttack(Player player, Level world, InteractionHand hand,
											  Entity entity, EntityHitResult hit) {
		if (world.isClientSide() || hand != InteractionHand.MAIN_HAND) return InteractionResult.PASS;
		if (!(player instanceof ServerPlayer p) || !(entity instanceof LivingEntity target)) return InteractionResult.PASS;
		// remove() both tests and spends the arming. Armed non-spiders lose it with no effect.
		if (!venomArmed.remove(p.getUUID()) || !isSpider(p)) return InteractionResult.PASS;
		venomExpiry.remove(p.getUUID());

		// Amplifier 0 is Poison I, lasting the configured seconds times 20 ticks.
		target.addEffect(new MobEffectInstance(MobEffects.POISON,
				Ancestries.config().spiderVenomPoisonSeconds * 20, 0, false, true, true));
		ServerLevel level = p.level();
		level.sendParticles(ParticleTypes.ITEM_SLIME,
				target.getX(), target.getY() + target.getBbHeight() * 0.5, target.getZ(),
				16, 0.3, 0.3, 0.3, 0.05);
		p.sendSystemMessage(Component.literal("Venom!").withStyle(ChatFormatting.DARK_GREEN), true);
		return InteractionResult.PASS; // the attack itself still lands normally
	}
}
