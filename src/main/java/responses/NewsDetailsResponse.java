package responses;

/** The server's answer to a news call (NewsApi); its members come with the news screens. */
public class NewsDetailsResponse extends api.ApiResponse<Object> {
}
