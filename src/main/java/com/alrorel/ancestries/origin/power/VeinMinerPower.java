/*
 * Lets the Dwarf arm vein mining. Activation calls VeinMiner.arm, prompts on the action bar to
 * break a block and always reports success.
 */
package com.alrorel.ancestries.origin.power;

import com.alrorel.ancestries.Ancestries;
import com.alrorel.ancestries.VeinMiner;
import com.alrorel.ancestries.origin.Power;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/** Dwarf: arm the vein miner for the next block broken. */
public final class VeinMinerPower implements Power {
    @Override public String name() { return "Vein Miner"; }
    /**
     * Configured seconds times 20 ticks per second.
     */
    @Override public int cooldownTicks() { return Ancestries.config().dwarfVeinCooldownSeconds * 20; }

    @Override
    public boolean activate(ServerPlayer p) {
        VeinMiner.arm(p);
        p.sendSystemMessage(Component.literal("Vein Miner armed - break a block").withStyle(ChatFormatting.GOLD), true);
        return true;
    }
}
