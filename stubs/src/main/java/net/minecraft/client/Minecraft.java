// Stand-in for Minecraft's client: local player, window, font, textures, screens; a frame records what it would draw and prints it.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.main.Console;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.common.MinecraftForge;

public class Minecraft {
    private static Minecraft instance;

    /** the local player */
    public Player f_91074_;
    /** the open screen */
    public Screen f_91080_;
    public final Font f_91062_ = new Font();
    /** The HUD with the registered overlays. */
    public final ForgeGui gui;
    /** Entity renderers by type (EntityRenderersEvent.RegisterRenderers). */
    public final Map<EntityType<?>, EntityRenderer<?>> renderers = new HashMap<>();
    private final Window window = new Window(854, 480, 2);
    private final TextureManager textures = new TextureManager();
    private final ClientPacketListener connection = new ClientPacketListener();
    private final MultiBufferSource buffers = new MultiBufferSource() {};
    private final List<String> frame = new ArrayList<>();
    private Level level;

    private Minecraft() {
        gui = new ForgeGui(this);
    }

    /** getInstance */
    public static synchronized Minecraft m_91087_() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    /** setScreen: inits the screen at the GUI-scaled window size; null closes. */
    public void m_91152_(Screen screen) {
        Screen old = f_91080_;
        f_91080_ = screen;
        // Null only closes here; Minecraft calls removed() on the old screen first and, for null,
        // opens the title screen when no level is loaded or the death screen when the player is
        // dead.
        if (screen == null) {
            if (old != null) Console.out("[screen] closed");
            return;
        }
        screen.m_6575_(this, window.guiWidth(), window.guiHeight());
        Console.out("[screen] opened " + screen.m_96636_().getString());
    }

    /** getTextureManager */
    public TextureManager m_91097_() {
        return textures;
    }

    /** getWindow */
    public Window m_91268_() {
        return window;
    }

    /** getConnection */
    public ClientPacketListener m_91403_() {
        return connection;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    /** Adds one drawn op to the frame being recorded. */
    public synchronized void record(String op) {
        frame.add(op);
    }

    /** Renders an entity through the renderer registered for its type; false when there is none. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public boolean renderEntity(Entity entity, float yaw, PoseStack pose) {
        EntityRenderer renderer = renderers.get(entity.m_6095_());
        if (renderer == null) return false;
        // Packed light is fixed at full brightness here; Minecraft takes it from the entity's
        // position in the level.
        renderer.m_7392_(entity, yaw, 1f, pose, buffers, 0xF000F0);
        return true;
    }

    /** One frame: the level's entities, the HUD, the open screen and ScreenEvent.Render.Post; prints what it drew. */
    public void renderFrame() {
        GuiGraphics graphics = new GuiGraphics(this);
        if (level != null) {
            for (Entity e : List.copyOf(level.entities())) renderEntity(e, e.m_146908_(), new PoseStack());
        }
        gui.render(graphics, 1f);
        Screen screen = f_91080_;
        if (screen != null) {
            record("screen " + screen.m_96636_().getString());
            // The mouse is always passed as -1,-1 here; Minecraft passes the scaled cursor
            // position.
            screen.m_88315_(graphics, -1, -1, 1f);
            // Only Post is posted here; Forge also posts a cancellable ScreenEvent.Render.Pre
            // before the screen draws.
            MinecraftForge.EVENT_BUS.post(new ScreenEvent.Render.Post(screen, graphics));
        }
        List<String> ops;
        synchronized (this) {
            ops = List.copyOf(frame);
            frame.clear();
        }
        if (ops.isEmpty()) Console.out("[frame] nothing drawn");
        for (String op : ops) Console.out("[frame] " + op);
    }
}
