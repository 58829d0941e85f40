package app.messages.response;

import com.mirotra.customer.core.messages.network.dto.MessageDto;

import api.ApiResponse;
import api.PagedData;

/** A page of the customer's messages (MessagesApi.getFilteredMessages). */
public class MessagesResponse extends ApiResponse<PagedData<MessageDto>> {
}
