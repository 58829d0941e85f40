package responses;

/** The server's answer to a news call (NewsApi); its members come with the news screens. */
public class NewsListResponse extends api.ApiResponse<Object> {
}
