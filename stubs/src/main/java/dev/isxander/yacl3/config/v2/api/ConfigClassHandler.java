// Stand-in for YACL 3's ConfigClassHandler: holds a config model's live and default instances and loads/saves it.
package dev.isxander.yacl3.config.v2.api;

import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;

public final class ConfigClassHandler<T> {
    private final Class<T> configClass;
    private final ResourceLocation id;
    private final T defaults;
    private final ConfigSerializer<T> serializer;
    private T instance;

    private ConfigClassHandler(Class<T> configClass, ResourceLocation id,
                               Function<ConfigClassHandler<T>, ConfigSerializer<T>> serializer) {
        this.configClass = configClass;
        this.id = id;
        this.defaults = create();
        this.instance = create();
        this.serializer = serializer.apply(this);
    }

    public static <T> Builder<T> createBuilder(Class<T> configClass) {
        return new Builder<>(configClass);
    }

    public T instance() {
        return instance;
    }

    public T defaults() {
        return defaults;
    }

    public ResourceLocation id() {
        return id;
    }

    /** Replaces the instance with a fresh default one filled from the file; on a bad file it stays default and the error is thrown. */
    public void load() {
        instance = create();
        try {
            serializer.deserialize();
        } catch (RuntimeException e) {
            instance = create();
            throw e;
        }
    }

    public void save() {
        serializer.serialize();
    }

    private T create() {
        try {
            return configClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + configClass.getName(), e);
        }
    }

    public static final class Builder<T> {
        private final Class<T> configClass;
        private ResourceLocation id;
        private Function<ConfigClassHandler<T>, ConfigSerializer<T>> serializer;

        private Builder(Class<T> configClass) {
            this.configClass = configClass;
        }

        public Builder<T> id(ResourceLocation id) {
            this.id = id;
            return this;
        }

        public Builder<T> serializer(Function<ConfigClassHandler<T>, ConfigSerializer<T>> serializer) {
            this.serializer = serializer;
            return this;
        }

        public ConfigClassHandler<T> build() {
            return new ConfigClassHandler<>(configClass, id, serializer);
        }
    }
}
