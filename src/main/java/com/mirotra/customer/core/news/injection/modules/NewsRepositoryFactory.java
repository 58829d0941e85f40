/*
 * Dagger-style factory for NewsRepository. get delegates to the static provideRepository, which
 * asks the module and turns a null result into a NullPointerException carrying the given message.
 * Because NewsModule constructs a new repository each time, every get returns a fresh instance.
 */
package com.mirotra.customer.core.news.injection.modules;

import repositories.NewsRepository;
import dagger.internal.Preconditions;

public final class NewsRepositoryFactory implements dagger.internal.Factory<NewsRepository> {
    private final NewsModule module;

    public NewsRepositoryFactory(NewsModule module) {
        this.module = module;
    }

    public static NewsRepositoryFactory create(NewsModule module) {
        return new NewsRepositoryFactory(module);
    }

    public static NewsRepository provideRepository(NewsModule instance) {
        return Preconditions.checkNotNull(instance.provideRepository(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public NewsRepository get() {
        return provideRepository(module);
    }
}
