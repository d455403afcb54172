// Stand-in for Fabric Loader: child-first class loader that passes every game and mod class through sponge-mixin
package standin;

import java.io.IOException;
import java.util.List;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

final class MixinClassLoader extends ClassLoader {
    static {
        registerAsParallelCapable();
    }

    // Libraries and the launcher itself stay shared with the parent; everything else is defined here.
    private static final List<String> PARENT_PACKAGES = List.of("java.", "javax.", "jdk.", "sun.", "com.sun.",
            "org.spongepowered.", "org.objectweb.asm.", "com.google.gson.", "org.slf4j.", "org.junit.",
            "org.opentest4j.", "org.apiguardian.");

    private final IMixinTransformer transformer;
    private final HostMixinService service;
    private final List<String> mixinPackages;

    MixinClassLoader(ClassLoader parent, IMixinTransformer transformer, HostMixinService service,
            List<String> mixinPackages) {
        super("standin-mixin", parent);
        this.transformer = transformer;
        this.service = service;
        this.mixinPackages = mixinPackages;
    }

    boolean isLoaded(String name) {
        return findLoadedClass(name) != null;
    }

    private static boolean parentFirst(String name) {
        // Package standin itself (not standin.console) belongs to the parent.
        if (name.startsWith("standin.") && name.indexOf('.', "standin.".length()) < 0) return true;
        for (String p : PARENT_PACKAGES) {
            if (name.startsWith(p)) return true;
        }
        return false;
    }

    private boolean isMixin(String name) {
        if (service.isInvalid(name)) return true;
        for (String p : mixinPackages) {
            if (name.startsWith(p)) return true;
        }
        return false;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (parentFirst(name)) return super.loadClass(name, resolve);
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) c = findClass(name);
            if (resolve) resolveClass(c);
            return c;
        }
    }

    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        if (isMixin(name)) throw new ClassNotFoundException(name + " is a mixin class and cannot be loaded");
        byte[] bytes;
        try {
            bytes = HostMixinService.classBytes(name);
        } catch (IOException e) {
            throw new ClassNotFoundException(name, e);
        }
        // With no bytes on the class path the transformer may still generate the class (mixin synthetics).
        bytes = transformer.transformClassBytes(name, name, bytes);
        if (bytes == null) throw new ClassNotFoundException(name);
        return defineClass(name, bytes, 0, bytes.length);
    }
}
