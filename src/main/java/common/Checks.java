package common;

import kotlin.jvm.internal.Intrinsics;

/**
 * Null checks of Kotlin's Intrinsics, under the names the Java code calls.
 */
public final class Checks {
    private Checks() {
    }

    public static void checkNotNullParameter(Object value, String name) {
        Intrinsics.checkNotNullParameter(value, name);
    }

    public static void checkNotNullExpressionValue(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }
}
