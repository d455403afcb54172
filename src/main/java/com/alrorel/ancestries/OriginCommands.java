/*
 * Registers the /origin command tree with Brigadier. The bare command opens the origin menu for
 * whoever ran it, while the set and reset branches let a permission-level-2 source change or clear
 * another player's origin through OriginManager and tell both sides.
 */
package com.alrorel.ancestries;

import com.alrorel.ancestries.origin.Origin;
import com.alrorel.ancestries.origin.Origins;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** /origin opens the pick menu; operators set or reset anyone's origin. */
public final class OriginCommands {
	private OriginCommands() {}

	public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
		dispatcher.register(Commands.literal("origin")
				.executes(ctx -> {
					// getPlayerOrException throws a command error when the source is not a player,
					// such as the console, so the menu only ever opens for a player.
					OriginMenu.open(ctx.getSource().getPlayerOrException());
					return 1;
				})
				.then(Commands.literal("set").requires(src -> src.hasPermission(2))
						.then(Commands.argument("player", EntityArgument.player())
								.then(Commands.argument("origin", StringArgumentType.word())
										.executes(ctx -> {
											ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
											String id = StringArgumentType.getString(ctx, "origin");
											// The id is checked before Origins.get; an unknown one
											// returns 0, so the command counts as failed and the
											// player's origin is left as it was.
											if (!Origins.exists(id)) {
												ctx.getSource().sendFailure(Component.literal("Unknown origin: " + id));
												return 0;
											}
											Origin origin = Origins.get(id);
											OriginManager.set(target, origin);
											// The true flag also broadcasts the success line to
											// other operators.
											ctx.getSource().sendSuccess(() -> Component.literal(target.getName().getString() + " is now a ")
													.append(origin.displayName()), true);
											target.sendSystemMessage(Component.literal("An operator made you a ")
													.append(origin.displayName()).withStyle(ChatFormatting.GREEN));
											return 1;
										}))))
				.then(Commands.literal("reset").requires(src -> src.hasPermission(2))
						.then(Commands.argument("player", EntityArgument.player())
								.executes(ctx -> {
									ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
									OriginManager.clear(target);
									ctx.getSource().sendSuccess(() -> Component.literal("Reset the ancestry of "
											+ target.getName().getString()), true);
									target.sendSystemMessage(Component.literal("Your ancestry was reset - run ")
											.append(Component.literal("/origin").withStyle(ChatFormatting.AQUA))
											.append(Component.literal(" to choose again.")));
									return 1;
								}))));
	}
}
