// Replacement for the org.zdc.common utility library's Optional (not served by any registry here).
package org.zdc.common.util;

import java.util.NoSuchElementException;

public final class Optional<T> {
    private final T value;

    private Optional(T value) {
        this.value = value;
    }

    public static <T> Optional<T> empty() {
        return new Optional<>(null);
    }

    public static <T> Optional<T> of(T value) {
        return new Optional<>(value);
    }

    public T get() {
        if (value == null) throw new NoSuchElementException("Optional is empty");
        return value;
    }

    public boolean isEmpty() {
        return value == null;
    }
}
