package com.alrorel.ancestries;

import com.alrorel.ancestries.origin.Origins;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityTypes;
import net.minecraft.world.entity.Mob;

/**
 * Runs inside the launcher's class loader, where the mod's mixins are applied; tests call these by name
 * through {@link #call}.
 */
public final class MixinScenarios {
    private static MinecraftServer server;

    private MixinScenarios() {}

    /** Calls a no-argument static method of this class as loaded through the launcher. */
    static Object call(String method) throws Exception {
        ClassLoader cl = standin.Launcher.boot();
        return Class.forName(MixinScenarios.class.getName(), true, cl).getMethod(method).invoke(null);
    }

    private static ServerPlayer player(String name) {
        if (server == null) {
            server = new MinecraftServer();
            server.start();
        }
        return server.connect(name);
    }

    /** canGlide() off the ground with no elytra: [dragon with wings, dragon without]. */
    public static boolean[] dragonGlide() {
        ServerPlayer winged = player("Winged");
        OriginManager.set(winged, Origins.get("dragon"));
        DragonWings.launch(winged);
        winged.setOnGround(false);
        ServerPlayer plain = player("Wingless");
        OriginManager.set(plain, Origins.get("dragon"));
        plain.setOnGround(false);
        return new boolean[] {winged.canGlide(), plain.canGlide()};
    }

    /** Whether setTarget(spider player) took: [cave spider (kin), zombie]. */
    public static boolean[] kinTargets() {
        ServerPlayer p = player("Kin");
        OriginManager.set(p, Origins.get("spider"));
        Mob kin = EntityTypes.CAVE_SPIDER.create(p.level()), other = EntityTypes.ZOMBIE.create(p.level());
        kin.setTarget(p);
        other.setTarget(p);
        return new boolean[] {kin.getTarget() != null, other.getTarget() != null};
    }

    /** dampensVibrations(): [spy, dwarf]. */
    public static boolean[] spySilence() {
        ServerPlayer spy = player("Silent"), dwarf = player("Loud");
        OriginManager.set(spy, Origins.get("spy"));
        OriginManager.set(dwarf, Origins.get("dwarf"));
        return new boolean[] {spy.dampensVibrations(), dwarf.dampensVibrations()};
    }
}
