// Stand-in for the Google Places SDK's autocomplete request (not served here); the stand-in's search reads the
// query, the country and the location bias.
package com.google.android.libraries.places.api.net;

import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.LocationBias;
import com.google.android.libraries.places.api.model.TypeFilter;

public class FindAutocompletePredictionsRequest {
    private final String query;
    private final String country;
    private final LocationBias locationBias;

    private FindAutocompletePredictionsRequest(String query, String country, LocationBias locationBias) {
        this.query = query;
        this.country = country;
        this.locationBias = locationBias;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getQuery() {
        return query;
    }

    public String getCountry() {
        return country;
    }

    public LocationBias getLocationBias() {
        return locationBias;
    }

    public static class Builder {
        private String query = "";
        private String country;
        private LocationBias locationBias;

        public Builder setLocationBias(LocationBias bias) {
            this.locationBias = bias;
            return this;
        }

        public Builder setCountry(String country) {
            this.country = country;
            return this;
        }

        /**
         * The filter is dropped here and never reaches the search, unlike the Places SDK, whose
         * request keeps it and narrows results by type.
         */
        public Builder setTypeFilter(TypeFilter filter) {
            return this;
        }

        /**
         * The token is dropped here too, while the Places SDK keeps it on the request to group
         * autocomplete calls into one session.
         */
        public Builder setSessionToken(AutocompleteSessionToken token) {
            return this;
        }

        public Builder setQuery(String query) {
            this.query = query;
            return this;
        }

        public FindAutocompletePredictionsRequest build() {
            return new FindAutocompletePredictionsRequest(query, country, locationBias);
        }
    }
}
