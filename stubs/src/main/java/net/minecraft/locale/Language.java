// Stand-in for Minecraft's Language: turns FormattedText into a drawable sequence (left-to-right only).
package net.minecraft.locale;

import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

public class Language {
    private static final Language INSTANCE = new Language();
    private final Map<String, Map<String, String>> byNamespace = new HashMap<>();

    /** getInstance */
    public static Language m_128107_() {
        return INSTANCE;
    }

    /** getVisualOrder */
    public FormattedCharSequence m_5536_(FormattedText text) {
        // Only the outer component's style is kept, so appended siblings lose theirs, whereas
        // Minecraft keeps each part's style and reorders right-to-left text.
        Style style = text instanceof Component c ? c.m_7383_() : Style.f_131099_;
        return FormattedCharSequence.m_13714_(text.getString(), style);
    }

    /** The en_us text for "kind.namespace.path" keys from assets/<namespace>/lang/en_us.json, else the fallback made readable. */
    public synchronized String translate(String key, String fallback) {
        String[] parts = key.split("\\.");
        String ns = parts.length > 1 ? parts[1] : "minecraft";
        String text = byNamespace.computeIfAbsent(ns, Language::load).get(key);
        if (text != null) return text;
        StringBuilder sb = new StringBuilder();
        for (String w : fallback.split("_")) {
            if (!w.isEmpty()) sb.append(sb.length() > 0 ? " " : "").append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
        }
        return sb.toString();
    }

    private static Map<String, String> load(String namespace) {
        Map<String, String> out = new HashMap<>();
        try (InputStream in = Language.class.getClassLoader().getResourceAsStream("assets/" + namespace + "/lang/en_us.json")) {
            if (in != null) {
                JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject()
                        .entrySet().forEach(e -> out.put(e.getKey(), e.getValue().getAsString()));
            }
        } catch (Exception ignored) {
            // an unreadable language file leaves the ids as names
        }
        return out;
    }
}
