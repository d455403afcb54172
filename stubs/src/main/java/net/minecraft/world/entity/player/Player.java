// Stand-in for Minecraft: a player: abilities, inventory, game mode, attacks and gliding
package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    public AbstractContainerMenu containerMenu;
    private float exhaustion;
    private boolean ignoreFallDamageFromCurrentImpulse;
    private Vec3 currentImpulseImpactPos;

    protected Player(Level level, String name) {
        super(EntityTypes.PLAYER, level);
        this.name = name;
    }

    public abstract GameType gameMode();
    public boolean isCreative() { return gameMode() == GameType.CREATIVE; }
    public boolean isSpectator() { return gameMode() == GameType.SPECTATOR; }
    public Abilities getAbilities() { return abilities; }
    public void onUpdateAbilities() {}
    public Inventory getInventory() { return inventory; }
    public String getScoreboardName() { return name; }
    @Override public Component getName() { return Component.literal(name); }

    @Override protected void tickDeath() {} // a dead player stays until it respawns

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        // Unlike the game, no game rules on drowning, fall, fire or freeze damage are checked
        // here.
        return super.isInvulnerableTo(source) || abilities.invulnerable && !source.is(DamageTypeTags.BYPASSES_INVULNERABILITY);
    }

    /** A melee hit with the attack damage attribute. */
    public void attack(Entity target) {
        // The game also scales damage by the attack cooldown and adds crits, sweeps, knockback and
        // enchantment bonuses; here the target takes the plain attribute value.
        if (target == this || !target.isAlive()) return;
        if (target.hurt(damageSources().playerAttack(this), (float) getAttributeValue(Attributes.ATTACK_DAMAGE)))
            setLastHurtMob(target);
        causeFoodExhaustion(0.1f);
    }

    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        if (stack.isEmpty()) return null;
        ItemEntity e = new ItemEntity(level(), getX(), getEyeY() - 0.3, getZ(), stack);
        e.setDeltaMovement(getLookAngle().scale(0.3));
        level().addFreshEntity(e);
        return e;
    }

    public void causeFoodExhaustion(float amount) { if (!abilities.invulnerable) exhaustion += amount; }
    public float getExhaustionLevel() { return exhaustion; }

    public void startFallFlying() { setFallFlying(true); }
    public void stopFallFlying() { setFallFlying(false); }
    @Override public boolean canGlide() { return !abilities.flying && super.canGlide(); }

    public void setIgnoreFallDamageFromCurrentImpulse(boolean ignore, Vec3 impactPos) {
        ignoreFallDamageFromCurrentImpulse = ignore;
        currentImpulseImpactPos = impactPos;
    }

    /** Flying players take none; after an impulse only the drop below where it started counts. */
    @Override
    public boolean causeFallDamage(double distance, float multiplier, DamageSource source) {
        if (abilities.mayfly) return false;
        if (ignoreFallDamageFromCurrentImpulse && currentImpulseImpactPos != null) {
            distance = Math.min(distance, currentImpulseImpactPos.y - getY());
            setIgnoreFallDamageFromCurrentImpulse(false, null);
        }
        return super.causeFallDamage(distance, multiplier, source);
    }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? inventory.getSelectedItem() : super.getItemBySlot(slot);
    }

    @Override
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        if (slot == EquipmentSlot.MAINHAND) inventory.setItem(inventory.getSelectedSlot(), stack);
        else super.setItemSlot(slot, stack);
    }
}
