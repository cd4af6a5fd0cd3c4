/*
 * Fills the address form from a fetched Google Places result. City, state and postal code are
 * written straight into their fields as matching components are found. Street number and route are
 * collected during the loop and joined afterwards, and focus then moves to the unit-number field.
 */
package app.callbacks;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.libraries.places.api.model.AddressComponent;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.fenmero.meadowlark2.activity.AddressInputActivity;

import java.util.List;
import java.util.Objects;

public final class PlaceFetchSuccessListener implements OnSuccessListener {
   public final AddressInputActivity activity;

   public PlaceFetchSuccessListener(AddressInputActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onSuccess(Object object) {
      FetchPlaceResponse response = (FetchPlaceResponse)object;
      Objects.requireNonNull(activity);
      String number = null;
      String route = null;

      // A component can carry several types, and each type is checked independently. If two
      // components share a type, the later one wins.
      for(AddressComponent component : response.getPlace().getAddressComponents().asList()) {
         List<String> types = component.getTypes();
         if (types.contains("street_number")) {
            number = component.getName();
         }

         if (types.contains("route")) {
            route = component.getName();
         }

         if (types.contains("locality")) {
            activity.inputCity.setText(component.getName());
         }

         if (types.contains("administrative_area_level_1")) {
            activity.inputState.setText(component.getName());
         }

         if (types.contains("postal_code")) {
            activity.inputZipcode.setText(component.getName());
         }
      }

      // For the street line, number and route give "12 Main St", number alone gives "12", and
      // route alone gives just the route. If neither is present, the field is set to null.
      if (number != null) {
         activity.inputStreetAddress.setText(route != null ? String.format("%s %s", number, route) : number);
      } else {
         activity.inputStreetAddress.setText(route);
      }

      activity.inputUnitNumber.requestFocus();
   }
}
