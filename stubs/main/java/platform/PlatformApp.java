// Stand-in for FirebaseApp (Firebase, not served by a registry): the process-wide holder of the
// application context and of the components looked up by class.
package platform;

import android.content.Context;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public final class PlatformApp {
    private static PlatformApp instance;

    public final Context context;
    private final Map<Class<?>, Object> components = new HashMap<>();

    private PlatformApp(Context context) {
        this.context = context;
    }

    /** Called once from the Application; a later call replaces the instance (new process in tests). */
    public static synchronized PlatformApp initializeApp(Context context) {
        instance = new PlatformApp(context.getApplicationContext());
        return instance;
    }

    public static synchronized PlatformApp getInstance() {
        if (instance == null) {
            throw new IllegalStateException("PlatformApp is not initialized in this process");
        }
        return instance;
    }

    /** One component per class, built on first use from a constructor taking this app. */
    public synchronized <T> T get(Class<T> type) {
        Object component = components.get(type);
        if (component == null) {
            try {
                component = type.getConstructor(PlatformApp.class).newInstance(this);
            } catch (NoSuchMethodException | InstantiationException | IllegalAccessException
                    | InvocationTargetException e) {
                throw new IllegalArgumentException("No component " + type.getName(), e);
            }
            components.put(type, component);
        }
        return type.cast(component);
    }
}
