/*
 * Checks the keeper ancestry's beasts. Three taps cycle the selected beast and two summon three of
 * it. The tests also check the shared wolf and skeleton cap, target choice, the leash and removal
 * when the ancestry changes. around() collects one beast type within 40 blocks of the keeper.
 * Tests mix sneak gestures with direct calls to KeeperMinions.
 */
package com.alrorel.ancestries;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alrorel.ancestries.origin.Origins;

import java.util.List;
import java.util.Set;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.bee.Bee;
import net.minecraft.world.entity.animal.wolf.Wolf;

import org.junit.jupiter.api.Test;

/** The Keeper's beasts: summon, cycle, cap, defence, leash and dismissal. */
class KeeperTest {
    private static <T extends Mob> List<T> around(ServerPlayer k, Class<T> type) {
        return k.level().getEntitiesOfClass(type, k.getBoundingBox().inflate(40));
    }

    @Test
    void summonBringsThreeOfTheSelectedBeastAndCyclingChangesIt() {
        ServerPlayer k = TestHost.player("keeper");
        TestHost.sneak(k, 3); // Cycle Beast: Bee -> Wolf
        TestHost.sneak(k, 2); // Summon Pack
        List<Wolf> wolves = around(k, Wolf.class);
        assertEquals(3, wolves.size());
        assertTrue(TestHost.told(k, "3 wolves answer your call"));
        // Summoned wolves belong to the keeper and are persistent, so they are not despawned as
        // ordinary mobs would be.
        assertTrue(wolves.stream().allMatch(w -> w.isOwnedBy(k) && w.isPersistenceRequired()));
        assertTrue(around(k, Bee.class).isEmpty());
        TestHost.sneak(k, 3);
        TestHost.sneak(k, 3); // Skeleton -> Bee again
        // Two more cycles after Wolf land back on Bee, so the order is Bee, Wolf, Skeleton and
        // back to Bee.
        assertEquals(KeeperMinions.Beast.BEE, KeeperMinions.selected(k));
    }

    @Test
    void capRefusesWolvesWithItsStatusButBeesPass() {
        ServerPlayer k = TestHost.player("keeper");
        // Direct calls skip the gestures: one cycle selects wolves, and two summons of three reach
        // the cap of 6.
        KeeperMinions.cycle(k);
        KeeperMinions.summon(k);
        KeeperMinions.summon(k); // 6 wolves: the cap
        // A wolf whose chunk unloads still counts.
        around(k, Wolf.class).get(0).teleportTo(TestHost.unloaded(), 0, 64, 0, Set.of(), 0, 0, false);
        // Only 5 wolves are nearby, yet the summon is refused at 6/6 because the wolf in the
        // unloaded level still counts.
        TestHost.sneak(k, 2);
        assertTrue(TestHost.told(k, "Summon Pack: 6/6 wolves/skeletons out"));
        assertEquals(5, around(k, Wolf.class).size());
        TestHost.sneak(k, 3);
        TestHost.sneak(k, 3); // Wolf -> Skeleton -> Bee
        TestHost.sneak(k, 2);
        // Bees are not held by the wolf and skeleton cap, so three more bees are summoned.
        assertEquals(3, around(k, Bee.class).size());
    }

    @Test
    void beastsTakeTheKeepersFoeAndNeverHurtTheKeeper() {
        ServerPlayer k = TestHost.player("keeper");
        TestHost.sneak(k, 2);
        List<Bee> bees = around(k, Bee.class);
        Mob biter = EntityTypes.ZOMBIE.spawn(k.level(), k.blockPosition(), EntitySpawnReason.MOB_SUMMONED);
        Mob struck = EntityTypes.ZOMBIE.spawn(k.level(), k.blockPosition(), EntitySpawnReason.MOB_SUMMONED);
        // A zombie that bites the keeper becomes the bees' target within 5 ticks.
        biter.doHurtTarget(k.level(), k);
        TestHost.tick(5);
        assertSame(biter, bees.get(0).getTarget());
        // The keeper's own blow marks the foe before whoever hit the keeper.
        k.connection.handleAttack(struck);
        TestHost.tick(5);
        // The keeper's own strike marks its foe ahead of whoever last bit the keeper.
        assertTrue(bees.stream().allMatch(b -> b.getTarget() == struck));
        // A later bite takes over from the keeper's old blow.
        biter.doHurtTarget(k.level(), k);
        TestHost.tick(5);
        assertTrue(bees.stream().allMatch(b -> b.getTarget() == biter));
        // Bees refuse to hurt the keeper or one another.
        assertFalse(bees.get(0).doHurtTarget(k.level(), k));
        assertFalse(bees.get(0).doHurtTarget(k.level(), bees.get(1)));
    }

    @Test
    void strayBeastPastTheLeashIsBroughtBack() {
        ServerPlayer k = TestHost.player("keeper");
        TestHost.sneak(k, 2);
        Bee bee = around(k, Bee.class).get(0);
        // The bee is placed 5 blocks past keeperLeash, and one tick must bring it back within 2
        // blocks.
        bee.setPos(k.getX() + Ancestries.config().keeperLeash + 5, k.getY(), k.getZ());
        TestHost.tick(1);
        assertTrue(bee.distanceTo(k) < 2);
    }

    @Test
    void changingTheKeepersOriginRemovesAllBeasts() {
        ServerPlayer k = TestHost.player("keeper");
        TestHost.sneak(k, 2);
        // Switching to another ancestry removes every beast at once, with no tick needed.
        OriginManager.set(k, Origins.get("dwarf"));
        assertTrue(around(k, Bee.class).isEmpty());
    }
}
