// Stand-in for FML's Java mod loading context: the mod being constructed and its own event bus.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public class FMLJavaModLoadingContext {
    private static FMLJavaModLoadingContext current;
    private final IEventBus modBus = new EventBus();

    /**
     * One static context here, null until setCurrent runs, while Forge reads it from the thread's
     * current ModLoadingContext.
     */
    public static FMLJavaModLoadingContext get() {
        return current;
    }

    /** The loader makes a context current while it constructs the mod. */
    public static void setCurrent(FMLJavaModLoadingContext context) {
        current = context;
    }

    public IEventBus getModEventBus() {
        return modBus;
    }
}
