// Stand-in for the Google Places SDK (not served by any registry here): a client whose address autocomplete
// searches the small list of addresses below (each word of the query must start a word of the address; those in
// the location bias first) and whose place fetch gives a predicted address's coordinates (its place id: its index).
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public final class Places {
    /** Primary text, secondary text, country (ISO 3166 alpha-2), latitude, longitude. */
    private static final String[][] ADDRESSES = {
            {"221B Baker Street", "London, UK", "GB", "51.5238", "-0.1586"},
            {"10 Downing Street", "London, UK", "GB", "51.5034", "-0.1276"},
            {"1600 Pennsylvania Avenue NW", "Washington, DC, USA", "US", "38.8977", "-77.0365"},
            {"350 Fifth Avenue", "New York, NY, USA", "US", "40.7484", "-73.9857"},
            {"1 Infinite Loop", "Cupertino, CA, USA", "US", "37.3318", "-122.0312"},
            {"Unter den Linden 77", "Berlin, Germany", "DE", "52.5163", "13.3806"},
            {"Tverskaya Street 7", "Moscow, Russia", "RU", "55.7586", "37.6112"},
            {"Nevsky Prospect 28", "Saint Petersburg, Russia", "RU", "59.9358", "30.3259"},
    };

    /**
     * Needs no Places.initialize call first, unlike the SDK, which throws IllegalStateException
     * when it has not been initialized.
     */
    public static PlacesClient createClient(Context context) {
        return new PlacesClient() {
            @Override
            public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
                // Already complete when returned, unlike the SDK, whose task completes later,
                // after a request to the Places service.
                return Tasks.forResult(new FindAutocompletePredictionsResponse(find(request)));
            }

            @Override
            public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
                return Tasks.forResult(new FetchPlaceResponse(new Place(latLng(ADDRESSES[Integer.parseInt(request.getPlaceId())]))));
            }
        };
    }

    private static List<AutocompletePrediction> find(FindAutocompletePredictionsRequest request) {
        List<AutocompletePrediction> found = new ArrayList<>();
        String[] words = request.getQuery().toLowerCase(Locale.ROOT).trim().split("[\\s,]+");
        for (int i = 0; i < ADDRESSES.length; i++) {
            String[] address = ADDRESSES[i];
            String text = (" " + address[0] + " " + address[1]).toLowerCase(Locale.ROOT).replace(",", " ");
            boolean matches = request.getCountry() == null || request.getCountry().equalsIgnoreCase(address[2]);
            for (String word : words) {
                matches &= text.contains(" " + word);
            }
            if (matches) {
                found.add(new AutocompletePrediction(String.valueOf(i), address[0], address[1], words));
            }
        }
        if (request.getLocationBias() instanceof RectangularBounds) {
            RectangularBounds bounds = (RectangularBounds) request.getLocationBias();
            found.sort(Comparator.comparing(prediction -> !inside(bounds, latLng(ADDRESSES[Integer.parseInt(prediction.getPlaceId())]))));
        }
        return found;
    }

    private static LatLng latLng(String[] address) {
        return new LatLng(Double.parseDouble(address[3]), Double.parseDouble(address[4]));
    }

    private static boolean inside(RectangularBounds bounds, LatLng place) {
        return place.latitude >= bounds.getSouthwest().latitude && place.latitude <= bounds.getNortheast().latitude
                && place.longitude >= bounds.getSouthwest().longitude && place.longitude <= bounds.getNortheast().longitude;
    }
}
