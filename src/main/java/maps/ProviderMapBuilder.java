package maps;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Collects map entries in insertion order.
 */
public final class ProviderMapBuilder<K, V> {
    public final Map<K, V> entries;

    public ProviderMapBuilder(int expectedSize) {
        entries = new LinkedHashMap<>(expectedSize);
    }
}
