/*
 * Drives the choice of origin end to end on the shared test server. It covers the nag on join and
 * the passives coming back after a rejoin or respawn, the menu opened by /origin and by a tagged
 * vendor entity, and a table that checks each origin's attribute values and effects. The menu test
 * also checks slot layout and lore, clicks that must pick nothing, and two queued clicks of which
 * only the first locks in.
 */
package com.alrorel.ancestries;

import static net.minecraft.world.effect.MobEffects.*;
import static net.minecraft.world.entity.ai.attributes.Attributes.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alrorel.ancestries.origin.Origin;
import com.alrorel.ancestries.origin.Origins;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.minecraft.ChatFormatting;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.Test;

/** Choosing an origin: join, the /origin menu, the vendor, and each origin's passives. */
class ChoosingTest {
    private static ServerPlayer rejoin(ServerPlayer p) {
        // Disconnects and connects again under the same name, returning the new player entity;
        // callers must use the result, not the old reference.
        TestHost.SERVER.disconnect(p);
        return TestHost.SERVER.connect(p.getScoreboardName());
    }

    @Test
    void joinNagsWithoutAnOriginAndGivesPassivesBackWithOneAndAfterRespawn() {
        ServerPlayer p = rejoin(TestHost.player());
        assertTrue(TestHost.told(p, "You have no ancestry yet"));
        // The nag flag is shared config, so the finally block puts it back even if the assertion
        // fails, and later tests still see the nag.
        Ancestries.config().nagUntilChosen = false;
        try {
            assertTrue(rejoin(p).messages().isEmpty());
        } finally {
            Ancestries.config().nagUntilChosen = true;
        }
        OriginManager.set(p, Origins.get("dwarf"));
        p = rejoin(p);
        // Dwarf scale is 0.5 after the rejoin, so the passive is applied on join and not only when
        // the origin is set.
        assertEquals(0.5, p.getAttributeValue(SCALE), 1e-9);
        // a respawn makes a new entity with no modifiers of its own
        p = TestHost.SERVER.respawn(p, false);
        assertEquals(0.5, p.getAttributeValue(SCALE), 1e-9);
    }

    @Test
    void menuShowsEveryOriginAndLocksInOnePick() {
        ServerPlayer p = TestHost.player();
        TestHost.SERVER.getCommands().performPrefixedCommand(p.createCommandSourceStack(), "/origin");
        OriginSelectMenu menu = assertInstanceOf(OriginSelectMenu.class, p.containerMenu);
        List<Origin> all = new ArrayList<>(Origins.all());
        // Slot i holds the icon of the i-th origin in Origins.all order, so the menu layout
        // follows that list.
        for (int i = 0; i < all.size(); i++) {
            ItemStack icon = menu.getSlot(i).getItem();
            assertEquals(OriginMenu.icon(all.get(i)).getItem(), icon.getItem());
            assertEquals(all.get(i).displayName().getString(), icon.getHoverName().getString());
            List<Component> lore = icon.get(DataComponents.LORE).lines();
            assertEquals(all.get(i).description().stream().map(Component::getString).toList(),
                    lore.subList(0, lore.size() - 2).stream().map(Component::getString).toList());
            Component warning = lore.get(lore.size() - 1);
            assertEquals("Click to lock in this ancestry - permanent!", warning.getString());
            assertEquals(TextColor.fromLegacyFormat(ChatFormatting.RED), warning.getStyle().getColor());
        }
        // Slot 0 holds the first origin, which the later click on slot 0 shows is the dwarf, and
        // its icon is an iron pickaxe.
        assertEquals(Items.IRON_PICKAXE, menu.getSlot(0).getItem().getItem());
        assertTrue(Origins.get("cheetah").description().stream()
                .anyMatch(line -> line.getString().endsWith("x damage. 45s cooldown - miss and it's wasted.")));

        // a shift-click moves nothing; an empty cell, a player slot or outside picks nothing
        menu.quickMoveStack(p, 0);
        assertFalse(menu.getSlot(0).getItem().isEmpty());
        assertTrue(p.getInventory().isEmpty());
        // all.size() is the first cell past the icons, 9 * 2 + 5 = 23 is the cell the comment
        // above calls a player slot, and -999 is the vanilla index for a click outside the window.
        for (int slot : new int[] {all.size(), 9 * 2 + 5, -999}) menu.clicked(slot, 0, ContainerInput.PICKUP, p);
        TestHost.tick(1);
        // After the tick the menu is still open and no origin is set, so none of these clicks
        // counted.
        assertEquals(menu, p.containerMenu);
        assertNull(OriginManager.get(p));

        // two clicks queued before the server runs them: the first locks in, the second is refused
        menu.clicked(0, 0, ContainerInput.PICKUP, p);
        menu.clicked(1, 0, ContainerInput.PICKUP, p);
        TestHost.tick(1);
        assertNull(p.containerMenu);
        // Slot 0 won, and the second click produced the already-chosen message rather than
        // switching to the origin in slot 1.
        assertEquals("dwarf", OriginManager.get(p).id());
        assertTrue(TestHost.told(p, "You are now a Dwarf - locked in."));
        assertTrue(TestHost.told(p, "You are already a Dwarf"));
        // Once an origin is locked in, /origin opens nothing for a non-operator and says why.
        TestHost.SERVER.getCommands().performPrefixedCommand(p.createCommandSourceStack(), "/origin");
        assertNull(p.containerMenu);
        assertTrue(TestHost.told(p, "Only an operator can change this."));
    }

    @Test
    void vendorTaggedEntityOpensTheMenuOthersAreLeftAlone() {
        ServerPlayer p = TestHost.player();
        // Three pigs: one tagged as the vendor, one tagged but already named, and one with no tag.
        Pig vendor = new Pig(EntityTypes.PIG, TestHost.level()), named = new Pig(EntityTypes.PIG, TestHost.level()),
                plain = new Pig(EntityTypes.PIG, TestHost.level());
        vendor.addTag(OriginNpc.NPC_TAG);
        named.addTag(OriginNpc.NPC_TAG);
        named.setCustomName(Component.literal("Bob"));
        p.connection.handleUseEntity(vendor, InteractionHand.MAIN_HAND);
        assertInstanceOf(OriginSelectMenu.class, p.containerMenu);
        assertEquals("Origins", vendor.getCustomName().getString());
        assertTrue(vendor.isCustomNameVisible());
        p.closeContainer();
        p.connection.handleUseEntity(named, InteractionHand.MAIN_HAND);
        assertEquals("Bob", named.getCustomName().getString());
        p.closeContainer();
        // The untagged pig is checked through the event invoker directly, and the answer must be
        // PASS so normal interaction goes ahead.
        assertEquals(InteractionResult.PASS, UseEntityCallback.EVENT.invoker()
                .interact(p, p.level(), InteractionHand.MAIN_HAND, plain, null));
        assertNull(p.containerMenu);
        assertFalse(plain.hasCustomName());
    }

    // Each origin, then what its passives set on the player: attribute values, then effects.
    private static final Object[][] PASSIVES = {
        {"dwarf", SCALE, 0.5, ARMOR, 3.0, HASTE},
        {"enderman"},
        {"dragon", SCALE, 1.3, ARMOR, 6.0, FALL_DAMAGE_MULTIPLIER, 0.0, STRENGTH},
        {"drowned", SUBMERGED_MINING_SPEED, 1.0, WATER_MOVEMENT_EFFICIENCY, 0.6, DOLPHINS_GRACE, NIGHT_VISION},
        {"cheetah", JUMP_STRENGTH, 0.62, SAFE_FALL_DISTANCE, 10.0, MAX_HEALTH, 16.0, SPEED},
        {"creeper", MAX_HEALTH, 18.0, EXPLOSION_KNOCKBACK_RESISTANCE, 1.0},
        {"spy", MAX_HEALTH, 2.0, FALL_DAMAGE_MULTIPLIER, 0.0},
        {"keeper", MAX_HEALTH, 24.0},
        {"wither", MAX_HEALTH, 28.0},
        {"spider", SCALE, 0.8, MAX_HEALTH, 18.0, FALL_DAMAGE_MULTIPLIER, 0.0}};
    /**
     * Each attribute here is checked for every origin, and one that a row doesn't name must be
     * back at its base value.
     */
    private static final List<Holder<Attribute>> ATTRIBUTES = List.of(ARMOR, EXPLOSION_KNOCKBACK_RESISTANCE,
            FALL_DAMAGE_MULTIPLIER, JUMP_STRENGTH, MAX_HEALTH, SAFE_FALL_DISTANCE, SCALE, SUBMERGED_MINING_SPEED,
            WATER_MOVEMENT_EFFICIENCY);

    @Test
    void eachOriginsPassivesGoOnAndComeWhollyOffOnChange() {
        // one player through every origin in turn: anything the last one left shows up in the next
        ServerPlayer p = TestHost.player();
        for (Object[] row : PASSIVES) {
            OriginManager.set(p, Origins.get((String) row[0]));
            Map<Object, Object> values = new HashMap<>();
            Set<Object> effects = new HashSet<>();
            for (int i = 1; i < row.length; i++) {
                // A holder whose value is a MobEffect is an expected effect; anything else is an
                // attribute, and ++i takes the number after it. So the dwarf row yields SCALE 0.5,
                // ARMOR 3.0 and the effect HASTE.
                if (((Holder<?>) row[i]).value() instanceof MobEffect) effects.add(row[i]);
                else values.put(row[i], row[++i]);
            }
            for (Holder<Attribute> a : ATTRIBUTES) {
                // Falling back to the base value when the row names nothing means
                // getAttributeValue must equal the base, so no modifier is left on it.
                assertEquals((double) values.getOrDefault(a, p.getAttributeBaseValue(a)), p.getAttributeValue(a), 1e-6,
                        row[0] + " " + a.value());
            }
            // The effect set must match exactly, so the enderman row with no entries expects no
            // effects at all.
            assertEquals(effects, p.getActiveEffects().stream().map(MobEffectInstance::getEffect)
                    .collect(Collectors.toSet()), (String) row[0]);
        }
        // Clearing must leave no modifier on any tracked attribute and no active effect.
        OriginManager.clear(p);
        for (Holder<Attribute> a : ATTRIBUTES) assertTrue(p.getAttribute(a).getModifiers().isEmpty(), a.value() + "");
        assertTrue(p.getActiveEffects().isEmpty());
    }
}
