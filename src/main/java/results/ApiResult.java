package results;

/** The server's answer to a new payment (responses.PaymentResponse adds the gateway's request). */
public class ApiResult extends responses.ApiResponse<dto.PaymentResponseDto> {
}
