/*
 * Feeds place-address suggestions to an autocomplete text field. When the field filters,
 * performFiltering runs on the filter's background thread and makes a blocking call to the places
 * client, restricted to addresses and narrowed by the public country and location-bias fields.
 * publishResults then stores the predictions that getCount, getItem and getView read. One session
 * token is shared by all queries until consumeSessionToken hands it out and starts a new session.
 * Choosing a suggestion turns it into "primary , secondary" text and records the primary part's
 * length.
 */
package com.mirotra.customer.core.profile.adapters;

import android.content.Context;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.LocationBias;
import com.google.android.libraries.places.api.model.TypeFilter;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.mirotra.customer.core.common.helpers.Logger;
import com.mirotra.customer.core.common.utils.ResourceUtils;
import com.yumasoft.ypos.pizzaexpress.customer.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class PlaceAutocompleteAdapter extends ArrayAdapter<AutocompletePrediction> implements Filterable {

    private static final String TAG = "PlaceAutocompleteAdapter";
    private static final CharacterStyle boldStyle = new StyleSpan(android.graphics.Typeface.BOLD);

    private List<AutocompletePrediction> predictions;
    private PlacesClient placesClient;
    private AutocompleteSessionToken sessionToken;

    /**
     * Read on each request, so a change affects only later queries. A null value adds no
     * restriction to the request.
     */
    public LocationBias locationBias;
    public String country;
    /**
     * Set when a prediction is converted to text; it stays 0 until then.
     */
    private int primaryTextLength;

    public PlaceAutocompleteAdapter(Context context, PlacesClient placesClient) {
        super(context, android.R.layout.simple_expandable_list_item_2, android.R.id.text1);
        this.placesClient = placesClient;
        sessionToken = AutocompleteSessionToken.newInstance();
    }

    private List<AutocompletePrediction> fetchPredictions(CharSequence constraint) {
        Logger.debug(TAG, "Starting autocomplete query for: " + constraint);

        // Use the builder to create a FindAutocompletePredictionsRequest.
        FindAutocompletePredictionsRequest request = FindAutocompletePredictionsRequest.builder()
                .setLocationBias(locationBias)
                .setCountry(country)
                .setTypeFilter(TypeFilter.ADDRESS)
                .setSessionToken(sessionToken)
                .setQuery(constraint.toString())
                .build();

        // The query is asynchronous. It is awaited below, which blocks the filter thread rather
        // than the UI thread.
        Task<FindAutocompletePredictionsResponse> predictionFuture = placesClient.findAutocompletePredictions(request);

        List<AutocompletePrediction> filterData = null;

        // Wait for predictions, limit the result to 60s.
        Throwable error = null;
        try {
            // Await failures are only recorded here. Whether the query succeeded is judged by the
            // task's own state below, so a timeout leaves the task unfinished and not successful.
            Tasks.await(predictionFuture, 60, TimeUnit.SECONDS);
        } catch (ExecutionException | InterruptedException | TimeoutException e) {
            error = e;
        }

        if (predictionFuture.isSuccessful()) {
            FindAutocompletePredictionsResponse findAutocompletePredictionsResponse = predictionFuture.getResult();
            if (findAutocompletePredictionsResponse != null) {
                filterData = findAutocompletePredictionsResponse.getAutocompletePredictions();
            }

            Logger.debug(TAG, "Query completed. Received " + (filterData != null ? filterData.size() : 0) + " predictions.");
        } else {
            String msg = ResourceUtils.getString(R.string.all_error_title_predictions);
            Exception e = predictionFuture.getException();
            if (e != null) {
                msg += "\n" + e;
            }
            // The await error is added only if it is not just the wrapper of the task's exception.
            // An ExecutionException caused by e adds nothing, while a timeout with no task
            // exception adds the timeout.
            if (error != null && (e == null || e != error.getCause())) {
                msg += "\n" + error;
            }
            Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
            Logger.error(TAG, msg);
            filterData = null;
        }
        // Null means failure or an empty response. The filter reports both as zero results.
        return filterData;
    }

    /**
     * Returns the token for the session so far, and the next query then starts a new session.
     */
    public AutocompleteSessionToken consumeSessionToken() {
        AutocompleteSessionToken token = sessionToken;
        sessionToken = AutocompleteSessionToken.newInstance();
        return token;
    }

    @Override
    public AutocompletePrediction getItem(int position) {
        // Out-of-range positions, or no predictions yet, give null. getView then leaves the row as
        // the base adapter built it.
        return predictions != null && position < predictions.size() && position >= 0 ? predictions.get(position) : null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        AutocompletePrediction item = getItem(position);
        if (item != null) {
            TextView text1 = view.findViewById(android.R.id.text1);
            TextView text2 = view.findViewById(android.R.id.text2);
            text1.setText(item.getPrimaryText(boldStyle));
            text2.setText(item.getSecondaryText(boldStyle));
        }
        return view;
    }

    public int getPrimaryTextLength() {
        return primaryTextLength;
    }

    @Override
    public int getCount() {
        return predictions != null ? predictions.size() : 0;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            public CharSequence convertResultToString(Object resultValue) {
                if (resultValue instanceof AutocompletePrediction) {
                    AutocompletePrediction prediction = (AutocompletePrediction) resultValue;
                    // For a primary text of "12 Main St" (10 characters) this stores 11. The
                    // returned text is "12 Main St , Springfield".
                    PlaceAutocompleteAdapter.this.primaryTextLength = prediction.getPrimaryText(null).length() + 1;
                    return prediction.getPrimaryText(null) + " , " + prediction.getSecondaryText(null);
                } else {
                    return super.convertResultToString(resultValue);
                }
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();

                // Skip the autocomplete query if no constraints are given.
                List<AutocompletePrediction> filterData = new ArrayList<>();
                // A null constraint skips the network and reports an empty list with count 0.
                if (constraint != null) {
                    // Query the autocomplete API for the (constraint) search string.
                    filterData = fetchPredictions(constraint);
                }

                results.values = filterData;
                if (filterData != null) {
                    results.count = filterData.size();
                } else {
                    results.count = 0;
                }

                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // With zero results the predictions field keeps its previous list, and only the
                // list is invalidated.
                if (results != null && results.count > 0) {
                    predictions = (List<AutocompletePrediction>) results.values;
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }
}
