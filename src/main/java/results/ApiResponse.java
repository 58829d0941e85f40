package results;

/** api.ApiResponse under the name this package's callers use. */
public class ApiResponse<T> extends api.ApiResponse<T> {
}
