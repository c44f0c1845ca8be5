/*
 * Wraps a supplier so that each get() re-reads the current model instead of caching a value.
 */
package dev.solrovik.limbdamage.config;

import java.util.function.Supplier;

/**
 * A live config value: every get() asks the supplier again, so it always reflects the model
 * instance loaded at that moment.
 */
public final class Val<T> {
    private final Supplier<T> supplier;

    public Val(Supplier<T> supplier) {
        this.supplier = supplier;
    }

    public T get() {
        return supplier.get();
    }
}
