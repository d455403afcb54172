package com.alrorel.ancestries;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alrorel.ancestries.origin.Origins;

import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attributes;

import org.junit.jupiter.api.Test;

/** PowerHandler: sneak bursts to power slots (two and three taps are the Dwarf's, in DwarfTest), and their refusals. */
class GestureTest {
    @Test
    void refusalsTellWhy() {
        ServerPlayer p = TestHost.player();
        TestHost.sneak(p, 2);
        assertEquals("[action bar] Pick an ancestry first: /origin", p.messages().get(p.messages().size() - 1));

        // on land the Tide Dash refuses with its own status, not a countdown
        OriginManager.set(p, Origins.get("drowned"));
        TestHost.sneak(p, 2);
        assertTrue(TestHost.told(p, "Tide Dash: only works in water"));
        assertFalse(TestHost.told(p, "Tide Dash: 0s"));

        ServerPlayer q = TestHost.player("dwarf");
        q.clearMessages();
        TestHost.sneak(q, 1);
        assertTrue(q.messages().isEmpty(), "one tap fires nothing");
        TestHost.sneak(q, 2);
        // fired 16 ticks before this burst resolves: 1184 ticks left, rounded up to whole seconds
        TestHost.sneak(q, 2);
        assertTrue(TestHost.told(q, "Vein Miner: 60s"));
    }

    @Test
    void noPowerDimensionTakesPassivesOffAndDropsTaps() {
        ServerPlayer p = TestHost.player("dwarf");
        // two taps, then into the lobby before the burst settles: they must not fire on leaving
        for (int i = 0; i < 2; i++) {
            p.setShiftKeyDown(true);
            TestHost.tick(1);
            p.setShiftKeyDown(false);
            TestHost.tick(1);
        }
        ServerLevel lobby = TestHost.SERVER.createLevel(Identifier.parse("firstmod:lobby"));
        p.teleportTo(lobby, p.getX(), 64, 0, Set.of(), 0, 0, false);
        TestHost.tick(1);
        assertEquals(1.0, p.getAttributeValue(Attributes.SCALE));
        assertFalse(p.hasEffect(MobEffects.HASTE));
        PowerHandler.activate(p, 0);
        assertTrue(TestHost.told(p, "Powers are disabled here."));

        p.teleportTo(TestHost.level(), p.getX(), 64, 0, Set.of(), 0, 0, false);
        TestHost.tick(Ancestries.config().sneakSettleTicks + 2);
        assertFalse(TestHost.told(p, "Vein Miner armed"));
        assertEquals(0.5, p.getAttributeValue(Attributes.SCALE), 1e-9);
        assertTrue(p.hasEffect(MobEffects.HASTE));
    }
}
