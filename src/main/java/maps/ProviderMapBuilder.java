package maps;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Collects map entries in insertion order, sized for the expected count.
 */
public final class ProviderMapBuilder<K, V> {
    public final Map<K, V> entries;

    public ProviderMapBuilder(int expectedSize) {
        entries = new LinkedHashMap<>(expectedSize < 3 ? expectedSize + 1 : (int) (expectedSize / 0.75f + 1));
    }
}
