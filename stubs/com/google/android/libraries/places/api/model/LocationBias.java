// Stand-in for the Google Places SDK's location bias (not served here): an area results near it are preferred in.
package com.google.android.libraries.places.api.model;

public interface LocationBias {
}
