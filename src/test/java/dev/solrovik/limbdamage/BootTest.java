/*
 * Boots the game once and checks what loading the mod left behind: its effect, dummy entity and
 * menu in the built-in registries, its two commands on the dispatcher, its recap network channel,
 * and both config files on disk.
 */
package dev.solrovik.limbdamage;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.solrovik.limbdamage.dummy.ModEntities;
import dev.solrovik.limbdamage.dummy.ModMenus;
import dev.solrovik.limbdamage.effect.ModEffects;

import java.nio.file.Files;

import net.minecraft.client.main.Game;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import org.junit.jupiter.api.Test;

class BootTest {

    @Test
    void loaderFindsTheModAndItRegistersEverythingThroughItsOwnCode() {
        Game game = TestGame.boot();
        // assertSame rather than assertEquals: the registry must hold the very instance returned
        // by the mod's own holder, not an equal copy.
        assertSame(ModEffects.FRAGILE.get(), BuiltInRegistries.MOB_EFFECT.get(new ResourceLocation("limbdamage", "fragile")));
        assertSame(ModEntities.DUMMY.get(), BuiltInRegistries.f_256780_.get(new ResourceLocation("limbdamage", "dummy")));
        assertSame(ModMenus.DUMMY.get(), BuiltInRegistries.MENU.get(new ResourceLocation("limbdamage", "dummy")));
        assertNotNull(game.server.commands().dispatcher().getRoot().getChild("limbrecap"));
        assertNotNull(game.server.commands().dispatcher().getRoot().getChild("limbdamage"));
        assertTrue(NetworkRegistry.channels().contains(new ResourceLocation("limbdamage", "recap")));
        // Both files already exist right after boot, before any setting is changed.
        assertTrue(Files.exists(TestGame.CONFIG.resolve("limbdamage-common.json5")));
        assertTrue(Files.exists(TestGame.CONFIG.resolve("limbdamage-client.json5")));
    }
}
