package responses;

import entities.NewsItem;

/** One news item with its text (NewsApi.getNewsDetails). */
public class NewsDetailsResponse extends api.ApiResponse<NewsItem> {
}
