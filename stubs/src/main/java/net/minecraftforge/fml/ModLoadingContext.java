// Stand-in for FML's ModLoadingContext: keeps the extension points a mod registers (e.g. its config screen).
package net.minecraftforge.fml;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    /**
     * One map shared by all mods here, while Forge keeps extension points on each mod's container.
     */
    private final Map<Class<?>, Supplier<?>> extensions = new HashMap<>();

    public static ModLoadingContext get() {
        return INSTANCE;
    }

    public <T> void registerExtensionPoint(Class<? extends T> point, Supplier<T> extension) {
        extensions.put(point, extension);
    }

    @SuppressWarnings("unchecked")
    public <T> T extension(Class<T> point) {
        Supplier<?> s = extensions.get(point);
        return s == null ? null : (T) s.get();
    }
}
