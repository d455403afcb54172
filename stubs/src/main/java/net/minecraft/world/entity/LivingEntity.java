// Stand-in for Minecraft: an entity with health, attributes, effects and equipment
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.core.Holder;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public abstract class LivingEntity extends Entity {
    // What every living entity has; an entity type adds its own (attack damage, follow range...).
    private static final List<Holder<Attribute>> LIVING_ATTRIBUTES = List.of(Attributes.MAX_HEALTH, Attributes.ARMOR,
            Attributes.KNOCKBACK_RESISTANCE, Attributes.MOVEMENT_SPEED, Attributes.SCALE, Attributes.SAFE_FALL_DISTANCE,
            Attributes.FALL_DAMAGE_MULTIPLIER, Attributes.JUMP_STRENGTH, Attributes.EXPLOSION_KNOCKBACK_RESISTANCE,
            Attributes.WATER_MOVEMENT_EFFICIENCY);

    private final Map<Holder<Attribute>, AttributeInstance> attributes = new LinkedHashMap<>();
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health, lastHurt;
    private boolean fallFlying;
    private LivingEntity lastHurtByMob, lastHurtMob;
    private int lastHurtByMobTimestamp, lastHurtMobTimestamp, deathTime;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        for (Holder<Attribute> a : LIVING_ATTRIBUTES) attributes.put(a, new AttributeInstance(a, this::onAttributeUpdated));
        type.defaultAttributes().forEach((a, v) -> attributes.computeIfAbsent(a, k -> new AttributeInstance(k, this::onAttributeUpdated))
                .setBaseValue(v));
        health = getMaxHealth();
    }

    @Override
    public void tick() {
        super.tick();
        tickEffects();
        if (onGround() || isInWater()) {
            if (fallDistance > 0 && onGround()) causeFallDamage(fallDistance, 1.0f, damageSources().fall());
            resetFallDistance();
        }
        updateFallFlying();
        if (isDeadOrDying()) tickDeath();
    }

    /** A dead body stays 20 ticks, as the game shows its death, then leaves its level. */
    protected void tickDeath() { if (++deathTime >= 20) remove(RemovalReason.KILLED); }

    // Health and damage
    public float getHealth() { return health; }
    public void setHealth(float h) { health = Math.max(0f, Math.min(getMaxHealth(), h)); }
    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    public void heal(float amount) { if (health > 0) setHealth(health + amount); }
    public boolean isDeadOrDying() { return health <= 0; }
    @Override public boolean isAlive() { return !isRemoved() && health > 0; }
    public float getScale() { return (float) getAttributeValue(Attributes.SCALE); }

    public boolean isInvulnerableTo(DamageSource source) {
        return isRemoved() || (source.is(DamageTypeTags.IS_FIRE) && (fireImmune() || hasEffect(MobEffects.FIRE_RESISTANCE)));
    }

    /** The damage flow: checks, Fabric's ALLOW_DAMAGE, hurt cooldown, then health; armour is ignored. */
    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (isInvulnerableTo(source) || isDeadOrDying()) return false;
        if (!ServerLivingEntityEvents.ALLOW_DAMAGE.invoker().allowDamage(this, source, amount)) return false;
        // Every source must wait out the hurt cooldown here; the game lets sources tagged
        // BYPASSES_COOLDOWN skip it.
        if (invulnerableTime > 10) {
            if (amount <= lastHurt) return false;
            actuallyHurt(source, amount - lastHurt);
            lastHurt = amount;
        } else {
            lastHurt = amount;
            invulnerableTime = 20;
            actuallyHurt(source, amount);
        }
        // Nothing here knocks the victim back, as the game does after a hit from an attacker.
        if (source.getEntity() instanceof LivingEntity attacker && attacker != this) {
            setLastHurtByMob(attacker);
            attacker.setLastHurtMob(this);
        }
        if (isDeadOrDying()) die(source);
        return true;
    }

    protected void actuallyHurt(DamageSource source, float amount) { setHealth(health - amount); }

    /** Called once when health reaches zero; a dead non-player leaves its level 20 ticks later. */
    public void die(DamageSource source) {}

    public boolean causeFallDamage(double distance, float multiplier, DamageSource source) {
        double safe = getAttributeValue(Attributes.SAFE_FALL_DISTANCE);
        int damage = (int) Math.ceil((distance - safe) * multiplier * getAttributeValue(Attributes.FALL_DAMAGE_MULTIPLIER));
        return damage > 0 && hurt(source, damage);
    }

    public LivingEntity getLastHurtByMob() { return lastHurtByMob; }
    public void setLastHurtByMob(LivingEntity mob) { lastHurtByMob = mob; lastHurtByMobTimestamp = tickCount; }
    public int getLastHurtByMobTimestamp() { return lastHurtByMobTimestamp; }
    public LivingEntity getLastHurtMob() { return lastHurtMob; }
    public int getLastHurtMobTimestamp() { return lastHurtMobTimestamp; }
    public void setLastHurtMob(Entity e) {
        if (e instanceof LivingEntity l) { lastHurtMob = l; lastHurtMobTimestamp = tickCount; }
    }

    // Attributes
    public AttributeInstance getAttribute(Holder<Attribute> attribute) { return attributes.get(attribute); }

    public double getAttributeValue(Holder<Attribute> attribute) {
        AttributeInstance inst = attributes.get(attribute);
        if (inst == null) throw new IllegalArgumentException("Can't find attribute " + attribute.value());
        return inst.getValue();
    }

    public double getAttributeBaseValue(Holder<Attribute> attribute) { return getAttribute(attribute).getBaseValue(); }

    protected void onAttributeUpdated(AttributeInstance inst) {
        if (inst.getAttribute() == Attributes.MAX_HEALTH && health > getMaxHealth()) setHealth(getMaxHealth());
    }

    // Effects
    public Collection<MobEffectInstance> getActiveEffects() { return activeEffects.values(); }
    public MobEffectInstance getEffect(Holder<MobEffect> effect) { return activeEffects.get(effect); }
    public boolean hasEffect(Holder<MobEffect> effect) { return activeEffects.containsKey(effect); }

    public boolean addEffect(MobEffectInstance inst) {
        MobEffectInstance old = activeEffects.get(inst.getEffect());
        if (old == null) {
            activeEffects.put(inst.getEffect(), inst);
        } else if (!old.update(inst)) {
            return false;
        }
        inst.getEffect().value().addAttributeModifiers(this, activeEffects.get(inst.getEffect()).getAmplifier());
        return true;
    }

    public boolean removeEffect(Holder<MobEffect> effect) {
        if (activeEffects.remove(effect) == null) return false;
        effect.value().removeAttributeModifiers(this);
        return true;
    }

    protected void tickEffects() {
        for (MobEffectInstance inst : new ArrayList<>(activeEffects.values())) {
            // Only poison and wither act on a timer in this stub; the game's regeneration, which
            // heals every 50 >> amplifier ticks, does nothing here.
            int interval = inst.getEffect() == MobEffects.POISON ? 25 : inst.getEffect() == MobEffects.WITHER ? 40 : 0;
            interval >>= inst.getAmplifier();
            if (interval > 0 && inst.getDuration() % interval == 0) {
                if (inst.getEffect() == MobEffects.POISON && health > 1f) hurt(damageSources().magic(), 1f);
                if (inst.getEffect() == MobEffects.WITHER) hurt(damageSources().wither(), 1f);
            }
            if (!inst.tick() && activeEffects.get(inst.getEffect()) == inst) removeEffect(inst.getEffect());
        }
    }

    // Equipment
    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }
    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }

    // Gliding, climbing
    public boolean isFallFlying() { return fallFlying; }
    protected void setFallFlying(boolean flying) { fallFlying = flying; }

    /** Ends a glide that can no longer go on. */
    protected void updateFallFlying() {
        if (fallFlying && !canGlide()) fallFlying = false;
    }

    public boolean canGlide() {
        // Only an elytra in the chest slot allows gliding, and its durability is not checked,
        // while the game refuses an elytra that is about to break.
        return !onGround() && !isPassenger() && !hasEffect(MobEffects.LEVITATION)
                && getItemBySlot(EquipmentSlot.CHEST).is(Items.ELYTRA);
    }

    public boolean onClimbable() {
        BlockState at = level().getBlockState(blockPosition());
        // Only ladders and vines count, while the game uses its climbable block tag, which also
        // covers scaffolding and other vines, plus open trapdoors above ladders.
        return at.is(Blocks.LADDER) || at.is(Blocks.VINE);
    }

    @Override public float getBbWidth() { return super.getBbWidth() * getScale(); }
    @Override public float getBbHeight() { return super.getBbHeight() * getScale(); }
    @Override public float getEyeHeight() { return super.getEyeHeight() * getScale(); }
}
