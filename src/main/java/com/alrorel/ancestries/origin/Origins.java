/*
 * Holds the registry of origins by string id. registerBuiltin fills it with the ten built-in
 * origins, and get, exists and all read from the same static map. Lookups return nothing useful
 * until registration has run.
 */
package com.alrorel.ancestries.origin;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Origins {

    private Origins() {
    }

    /**
     * LinkedHashMap keeps insertion order, so all() yields origins in registration order, starting
     * with Dwarf.
     */
    private static final Map<String, Origin> BY_ID = new LinkedHashMap<>();

    public static void registerBuiltin() {
        register(new DwarfOrigin());
        register(new EndermanOrigin());
        register(new DragonOrigin());
        register(new DrownedOrigin());
        register(new CheetahOrigin());
        register(new CreeperOrigin());
        register(new SpyOrigin());
        register(new KeeperOrigin());
        register(new WitherOrigin());
        register(new SpiderOrigin());
    }

    public static void register(Origin origin) {
        // A second origin with the same id replaces the first. It keeps the earlier entry's
        // position in iteration order.
        BY_ID.put(origin.id(), origin);
    }

    public static Origin get(String id) {
        // A null id gives null here instead of reaching the map. An unknown id also gives null.
        return id == null ? null : BY_ID.get(id);
    }

    public static boolean exists(String id) {
        return BY_ID.containsKey(id);
    }

    public static Collection<Origin> all() {
        // This returns the map's live values view, not a copy, so later registrations show up in
        // it.
        return BY_ID.values();
    }
}
