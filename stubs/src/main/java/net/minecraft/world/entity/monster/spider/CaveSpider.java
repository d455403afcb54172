// Stand-in for Minecraft: cave spider
package net.minecraft.world.entity.monster.spider;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * This stub adds nothing to Spider, while Minecraft's cave spider poisons on a hit.
 */
public class CaveSpider extends Spider {
    public CaveSpider(EntityType<? extends CaveSpider> type, Level level) { super(type, level); }
}
