// Stand-in for Minecraft: a player's connection; the console and tests send its attack and use actions
package net.minecraft.server.network;

import net.fabricmc.fabric.api.event.player.AttackEntityCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;

public class ServerGamePacketListenerImpl {
    public ServerPlayer player;
    private final MinecraftServer server;

    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player) {
        this.server = server; this.player = player;
    }

    public MinecraftServer getServer() { return server; }

    /** The player left-clicks the entity: AttackEntityCallback, and the vanilla attack when it passes. */
    public void handleAttack(Entity target) {
        if (target == player || target instanceof ItemEntity || !target.isAlive() || player.isSpectator()) return;
        InteractionResult result = AttackEntityCallback.EVENT.invoker()
                .interact(player, player.level(), InteractionHand.MAIN_HAND, target, null);
        if (result == InteractionResult.PASS) player.attack(target);
    }

    /** The player right-clicks the entity: UseEntityCallback (nothing else interacts here). */
    public void handleUseEntity(Entity target, InteractionHand hand) {
        if (target == player || player.isSpectator()) return;
        UseEntityCallback.EVENT.invoker().interact(player, player.level(), hand, target, null);
    }
}
