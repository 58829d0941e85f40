package responses;

/** api.ApiResponse under the name this package's callers use (through results.ApiResponse, which the processors cast to). */
public class ApiResponse<T> extends results.ApiResponse<T> {
}
