// Stand-in for YACL 3's generated config screen: lists every tab, group and option, takes pending values and saves them.
package dev.isxander.yacl3.gui;

import dev.isxander.yacl3.api.ConfigCategory;
import dev.isxander.yacl3.api.LabelOption;
import dev.isxander.yacl3.api.ListOption;
import dev.isxander.yacl3.api.Option;
import dev.isxander.yacl3.api.OptionGroup;
import dev.isxander.yacl3.api.YetAnotherConfigLib;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

/**
 * Builds no widgets: options are listed and changed only through describe() and act(), unlike
 * YACL, whose screen draws tabs of option widgets.
 */
public class YACLScreen extends Screen {
    private final YetAnotherConfigLib config;
    private final Screen parent;
    /** Every editable option, in the order (and with the numbers, 1-based) describe() shows them. */
    private final List<Option<?>> options = new ArrayList<>();

    public YACLScreen(YetAnotherConfigLib config, Screen parent) {
        super(config.title());
        this.config = config;
        this.parent = parent;
        for (ConfigCategory c : config.categories()) {
            c.options().forEach(this::number);
            for (OptionGroup g : c.groups()) g.options().forEach(this::number);
        }
    }

    private void number(Option<?> o) {
        if (!(o instanceof LabelOption)) options.add(o);
    }

    @Override
    public List<String> describe() {
        List<String> out = new ArrayList<>();
        for (ConfigCategory c : config.categories()) {
            out.add("Tab " + c.name().getString() + ":");
            lines(out, c.options(), "  ");
            for (OptionGroup g : c.groups()) {
                // a list option is its own group: no header above its one line
                boolean header = !(g instanceof ListOption);
                if (header) out.add("  Group " + g.name().getString() + ":");
                lines(out, g.options(), header ? "    " : "  ");
            }
        }
        return out;
    }

    private void lines(List<String> out, List<Option<?>> list, String indent) {
        for (Option<?> o : list) {
            String head = o instanceof LabelOption ? "" : (options.indexOf(o) + 1) + ". " + o.name().getString() + ": ";
            out.add((indent + head + shown(o)).stripTrailing());
        }
    }

    private static <T> String shown(Option<T> o) {
        return o.controller().format(o.pendingValue()).getString();
    }

    private static <T> String set(Option<T> o, String text) {
        o.requestSet(o.controller().parse(text));
        return o.name().getString() + " = " + shown(o);
    }

    @Override
    public String act(String verb, List<String> args) {
        if (verb.equals("save")) {
            int changed = 0;
            for (Option<?> o : options) {
                if (o.changed()) changed++;
                o.applyValue();
            }
            config.saveFunction().run();
            options.forEach(Option::forgetPendingValue);
            return "saved " + f_96539_.getString() + " (" + changed + " changed)";
        }
        if (!verb.equals("set")) return super.act(verb, args);
        int n;
        try {
            n = Integer.parseInt(args.get(0));
        } catch (RuntimeException e) {
            return "usage: set <n> <value>";
        }
        if (n < 1 || n > options.size()) return "no option " + n;
        Option<?> o = options.get(n - 1);
        String text = String.join(" ", args.subList(1, args.size()));
        try {
            return set(o, text);
        } catch (IllegalArgumentException e) {
            return "can't set " + o.name().getString() + " to '" + text + "'";
        }
    }

    /** Closing goes back to the screen this one was opened from. */
    @Override
    public void m_7379_() {
        Minecraft.m_91087_().m_91152_(parent);
    }
}
