/*
 * Keeps only a name and types; the short name of Places' AddressComponent is absent here.
 */
package com.google.android.libraries.places.api.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Stand-in for Places' AddressComponent (only Places 6.x is served): one named part of an address with its types ("route", "locality", ...). */
public final class AddressComponent {
    private final String name;
    private final List<String> types;

    private AddressComponent(Builder builder) {
        name = builder.name;
        types = Collections.unmodifiableList(new ArrayList<>(builder.types));
    }

    public static Builder builder(String name) {
        return new Builder(name);
    }

    public String getName() {
        return name;
    }

    public List<String> getTypes() {
        return types;
    }

    public static final class Builder {
        private final String name;
        private List<String> types = Collections.emptyList();

        private Builder(String name) {
            this.name = name;
        }

        public Builder setTypes(List<String> types) {
            this.types = types;
            return this;
        }

        public AddressComponent build() {
            return new AddressComponent(this);
        }
    }
}
