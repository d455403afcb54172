// Stand-in for Minecraft: a block in the level; block tags are read from data/<ns>/tags/block/<path>.json
package net.minecraft.world.level.block.state;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public class BlockState {
    private static final Map<Identifier, Set<Identifier>> TAGS = new HashMap<>();
    private final Block block;
    private final boolean blocksMotion, replaceable;

    public BlockState(Block block, boolean blocksMotion, boolean replaceable) {
        this.block = block; this.blocksMotion = blocksMotion; this.replaceable = replaceable;
    }

    public Block getBlock() { return block; }
    public boolean is(Block other) { return block == other; }
    /**
     * Tags come from JSON on the class path, read on first use and cached; an entry written as an
     * object is always added with its required flag ignored, whereas the game skips an optional
     * entry whose block is absent.
     */
    public boolean is(TagKey<Block> tag) { return blockTag(tag.location()).contains(BuiltInRegistries.BLOCK.getKey(block)); }
    public boolean isAir() { return block == Blocks.AIR; }
    public boolean liquid() { return block == Blocks.WATER; }
    public boolean canBeReplaced() { return replaceable; }
    /** Whether this is a solid full cube that entities collide with. */
    public boolean blocksMotion() { return blocksMotion; }
    public float getDestroySpeed(BlockGetter level, BlockPos pos) { return block.defaultDestroyTime(); }

    private static synchronized Set<Identifier> blockTag(Identifier tag) {
        Set<Identifier> known = TAGS.get(tag);
        if (known != null) return known;
        TAGS.put(tag, Set.of()); // a tag that includes itself ends here
        Set<Identifier> ids = new HashSet<>();
        String path = "data/" + tag.getNamespace() + "/tags/block/" + tag.getPath() + ".json";
        try {
            Enumeration<URL> files = BlockState.class.getClassLoader().getResources(path);
            while (files.hasMoreElements()) {
                try (Reader r = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(r).getAsJsonObject();
                    if (json.has("replace") && json.get("replace").getAsBoolean()) ids.clear();
                    for (JsonElement v : json.getAsJsonArray("values")) {
                        String id = v.isJsonObject() ? v.getAsJsonObject().get("id").getAsString() : v.getAsString();
                        if (id.startsWith("#")) ids.addAll(blockTag(Identifier.parse(id.substring(1))));
                        else ids.add(Identifier.parse(id));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        TAGS.put(tag, ids);
        return ids;
    }

    @Override public String toString() { return "Block{" + BuiltInRegistries.BLOCK.getKey(block) + "}"; }
}
