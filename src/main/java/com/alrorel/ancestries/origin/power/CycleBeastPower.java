/*
 * Keeper power that advances the selected beast through KeeperMinions.cycle and shows the new
 * choice in the action bar.
 */
package com.alrorel.ancestries.origin.power;

import com.alrorel.ancestries.KeeperMinions;
import com.alrorel.ancestries.origin.Power;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** Cycles which beast the keeper summons next; no cooldown.*/
public final class CycleBeastPower implements Power {

    @Override public String name() { return "Cycle Beast"; }
    @Override public int cooldownTicks() { return 0; }

    @Override
    public boolean activate(ServerPlayer player) {
        KeeperMinions.Beast next = KeeperMinions.cycle(player);
        player.sendSystemMessage(Component.literal("Now summoning: " + next.label)
                .withStyle(ChatFormatting.GREEN), true);
        // Returning false reports that nothing went off, in line with the zero cooldown.
        return false;
    }

    /**
     * status never returns null, so the current selection is always shown.
     */
    @Override public Component status(ServerPlayer player) {
        return Component.literal("Selected: " + KeeperMinions.selected(player).label)
                .withStyle(ChatFormatting.GREEN);
    }
}
