// Stand-in for Fabric Loader: reads fabric.mod.json, applies the mod's mixins, initialises the mod, runs the start
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.extensibility.IMixinConfigSource;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public final class Launcher {
    private static final String CONSOLE = "standin.console.StartConsole";
    private static ClassLoader loader;

    private Launcher() {
    }

    /** {@code [name]} runs the start console; {@code --main <class> [args...]} runs that class's main instead. */
    public static void main(String[] args) throws Throwable {
        String mainClass = CONSOLE;
        String[] rest = args;
        if (args.length > 0 && args[0].equals("--main")) {
            if (args.length < 2) {
                System.err.println("usage: Launcher [player name] | --main <class> [args...]");
                System.exit(2);
            }
            mainClass = args[1];
            rest = Arrays.copyOfRange(args, 2, args.length);
        }
        ClassLoader cl = boot();
        Thread.currentThread().setContextClassLoader(cl);
        Method main = Class.forName(mainClass, true, cl).getMethod("main", String[].class);
        try {
            main.invoke(null, (Object) rest);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    /**
     * Bootstraps sponge-mixin with the mod's mixin configs and initialises the mod, once per JVM. Classes
     * loaded by name through the returned loader are the game and mod with the mixins applied.
     */
    public static synchronized ClassLoader boot() {
        if (loader != null) return loader;
        ClassLoader parent = Launcher.class.getClassLoader();
        // Only the first fabric.mod.json on the class path is read, so a single mod runs, while
        // Fabric Loader finds every mod and checks their dependencies.
        JsonObject mod = readJson(parent, "fabric.mod.json");
        List<String> configs = new ArrayList<>();
        for (JsonElement e : array(mod.get("mixins"))) {
            if (e.isJsonPrimitive()) configs.add(e.getAsString());
            else if (forServer(e.getAsJsonObject())) configs.add(e.getAsJsonObject().get("config").getAsString());
        }
        List<String> mixinPackages = new ArrayList<>();
        for (String config : configs) {
            JsonElement pkg = readJson(parent, config).get("package");
            if (pkg != null) mixinPackages.add(pkg.getAsString() + ".");
        }

        // Order matters: configs join before the DEFAULT phase, the transformer comes after it.
        MixinBootstrap.init();
        // A file without an id gets the id unknown here, where Fabric Loader refuses to load it.
        String modId = mod.has("id") ? mod.get("id").getAsString() : "unknown";
        IMixinConfigSource source = new IMixinConfigSource() {
            @Override
            public String getId() {
                return modId;
            }

            @Override
            public String getDescription() {
                return "mod " + modId;
            }
        };
        for (String config : configs) Mixins.addConfiguration(config, source);
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.SERVER);
        HostMixinService service = (HostMixinService) MixinService.getService();
        service.gotoPhase(MixinEnvironment.Phase.DEFAULT);
        IMixinTransformer transformer = service.createTransformer();
        MixinClassLoader cl = new MixinClassLoader(parent, transformer, service, mixinPackages);
        service.setLoader(cl);

        initialise(mod, cl);
        loader = cl;
        return cl;
    }

    /**
     * Creates each {@code main} entrypoint named in fabric.mod.json and calls onInitialize(), with the classes of
     * the given loader (tests without mixins pass their own).
     */
    public static void initialise(ClassLoader cl) {
        initialise(readJson(cl, "fabric.mod.json"), cl);
    }

    private static void initialise(JsonObject mod, ClassLoader cl) {
        Thread thread = Thread.currentThread();
        ClassLoader previous = thread.getContextClassLoader();
        thread.setContextClassLoader(cl);
        try {
            JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
            // Only main entrypoints run, where Fabric Loader on a dedicated server also runs the
            // server ones, and each value is taken as a plain class name, without the
            // Class::member form or a language adapter.
            for (JsonElement e : array(entrypoints == null ? null : entrypoints.get("main"))) {
                String name = e.isJsonPrimitive() ? e.getAsString() : e.getAsJsonObject().get("value").getAsString();
                Object initializer = Class.forName(name, true, cl).getDeclaredConstructor().newInstance();
                // ModInitializer lives in the mixin loader, so the call goes by name.
                initializer.getClass().getMethod("onInitialize").invoke(initializer);
            }
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("mod initialisation failed", e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create the mod's entrypoint", e);
        } finally {
            thread.setContextClassLoader(previous);
        }
    }

    private static boolean forServer(JsonObject entry) {
        JsonElement env = entry.get("environment");
        return env == null || env.getAsString().equals("*") || env.getAsString().equals("server");
    }

    private static List<JsonElement> array(JsonElement e) {
        List<JsonElement> list = new ArrayList<>();
        if (e == null) return list;
        if (e.isJsonArray()) e.getAsJsonArray().forEach(list::add);
        else list.add(e);
        return list;
    }

    private static JsonObject readJson(ClassLoader cl, String resource) {
        try (InputStream in = cl.getResourceAsStream(resource)) {
            if (in == null) throw new IllegalStateException(resource + " is not on the class path");
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + resource, e);
        }
    }
}
