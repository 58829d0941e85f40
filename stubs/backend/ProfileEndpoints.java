// Stand-in (part of Backend): the signed-in customer's endpoints: profile, avatar, addresses (placed, when sent
// without coordinates, at the Places stand-in's address they name), contacts, push token, order history and points;
// and the images it keeps (GET /images/<id>).
package backend;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import backend.Backend.Account;
import backend.Backend.ApiError;

class ProfileEndpoints implements Backend.Area {
    @Override
    public void register(Backend backend) {
        Backend.State state = backend.state;
        backend.on("GET", "Customer/GetProfile", request -> profile(request.account()));
        // the members sent replace the kept ones; addresses and contacts have their own calls
        backend.on("POST", "Customer/UpdateProfile", request -> {
            Account account = request.account();
            for (Map.Entry<String, JsonElement> member : request.json().entrySet()) {
                if (!member.getKey().equals("addresses") && !member.getKey().equals("contacts")) {
                    account.profile.add(member.getKey(), member.getValue());
                }
            }
            return profile(account);
        });
        backend.on("POST", "Customer/UploadAvatar", request -> {
            request.account();
            String id = Backend.State.newId();
            state.images.put(id, request.part("file"));
            JsonObject ref = new JsonObject();
            ref.addProperty("id", id);
            return Backend.data(ref);
        });
        backend.on("GET", "/images/*", request -> {
            byte[] image = state.images.get(request.lastSegment());
            if (image == null) {
                throw new ApiError(404, Backend.NOT_FOUND, "No image " + request.lastSegment());
            }
            return image;
        });

        backend.on("POST", "Customer/AddAddress", request -> {
            JsonObject address = place(request.json());
            address.addProperty("id", Backend.State.newId());
            request.account().profile.getAsJsonArray("addresses").add(address);
            return Backend.reply("result", address);
        });
        backend.on("POST", "Customer/UpdateAddress", request -> {
            JsonObject address = place(request.json());
            JsonArray addresses = request.account().profile.getAsJsonArray("addresses");
            JsonElement id = address.get("id");
            addresses.set(indexOf(addresses, Backend.findById(addresses, id != null ? id.getAsString() : "")), address);
            return Backend.reply("result", address);
        });
        backend.on("POST", "Customer/DeleteAddress", request -> {
            JsonArray addresses = request.account().profile.getAsJsonArray("addresses");
            addresses.remove(Backend.findById(addresses, request.require("addressId")));
            return Backend.data(null);
        });

        backend.on("POST", "Customer/AddContact", request -> {
            JsonObject contact = request.json().getAsJsonObject("contact");
            contact.addProperty("verified", false);
            request.account().profile.getAsJsonArray("contacts").add(contact);
            return Backend.data(contact);
        });
        backend.on("POST", "Customer/DeleteContact", request -> {
            Account account = request.account();
            account.profile.getAsJsonArray("contacts").remove(contact(account, value(request.json().getAsJsonObject("contact"))));
            return profile(account);
        });
        // with captchas on, a change of contact is taken only with the captcha's token (sent as its "password")
        backend.on("POST", "Customer/UpdateContact", request -> {
            Account account = request.account();
            JsonObject sent = request.json();
            JsonElement captcha = sent.get("password");
            if (state.captchaRequired && (captcha == null || captcha.isJsonNull() || captcha.getAsString().isEmpty())) {
                throw new ApiError(400, Backend.CAPTCHA_REQUIRED, "Confirm that you are not a robot");
            }
            JsonArray contacts = account.profile.getAsJsonArray("contacts");
            JsonObject contact = sent.getAsJsonObject("contact");
            contact.addProperty("verified", false);
            contacts.set(indexOf(contacts, contact(account, sent.get("login").getAsString())), contact);
            return Backend.data(contact);
        });
        backend.on("POST", "Customer/ChangeContactForLogin", request -> {
            Account account = request.account();
            JsonObject contact = contact(account, value(request.json().getAsJsonObject("contact")));
            if (!contact.get("verified").getAsBoolean()) {
                throw new ApiError(400, Backend.CONTACT_NOT_VERIFIED, "Confirm this contact first");
            }
            account.login = value(contact);
            return Backend.data(null);
        });
        // the code is kept in the account's codes (a real server would send it by e-mail or SMS)
        backend.on("POST", "Customer/SendConfirmationCode", request -> {
            Account account = request.account();
            String value = value(contact(account, value(request.json().getAsJsonObject("contact"))));
            account.codes.put(value, String.format("%04d", (int) (Math.random() * 10000)));
            return Backend.data(null);
        });
        backend.on("POST", "Customer/ConfirmContact", request -> {
            Account account = request.account();
            JsonObject sent = request.json();
            String login = sent.get("login").getAsString();
            JsonObject contact = contact(account, login);
            JsonElement code = sent.get("password");
            if (code == null || !code.getAsString().equals(account.codes.get(login))) {
                throw new ApiError(400, Backend.INVALID_REQUEST, "Wrong confirmation code");
            }
            account.codes.remove(login);
            contact.addProperty("verified", true);
            return Backend.data(contact);
        });
        backend.on("POST", "Customer/SetPushToken", request -> {
            request.account().pushToken = request.json().get("token").getAsString();
            return Backend.data(null);
        });

        // newest first
        backend.on("GET", "Customer/GetHistory", request -> {
            List<JsonObject> orders = new ArrayList<>(request.account().orders);
            Collections.reverse(orders);
            return Backend.data(Backend.page(orders, request.query.get("from"), request.query.get("count")));
        });
        backend.on("GET", "Customer/GetPoints", request -> Backend.data(request.account().points));
    }

    /**
     * An address sent without coordinates gets those of the place it names: the one address of the Places stand-in's
     * list that its words find. One it can't find stays without.
     */
    private static JsonObject place(JsonObject address) {
        JsonElement latitude = address.get("latitude");
        JsonElement text = address.get("formattedAddress");
        if (latitude != null && !latitude.isJsonNull() || text == null || text.isJsonNull()) {
            return address;
        }
        PlacesClient places = Places.createClient(null);
        List<AutocompletePrediction> found = places.findAutocompletePredictions(FindAutocompletePredictionsRequest.builder()
                .setQuery(text.getAsString()).build()).getResult().getAutocompletePredictions();
        if (found.size() == 1) {
            LatLng place = places.fetchPlace(FetchPlaceRequest.builder(found.get(0).getPlaceId(),
                    Collections.singletonList(Place.Field.LAT_LNG)).build()).getResult().getPlace().getLatLng();
            address.addProperty("latitude", place.latitude);
            address.addProperty("longitude", place.longitude);
        }
        return address;
    }

    private static Map<String, Object> profile(Account account) {
        return Backend.reply("profile", account.profile);
    }

    private static String value(JsonObject contact) {
        JsonElement value = contact != null ? contact.get("value") : null;
        if (value == null) {
            throw new ApiError(400, Backend.INVALID_REQUEST, "Missing contact value");
        }
        return value.getAsString();
    }

    private static JsonObject contact(Account account, String value) {
        for (JsonElement element : account.profile.getAsJsonArray("contacts")) {
            if (value.equals(value(element.getAsJsonObject()))) {
                return element.getAsJsonObject();
            }
        }
        throw new ApiError(404, Backend.NOT_FOUND, "No contact " + value);
    }

    private static int indexOf(JsonArray array, JsonElement element) {
        for (int i = 0; i < array.size(); i++) {
            if (array.get(i) == element) {
                return i;
            }
        }
        return -1;
    }
}
