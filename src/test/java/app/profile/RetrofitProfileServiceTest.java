/*
 * Drives the component's ProfileService against the Backend that BackendRule runs, and checks each
 * call's effect both in its answer and in the Backend's account state. Every test but the last
 * signs in through the rule first, then awaits its calls one at a time, so each step sees the
 * state the previous one left. The last test checks how ErrorHandler turns a refusal, and then a
 * stopped server, into the message shown to the user.
 */
package app.profile;

import static com.mirotra.customer.BackendRule.await;
import static com.mirotra.customer.BackendRule.awaitError;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.JsonObject;
import com.mirotra.customer.BackendRule;
import com.mirotra.customer.core.auth.PosAccount;
import com.mirotra.customer.core.common.application.Application;
import com.mirotra.customer.core.common.models.Address;
import com.mirotra.customer.core.common.network.ErrorHandler;
import com.mirotra.customer.core.common.network.errors.ErrorCode;
import com.mirotra.customer.core.common.network.errors.PosErrorContainer;
import com.mirotra.customer.core.profile.network.dtos.AddressDto;
import com.mirotra.customer.core.profile.network.dtos.AddressListResponse;
import com.mirotra.customer.core.profile.network.dtos.ContactDto;
import com.mirotra.customer.core.store.network.dtos.StoreRef;
import com.yumasoft.ypos.pizzaexpress.customer.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import api.ApiResponse;
import app.responses.ProfileResult;
import backend.Backend;

/** The profile service the component gives, end to end against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RetrofitProfileServiceTest {
    @Rule
    public final BackendRule server = new BackendRule();

    private final ProfileService service = Application.getComponent().getProfileService();

    @Test
    public void profileAndAddressesAreKeptByTheServer() {
        Backend.Account account = server.signIn("ann@example.com");
        AddressListResponse profile = new AddressListResponse();
        profile.firstName = "Ann";
        profile.lastName = "Lee";

        // The answer to updateProfile is cast to the type that was sent, and the read after it
        // checks that the change also reached the server.
        assertEquals("Lee", ((AddressListResponse) await(service.updateProfile(profile))).lastName);
        assertEquals("Ann", ((ProfileResult) await(service.getProfileResult())).profile.firstName);

        AddressDto address = new AddressDto();
        address.formattedAddress = "1 High Street";
        AddressDto saved = (AddressDto) await(service.addAddress(address));
        // The returned id must equal the one the Backend stored as the first entry of the
        // account's addresses array.
        assertEquals(saved.id, account.profile.getAsJsonArray("addresses").get(0).getAsJsonObject().get("id").getAsString());
        saved.apartment = "4";
        assertEquals("4", ((AddressDto) await(service.updateAddress(saved))).apartment);
        // deleteAddress takes an Address built from the saved DTO, and afterwards the account's
        // addresses array must be empty.
        await(service.deleteAddress(new Address(saved)));
        assertEquals(0, account.profile.getAsJsonArray("addresses").size());
    }

    @Test
    public void contactIsConfirmedWithTheCodeSentToIt() {
        Backend.Account account = server.signIn("ann@example.com");
        ContactDto email = new ContactDto();
        email.type = ContactDto.ContactType.EMAIL;
        email.value = "ann@work.example";

        await(service.addContact(email));
        await(service.sendConfirmationCode(email));
        // A wrong code ends the call with a PosErrorContainer carrying the server's message, and
        // awaitError fails the test if the call succeeds instead.
        PosErrorContainer wrongCode = (PosErrorContainer) awaitError(service.confirmContact(email.value, "wrong", email.type));
        assertEquals("Wrong confirmation code", wrongCode.getMessage());
        // The right code is read from the account's codes map, keyed by the contact value that
        // sendConfirmationCode was given.
        await(service.confirmContact(email.value, account.codes.get(email.value), email.type));
        await(service.changeContactForLogin(email));

        assertEquals("ann@work.example", account.login);
        assertTrue(((ProfileResult) await(service.getProfileResult())).profile.contacts.get(0).verified);
        ProfileResult removed = (ProfileResult) await(service.deleteContact(email));
        assertTrue(removed.profile.contacts.isEmpty());
    }

    @Test
    public void avatarHistoryPointsAndPushTokenReachTheServer() throws Exception {
        Backend.Account account = server.signIn("ann@example.com");
        File avatar = File.createTempFile("avatar", ".jpg");
        // Four bytes including 0xFF, so the byte comparison below also covers a value above 127.
        Files.write(avatar.toPath(), new byte[]{1, 2, 3, (byte) 0xFF});
        for (int i = 1; i <= 3; i++) {
            JsonObject order = new JsonObject();
            order.addProperty("id", "order-" + i);
            account.orders.add(order);
        }
        account.points = 42;

        StoreRef image = (StoreRef) ((ApiResponse<?>) await(service.uploadAvatar(avatar))).data;
        await(service.setPushToken("push-1"));
        // With three orders on the account, getHistory(1, 5) must answer with two of them.
        List<?> history = (List<?>) ((ApiResponse<?>) await(service.getHistory(1, 5))).data;

        assertArrayEquals(new byte[]{1, 2, 3, (byte) 0xFF}, server.backend.state.images.get(image.id));
        assertEquals("push-1", account.pushToken);
        assertEquals(2, history.size());
        assertEquals(42, ((ApiResponse<?>) await(service.getPoints("1"))).data);
    }

    @Test
    public void failuresBecomeTheUsersMessage() {
        Context context = Application.getContext();
        // Without a sign-in the call fails with USER_NOT_LOGGED_IN, which ErrorHandler turns into
        // the sign-in prompt.
        PosErrorContainer signedOut = (PosErrorContainer) awaitError(service.getProfileResult());
        assertTrue(signedOut.hasError(ErrorCode.USER_NOT_LOGGED_IN));
        assertEquals("Please sign in again", ErrorHandler.parse(signedOut, context).getMessage());

        server.signIn("ann@example.com");
        assertTrue(PosAccount.isLoggedIn());
        // Here the user is signed in but the server is stopped, so the failure can only come from
        // the network, and ErrorHandler maps it to the error_network string.
        server.backend.stop();
        Throwable offline = awaitError(service.getProfileResult());
        assertEquals(context.getString(R.string.error_network), ErrorHandler.parse(offline, context).getMessage());
    }
}
