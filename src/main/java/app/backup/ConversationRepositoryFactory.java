package app.backup;

import android.app.Application;

import inject.ValueProvider;

import sms.ContentCursorProvider;
import sms.CursorValueReader;

/**
 * Builds a ConversationRepositoryImpl on each get().
 */
public final class ConversationRepositoryFactory implements ValueProvider<ConversationRepositoryImpl> {
    public final ValueProvider<ContentCursorProvider> cursorProvider;
    public final ValueProvider<CursorValueReader> cursorValueReader;
    public final ValueProvider<Application> application;

    public ConversationRepositoryFactory(ValueProvider<ContentCursorProvider> cursorProvider,
            ValueProvider<CursorValueReader> cursorValueReader, ValueProvider<Application> application) {
        this.cursorProvider = cursorProvider;
        this.cursorValueReader = cursorValueReader;
        this.application = application;
    }

    @Override
    public ConversationRepositoryImpl get() {
        return new ConversationRepositoryImpl(cursorProvider.get(), cursorValueReader.get(), application.get());
    }
}
