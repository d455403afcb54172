package com.alrorel.ancestries;

import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;

/**
 * Right-click interaction for origin "vendor" entities: any entity carrying the
 * {@code origin_npc} tag opens the origin menu when used.
 */
public final class OriginNpc {
	private OriginNpc() {}

	/** Entity tag that turns an entity into a right-click origin vendor. */
	public static final String NPC_TAG = "origin_npc";

	public static void register() {
		UseEntityCallback.EVENT.register(OriginNpc::onUse);
	}

	private static InteractionResult onUse(Player player, Level world, InteractionHand hand, Entity entity,
			EntityHitResult hit) {
		// The use event fires once per hand and on both sides. Handling only the server main hand
		// opens the menu once per right-click.
		if (world.isClientSide() || hand != InteractionHand.MAIN_HAND) return InteractionResult.PASS;
		if (!entity.entityTags().contains(NPC_TAG)) return InteractionResult.PASS;

		// Default name + always-visible so the vendor is obvious in the world.
		if (!entity.hasCustomName()) entity.setCustomName(Component.literal("Origins").withStyle(ChatFormatting.GOLD));
		entity.setCustomNameVisible(true);

		if (player instanceof ServerPlayer sp) OriginMenu.open(sp);
		// SUCCESS for every tagged entity, so the entity's own right-click behaviour never runs.
		return InteractionResult.SUCCESS;
	}
}
