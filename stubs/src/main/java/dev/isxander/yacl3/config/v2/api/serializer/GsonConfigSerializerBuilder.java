// Stand-in for YACL 3's GsonConfigSerializerBuilder: a serializer writing every @SerialEntry field as (commented) JSON5 through Gson.
package dev.isxander.yacl3.config.v2.api.serializer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import dev.isxander.yacl3.config.v2.api.ConfigClassHandler;
import dev.isxander.yacl3.config.v2.api.ConfigSerializer;
import dev.isxander.yacl3.config.v2.api.SerialEntry;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public final class GsonConfigSerializerBuilder<T> {
    /**
     * This stub's Gson registers no type adapters, so a Color or Component field goes through
     * Gson's reflective handling, while YACL's serializer adds adapters for such types.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping()
            .serializeSpecialFloatingPointValues().create();
    private final ConfigClassHandler<T> handler;
    private Path path;
    private boolean json5;

    private GsonConfigSerializerBuilder(ConfigClassHandler<T> handler) {
        this.handler = handler;
    }

    public static <T> GsonConfigSerializerBuilder<T> create(ConfigClassHandler<T> handler) {
        return new GsonConfigSerializerBuilder<>(handler);
    }

    public GsonConfigSerializerBuilder<T> setPath(Path path) {
        this.path = path;
        return this;
    }

    /** JSON5 adds a comment line above each entry that has one. */
    public GsonConfigSerializerBuilder<T> setJson5(boolean json5) {
        this.json5 = json5;
        return this;
    }

    public ConfigSerializer<T> build() {
        Path file = path;
        boolean comments = json5;
        return new ConfigSerializer<>() {
            @Override
            public void serialize() {
                StringBuilder sb = new StringBuilder();
                try {
                    write(sb, handler.instance(), "", comments);
                    if (file.getParent() != null) Files.createDirectories(file.getParent());
                    Files.writeString(file, sb.append('\n'));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }

            @Override
            public void deserialize() {
                if (!Files.exists(file)) return;
                try (Reader r = Files.newBufferedReader(file)) {
                    read(JsonParser.parseReader(r), handler.instance());
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        };
    }

    private static void write(StringBuilder sb, Object obj, String indent, boolean comments) throws IllegalAccessException {
        String in = indent + "  ";
        List<Field> fields = entries(obj.getClass());
        sb.append('{');
        for (int i = 0; i < fields.size(); i++) {
            Field f = fields.get(i);
            sb.append(i > 0 ? ",\n" : "\n");
            String comment = f.getAnnotation(SerialEntry.class).comment();
            if (comments && !comment.isEmpty()) sb.append(in).append("// ").append(comment).append('\n');
            sb.append(in).append(GSON.toJson(f.getName())).append(": ");
            Object v = f.get(obj);
            if (v != null && nested(f.getType())) write(sb, v, in, comments);
            else sb.append(GSON.toJson(v, f.getGenericType()).replace("\n", "\n" + in));
        }
        sb.append(fields.isEmpty() ? "" : "\n" + indent).append('}');
    }

    /** Fields missing from the file keep their value; unknown keys are ignored; a value of the wrong shape throws. */
    private static void read(JsonElement json, Object obj) throws IllegalAccessException {
        if (!json.isJsonObject()) throw new JsonParseException("Expected an object for " + obj.getClass().getSimpleName() + ", got " + json);
        JsonObject o = json.getAsJsonObject();
        for (Field f : entries(obj.getClass())) {
            JsonElement e = o.get(f.getName());
            if (e == null) continue;
            Object current = f.get(obj);
            if (current != null && e.isJsonObject() && nested(f.getType())) read(e, current);
            else f.set(obj, GSON.fromJson(e, f.getGenericType()));
        }
    }

    private static List<Field> entries(Class<?> c) {
        List<Field> out = new ArrayList<>();
        for (Field f : c.getDeclaredFields()) {
            if (f.isAnnotationPresent(SerialEntry.class) && !Modifier.isStatic(f.getModifiers())) {
                f.setAccessible(true);
                out.add(f);
            }
        }
        return out;
    }

    /** A model section: a class with @SerialEntry fields of its own. */
    private static boolean nested(Class<?> c) {
        return !c.isPrimitive() && !c.isEnum() && !entries(c).isEmpty();
    }
}
