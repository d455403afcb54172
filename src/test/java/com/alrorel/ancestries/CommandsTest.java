/*
 * Runs /origin from real player command sources on the test server. It checks that the bare
 * command opens the menu only for a player without an origin, and that set and reset change a
 * player's origin and scale for operators only.
 */
package com.alrorel.ancestries;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

/** /origin for anyone; set and reset for operators only. */
class CommandsTest {
    private static void run(ServerPlayer p, String command) {
        TestHost.SERVER.getCommands().performPrefixedCommand(p.createCommandSourceStack(), command);
    }

    @Test
    void originOpensTheMenuOnlyForAPlayerWithNone() {
        // The dwarf already has an origin, so the same command tells them which one instead of
        // opening the menu.
        ServerPlayer fresh = TestHost.player(), dwarf = TestHost.player("dwarf");
        run(fresh, "/origin");
        run(dwarf, "/origin");
        assertInstanceOf(OriginSelectMenu.class, fresh.containerMenu);
        assertNull(dwarf.containerMenu);
        assertTrue(TestHost.told(dwarf, "You are a Dwarf"));
    }

    @Test
    void operatorSetsRefusesUnknownAndResets() {
        ServerPlayer op = TestHost.player(), p = TestHost.player();
        TestHost.SERVER.setOperator(op, true);
        String name = p.getScoreboardName();
        run(op, "/origin set " + name + " dwarf");
        assertEquals("dwarf", OriginManager.get(p).id());
        // Setting applies the passives at once, so scale matches the configured dwarf scale.
        assertEquals(Ancestries.config().dwarfScale, p.getScale(), 1e-6);
        assertTrue(TestHost.told(op, name + " is now a Dwarf"));
        assertTrue(TestHost.told(p, "An operator made you a Dwarf"));

        run(op, "/origin set " + name + " elf");
        assertTrue(TestHost.told(op, "Unknown origin: elf"));
        // A failed set leaves the earlier origin in place.
        assertEquals("dwarf", OriginManager.get(p).id());

        run(op, "/origin reset " + name);
        assertNull(OriginManager.get(p));
        // Reset also removes the scale modifier, which puts scale back to 1.0.
        assertEquals(1.0, p.getScale(), 1e-6);
        assertTrue(TestHost.told(p, "/origin to choose again"));
    }

    @Test
    void nonOperatorCannotSetOrReset() {
        ServerPlayer p = TestHost.player(), dwarf = TestHost.player("dwarf");
        run(p, "/origin set " + dwarf.getScoreboardName() + " spy");
        run(p, "/origin reset " + dwarf.getScoreboardName());
        // Without permission level 2 neither branch runs, so the dwarf keeps its origin.
        assertEquals("dwarf", OriginManager.get(dwarf).id());
    }
}
