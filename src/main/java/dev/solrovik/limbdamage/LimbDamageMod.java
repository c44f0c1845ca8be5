/*
 * Setup runs once, when the loader constructs this class: LimbConfig is loaded first, then the
 * client-only config, then networking, and the deferred registers are bound to the mod event bus
 * before it fires its registration events.
 */
package dev.solrovik.limbdamage;

import dev.solrovik.limbdamage.compat.TaczCompat;
import dev.solrovik.limbdamage.config.LimbConfig;
import dev.solrovik.limbdamage.dummy.ModEntities;
import dev.solrovik.limbdamage.dummy.ModMenus;
import dev.solrovik.limbdamage.effect.ModEffects;
import dev.solrovik.limbdamage.recap.RecapNetwork;
import dev.solrovik.limbdamage.recap.client.RecapClientConfig;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Mod entry point: loads the configs, registers networking, effects,
 * entities and menus, and initializes TaCZ compatibility on common setup.
 */
@Mod(LimbDamageMod.MOD_ID)
public final class LimbDamageMod {

    public static final String MOD_ID = "limbdamage";
    public static final Logger LOGGER = LogManager.getLogger(MOD_ID);

    public LimbDamageMod() {
        LimbConfig.load();
        // The client config is loaded only on the physical client, so a dedicated server never
        // reads it.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            RecapClientConfig.load();
        }
        RecapNetwork.register();
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        // Each deferred register takes effect only once bound to this mod's event bus.
        ModEffects.EFFECTS.register(modBus);
        ModEntities.ENTITIES.register(modBus);
        ModMenus.MENUS.register(modBus);

        // enqueueWork moves the compat init out of the parallel common-setup phase onto the main
        // thread.
        modBus.addListener((FMLCommonSetupEvent event) ->
                event.enqueueWork(TaczCompat::init));
    }
}
