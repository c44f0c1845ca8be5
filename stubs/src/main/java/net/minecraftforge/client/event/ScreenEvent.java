// Stand-in for Forge's ScreenEvent: Render.Post is posted after the open screen has drawn.
package net.minecraftforge.client.event;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.eventbus.api.Event;

public class ScreenEvent extends Event {
    private final Screen screen;

    protected ScreenEvent(Screen screen) {
        this.screen = screen;
    }

    public Screen getScreen() {
        return screen;
    }

    /**
     * This event carries no mouse position or partial tick, which Forge's Render event also
     * provides.
     */
    public static class Render extends ScreenEvent {
        private final GuiGraphics graphics;

        protected Render(Screen screen, GuiGraphics graphics) {
            super(screen);
            this.graphics = graphics;
        }

        public GuiGraphics getGuiGraphics() {
            return graphics;
        }

        public static class Post extends Render {
            public Post(Screen screen, GuiGraphics graphics) {
                super(screen, graphics);
            }
        }
    }
}
