// Stand-in for the Google Places SDK (not served by any registry here): a client whose address autocomplete
// searches the small list of addresses below (each word of the query must start a word of the address).
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public final class Places {
    /** Primary text, secondary text, country (ISO 3166 alpha-2). */
    private static final String[][] ADDRESSES = {
            {"221B Baker Street", "London, UK", "GB"},
            {"10 Downing Street", "London, UK", "GB"},
            {"1600 Pennsylvania Avenue NW", "Washington, DC, USA", "US"},
            {"350 Fifth Avenue", "New York, NY, USA", "US"},
            {"1 Infinite Loop", "Cupertino, CA, USA", "US"},
            {"Unter den Linden 77", "Berlin, Germany", "DE"},
            {"Tverskaya Street 7", "Moscow, Russia", "RU"},
            {"Nevsky Prospect 28", "Saint Petersburg, Russia", "RU"},
    };

    public static PlacesClient createClient(Context context) {
        return request -> Tasks.forResult(new FindAutocompletePredictionsResponse(find(request)));
    }

    private static List<AutocompletePrediction> find(FindAutocompletePredictionsRequest request) {
        List<AutocompletePrediction> found = new ArrayList<>();
        String[] words = request.getQuery().toLowerCase(Locale.ROOT).trim().split("[\\s,]+");
        for (String[] address : ADDRESSES) {
            String text = (" " + address[0] + " " + address[1]).toLowerCase(Locale.ROOT).replace(",", " ");
            boolean matches = request.getCountry() == null || request.getCountry().equalsIgnoreCase(address[2]);
            for (String word : words) {
                matches &= text.contains(" " + word);
            }
            if (matches) {
                found.add(new AutocompletePrediction(address[0], address[1], words));
            }
        }
        return found;
    }
}
