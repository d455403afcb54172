// Stand-in for Minecraft: a player's game mode and block breaking
package net.minecraft.server.level;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ServerPlayerGameMode {
    protected final ServerPlayer player;
    private GameType gameModeForPlayer = GameType.SURVIVAL;

    public ServerPlayerGameMode(ServerPlayer player) { this.player = player; }

    public GameType getGameModeForPlayer() { return gameModeForPlayer; }
    public boolean isCreative() { return gameModeForPlayer.isCreative(); }

    public boolean changeGameModeForPlayer(GameType type) {
        if (type == gameModeForPlayer) return false;
        gameModeForPlayer = type;
        type.updatePlayerAbilities(player.getAbilities());
        player.onUpdateAbilities();
        return true;
    }

    /** The player breaks the block: it is removed, drops its item unless in creative, then AFTER fires. */
    public boolean destroyBlock(BlockPos pos) {
        ServerLevel level = player.level();
        BlockState state = level.getBlockState(pos);
        // Adventure mode always refuses here; the game lets the held item's can-break list allow
        // it.
        if (state.isAir() || player.isSpectator() || gameModeForPlayer == GameType.ADVENTURE
                || !player.isCreative() && state.getDestroySpeed(level, pos) < 0) return false;
        BlockEntity blockEntity = level.getBlockEntity(pos);
        if (!level.removeBlock(pos, false)) return false;
        if (!player.isCreative()) {
            Block.dropResources(state, level, pos, blockEntity, player, player.getMainHandItem().copy());
            player.causeFoodExhaustion(0.005f);
        }
        // PlayerBlockBreakEvents.BEFORE never fires here, so nothing can cancel the break as on
        // Fabric.
        PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(level, player, pos, state, blockEntity);
        return true;
    }
}
