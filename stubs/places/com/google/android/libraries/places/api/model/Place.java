package com.google.android.libraries.places.api.model;

/** Stand-in for Places' Place (only Places 6.x is served): the place details the app reads, its address parts. */
public final class Place {
    private final AddressComponents addressComponents;

    private Place(Builder builder) {
        addressComponents = builder.addressComponents;
    }

    public static Builder builder() {
        return new Builder();
    }

    public AddressComponents getAddressComponents() {
        return addressComponents;
    }

    /** The place details a fetch can ask for. */
    public enum Field {
        ADDRESS_COMPONENTS
    }

    public static final class Builder {
        private AddressComponents addressComponents;

        private Builder() {
        }

        public Builder setAddressComponents(AddressComponents addressComponents) {
            this.addressComponents = addressComponents;
            return this;
        }

        public Place build() {
            return new Place(this);
        }
    }
}
