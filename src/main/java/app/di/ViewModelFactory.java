package app.di;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import inject.ValueProvider;

import java.util.Map;

/**
 * Creates each view model through the provider bound to its class.
 */
public final class ViewModelFactory implements ViewModelProvider.Factory {
    private final Map<Class<?>, ValueProvider<?>> providers;

    public ViewModelFactory(Map<Class<?>, ValueProvider<?>> providers) {
        this.providers = providers;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        ValueProvider<?> provider = providers.get(modelClass);
        if (provider == null) {
            throw new IllegalArgumentException("Unknown model class " + modelClass);
        }
        return (T) provider.get();
    }
}
