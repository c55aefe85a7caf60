/*
 * Creates a new ConversationRepositoryImpl on every get() call from a cursor provider, a cursor
 * value reader and the application. The constructor only keeps the three providers, and each is
 * queried inside get(). A provider that returns a shared instance therefore makes every repository
 * share that instance.
 */
package app.backup;

import android.app.Application;

import javax.inject.Provider;

import sms.ContentCursorProvider;
import sms.CursorValueReader;

/**
 * Builds a ConversationRepositoryImpl on each get().
 */
public final class ConversationRepositoryFactory implements Provider<ConversationRepositoryImpl> {
    public final Provider<ContentCursorProvider> cursorProvider;
    public final Provider<CursorValueReader> cursorValueReader;
    public final Provider<Application> application;

    public ConversationRepositoryFactory(Provider<ContentCursorProvider> cursorProvider,
            Provider<CursorValueReader> cursorValueReader, Provider<Application> application) {
        this.cursorProvider = cursorProvider;
        this.cursorValueReader = cursorValueReader;
        this.application = application;
    }

    @Override
    public ConversationRepositoryImpl get() {
        return new ConversationRepositoryImpl(cursorProvider.get(), cursorValueReader.get(), application.get());
    }
}
