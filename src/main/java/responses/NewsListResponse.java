package responses;

import java.util.List;

import entities.NewsItem;

/** The news feed (NewsApi.getNews). */
public class NewsListResponse extends api.ApiResponse<List<NewsItem>> {
}
