// Stand-in for Minecraft: the registries of items and blocks, filled by Items and Blocks
package net.minecraft.core.registries;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import net.minecraft.core.Registry;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

public final class BuiltInRegistries {
    private BuiltInRegistries() {}

    public static final Simple<Item> ITEM = new Simple<>();
    public static final Simple<Block> BLOCK = new Simple<>();

    /** The English name of an id (minecraft:iron_ore is Iron Ore), standing in for the game's translations. */
    public static Component displayName(Identifier id) {
        StringBuilder sb = new StringBuilder();
        for (String w : id.getPath().split("_"))
            sb.append(sb.length() > 0 ? " " : "").append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
        return Component.literal(sb.toString());
    }

    /** A registry in registration order. */
    public static final class Simple<T> implements Registry<T> {
        private final Map<Identifier, T> byId = new HashMap<>();
        private final Map<T, Identifier> keys = new IdentityHashMap<>();
        private final List<T> order = new ArrayList<>();

        public T register(Identifier id, T value) {
            byId.put(id, value);
            keys.put(value, id);
            order.add(value);
            return value;
        }

        /** Registers each static constant of the holder under its lower-cased name: IRON_ORE is minecraft:iron_ore. */
        public void registerConstants(Class<?> holder, Class<T> type) {
            for (Field f : holder.getDeclaredFields()) {
                if (f.getType() != type || !Modifier.isStatic(f.getModifiers())) continue;
                try {
                    register(Identifier.withDefaultNamespace(f.getName().toLowerCase(Locale.ROOT)), type.cast(f.get(null)));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }

        @Override public Identifier getKey(T value) { return keys.get(value); }
        public T getValue(Identifier id) { return byId.get(id); }
        public int getId(T value) { return order.indexOf(value); }
        public Iterable<Identifier> keySet() { return byId.keySet(); }
    }
}
