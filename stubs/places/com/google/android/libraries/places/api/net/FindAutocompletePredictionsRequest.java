/*
 * Keeps only the query; Places' filters, location bias and session token are absent.
 */
package com.google.android.libraries.places.api.net;

/** Stand-in for Places' FindAutocompletePredictionsRequest (only Places 6.x is served): the typed query. */
public final class FindAutocompletePredictionsRequest {
    private final String query;

    private FindAutocompletePredictionsRequest(Builder builder) {
        query = builder.query;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getQuery() {
        return query;
    }

    public static final class Builder {
        private String query;

        private Builder() {
        }

        public Builder setQuery(String query) {
            this.query = query;
            return this;
        }

        public FindAutocompletePredictionsRequest build() {
            return new FindAutocompletePredictionsRequest(this);
        }
    }
}
