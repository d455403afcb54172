// Stand-in for Minecraft: the built-in entity types with the game's sizes and default attributes
package net.minecraft.world.entity;

import static net.minecraft.world.entity.ai.attributes.Attributes.*;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.animal.Cat;
import net.minecraft.world.entity.animal.Ocelot;
import net.minecraft.world.entity.animal.Pig;
import net.minecraft.world.entity.animal.bee.Bee;
import net.minecraft.world.entity.animal.wolf.Wolf;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.EnderMan;
import net.minecraft.world.entity.monster.Endermite;
import net.minecraft.world.entity.monster.skeleton.Skeleton;
import net.minecraft.world.entity.monster.skeleton.WitherSkeleton;
import net.minecraft.world.entity.monster.spider.CaveSpider;
import net.minecraft.world.entity.monster.spider.Spider;
import net.minecraft.world.entity.monster.zombie.Drowned;
import net.minecraft.world.entity.monster.zombie.Zombie;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.hurtingprojectile.WitherSkull;

public final class EntityTypes {
    private EntityTypes() {}

    public static final EntityType<Player> PLAYER = register("player", null, 0.6f, 1.8f, 1.62f, false,
            ATTACK_DAMAGE, 1.0, MOVEMENT_SPEED, 0.1, ATTACK_SPEED, 4.0, SUBMERGED_MINING_SPEED, 0.2);
    public static final EntityType<Zombie> ZOMBIE = register("zombie", Zombie::new, 0.6f, 1.95f, 1.74f, false,
            MAX_HEALTH, 20.0, ATTACK_DAMAGE, 3.0, ARMOR, 2.0, MOVEMENT_SPEED, 0.23, FOLLOW_RANGE, 35.0);
    public static final EntityType<Drowned> DROWNED = register("drowned", Drowned::new, 0.6f, 1.95f, 1.74f, false,
            MAX_HEALTH, 20.0, ATTACK_DAMAGE, 3.0, ARMOR, 2.0, MOVEMENT_SPEED, 0.23, FOLLOW_RANGE, 35.0);
    public static final EntityType<EnderMan> ENDERMAN = register("enderman", EnderMan::new, 0.6f, 2.9f, 2.55f, false,
            MAX_HEALTH, 40.0, ATTACK_DAMAGE, 7.0, MOVEMENT_SPEED, 0.3, FOLLOW_RANGE, 64.0);
    public static final EntityType<Creeper> CREEPER = register("creeper", Creeper::new, 0.6f, 1.7f, 1.445f, false,
            ATTACK_DAMAGE, 2.0, MOVEMENT_SPEED, 0.25, FOLLOW_RANGE, 16.0);
    public static final EntityType<Spider> SPIDER = register("spider", Spider::new, 1.4f, 0.9f, 0.65f, false,
            MAX_HEALTH, 16.0, ATTACK_DAMAGE, 2.0, MOVEMENT_SPEED, 0.3, FOLLOW_RANGE, 16.0);
    public static final EntityType<CaveSpider> CAVE_SPIDER = register("cave_spider", CaveSpider::new, 0.7f, 0.5f, 0.45f,
            false, MAX_HEALTH, 12.0, ATTACK_DAMAGE, 2.0, MOVEMENT_SPEED, 0.3, FOLLOW_RANGE, 16.0);
    public static final EntityType<Skeleton> SKELETON = register("skeleton", Skeleton::new, 0.6f, 1.99f, 1.74f, false,
            ATTACK_DAMAGE, 2.0, MOVEMENT_SPEED, 0.25, FOLLOW_RANGE, 16.0);
    public static final EntityType<WitherSkeleton> WITHER_SKELETON = register("wither_skeleton", WitherSkeleton::new,
            0.7f, 2.4f, 2.1f, true, ATTACK_DAMAGE, 4.0, MOVEMENT_SPEED, 0.25, FOLLOW_RANGE, 16.0);
    public static final EntityType<Endermite> ENDERMITE = register("endermite", Endermite::new, 0.4f, 0.3f, 0.13f, false,
            MAX_HEALTH, 8.0, ATTACK_DAMAGE, 2.0, MOVEMENT_SPEED, 0.25, FOLLOW_RANGE, 16.0);
    public static final EntityType<WitherBoss> WITHER = register("wither", WitherBoss::new, 0.9f, 3.5f, 2.975f, true,
            MAX_HEALTH, 300.0, ATTACK_DAMAGE, 2.0, ARMOR, 4.0, MOVEMENT_SPEED, 0.6, FOLLOW_RANGE, 40.0);
    public static final EntityType<EnderDragon> ENDER_DRAGON = register("ender_dragon", EnderDragon::new, 16f, 8f, 6.8f,
            true, MAX_HEALTH, 200.0);
    public static final EntityType<Bee> BEE = register("bee", Bee::new, 0.7f, 0.6f, 0.3f, false,
            MAX_HEALTH, 10.0, ATTACK_DAMAGE, 2.0, MOVEMENT_SPEED, 0.3, FOLLOW_RANGE, 48.0);
    public static final EntityType<Wolf> WOLF = register("wolf", Wolf::new, 0.6f, 0.85f, 0.68f, false,
            MAX_HEALTH, 8.0, ATTACK_DAMAGE, 4.0, MOVEMENT_SPEED, 0.3);
    public static final EntityType<Cat> CAT = register("cat", Cat::new, 0.6f, 0.7f, 0.35f, false,
            MAX_HEALTH, 10.0, ATTACK_DAMAGE, 3.0, MOVEMENT_SPEED, 0.3);
    public static final EntityType<Ocelot> OCELOT = register("ocelot", Ocelot::new, 0.6f, 0.7f, 0.35f, false,
            MAX_HEALTH, 10.0, ATTACK_DAMAGE, 3.0, MOVEMENT_SPEED, 0.3);
    public static final EntityType<Pig> PIG = register("pig", Pig::new, 0.9f, 0.9f, 0.765f, false,
            MAX_HEALTH, 10.0, MOVEMENT_SPEED, 0.25);
    public static final EntityType<Villager> VILLAGER = register("villager", Villager::new, 0.6f, 1.95f, 1.62f, false,
            MAX_HEALTH, 20.0, MOVEMENT_SPEED, 0.5);
    public static final EntityType<ItemEntity> ITEM = register("item", ItemEntity::new, 0.25f, 0.25f, 0.2125f, false);
    public static final EntityType<WitherSkull> WITHER_SKULL = register("wither_skull", WitherSkull::new,
            0.3125f, 0.3125f, 0f, false);

    @SuppressWarnings("unchecked")
    private static <T extends Entity> EntityType<T> register(String id, EntityType.EntityFactory<T> factory, float width,
            float height, float eye, boolean fireImmune, Object... attributes) {
        // Default attributes are kept on the type itself here; the game keeps them in a separate
        // table keyed by entity type, not in EntityType.
        Map<Holder<Attribute>, Double> attrs = new HashMap<>();
        for (int i = 0; i < attributes.length; i += 2) attrs.put((Holder<Attribute>) attributes[i], (Double) attributes[i + 1]);
        return new EntityType<>(Identifier.withDefaultNamespace(id), factory, width, height, eye, fireImmune, attrs);
    }
}
