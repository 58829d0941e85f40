/*
 * Pairs a network client with a base URL, both set once in the constructor and kept final; no
 * method here sends a request.
 */
package repositories;

import clients.NetworkClient;

/** The news calls' client and the API root they go to (NewsModule makes it). */
public class NewsRepository {
    private final NetworkClient networkClient;
    private final String baseUrl;

    public NewsRepository(NetworkClient networkClient, String baseUrl) {
        this.networkClient = networkClient;
        this.baseUrl = baseUrl;
    }
}
