/*
 * Holds the network client and base URL given at construction and builds a new NewsRepository from
 * them on each provideRepository call.
 */
package com.mirotra.customer.core.news.injection.modules;

import clients.NetworkClient;
import repositories.NewsRepository;

public class NewsModule {

    private final NetworkClient networkClient;
    private final String baseUrl;

    public NewsModule(NetworkClient networkClient, String baseUrl) {
        this.networkClient = networkClient;
        this.baseUrl = baseUrl;
    }

    NewsRepository provideRepository() {
        return new NewsRepository(networkClient, baseUrl);
    }

}
