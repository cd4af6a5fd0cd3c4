/*
 * Collects a postal address, with street suggestions from Google Places, and either sends it as an
 * order or hands it back to the caller. onCreate connects the street field to PredictionAdapter,
 * whose filter queries Places autocomplete as the user types. Tapping a suggestion fetches that
 * place's address components for PlaceFetchSuccessListener. The submit button reaches
 * submitAddress, which checks the required fields and then either POSTs a SubmitOrderRequest,
 * handled by the response and error consumers on the main thread, or finishes with the address as
 * the result.
 */
package com.fenmero.meadowlark2.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.fenmero.meadowlark2.R;
import com.fenmero.meadowlark2.model.requests.SubmitOrderRequest;
import com.fenmero.meadowlark2.server.ServerInterface;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import app.callbacks.AddressInputClickListener;
import app.callbacks.AddressInputErrorConsumer;
import app.callbacks.AddressInputResponseConsumer;
import app.callbacks.PlaceFetchSuccessListener;
import app.callbacks.PlaceLookupFailureListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import timber.log.Timber;

/**
 * Address form with Google Places suggestions for the street. Picking a suggestion fills the
 * street, city, state and zip code from the place's details.
 *
 * Extras: "showUserFields" also asks for name, email and phone; "url" and "orderCode" turn the
 * submit into an order POSTed to that url. Without a url the address is returned as RESULT_OK
 * with "result_text" (the address on one line) and "address_map" (its parts by key).
 */
public class AddressInputActivity extends MeadowlarkActivity {
    /**
     * Views found once in onCreate; submitAddress reads the text fields through text(), which
     * trims, so a field holding only spaces counts as empty.
     */
    public Toolbar toolbar;
    public View userFields;
    public EditText inputFirstName;
    public EditText inputLastName;
    public EditText inputEmail;
    public EditText inputPhone;
    public AutoCompleteTextView inputStreetAddress;
    public EditText inputUnitNumber;
    public EditText inputCity;
    public EditText inputState;
    public EditText inputZipcode;
    public ProgressBar progressBar;
    /**
     * True while an order is being sent, so a second tap does not send it twice.
     */
    public boolean submitting;
    /**
     * Created in onCreate after Places is initialized, and shared by the adapter's autocomplete
     * queries and the place fetch for a picked suggestion.
     */
    public PlacesClient placesClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_input);
        toolbar = findViewById(R.id.toolbar);
        userFields = findViewById(R.id.user_fields);
        inputFirstName = findViewById(R.id.input_first_name);
        inputLastName = findViewById(R.id.input_last_name);
        inputEmail = findViewById(R.id.input_email);
        inputPhone = findViewById(R.id.input_phone);
        inputStreetAddress = findViewById(R.id.input_street_address);
        inputUnitNumber = findViewById(R.id.input_unit_number);
        inputCity = findViewById(R.id.input_city);
        inputState = findViewById(R.id.input_state);
        inputZipcode = findViewById(R.id.input_zipcode);
        progressBar = findViewById(R.id.progress_bar);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.address_input_title);
        }
        // The extra defaults to false, so name, email and phone stay hidden unless asked for;
        // submitAddress reads this visibility, not the extra, to choose the required fields.
        userFields.setVisibility(getIntent().getBooleanExtra("showUserFields", false) ? View.VISIBLE : View.GONE);

        // Places is initialized only if it is not already initialized, so later visits reuse the
        // first setup; an empty key from getPlacesApiKey is passed as it stands.
        if (!Places.isInitialized()) {
            Places.initialize(getApplicationContext(), getPlacesApiKey());
        }
        placesClient = Places.createClient(this);
        // The click listener below captures this same adapter, so the tapped position indexes its
        // current predictions list.
        PredictionAdapter predictionAdapter = new PredictionAdapter(this, placesClient);
        inputStreetAddress.setAdapter(predictionAdapter);
        // Only ADDRESS_COMPONENTS is requested for the picked place; success goes to a
        // PlaceFetchSuccessListener given this activity, and failure goes to the shared
        // PlaceLookupFailureListener instance.
        inputStreetAddress.setOnItemClickListener((parent, view, position, id) ->
                placesClient.fetchPlace(FetchPlaceRequest.newInstance(predictionAdapter.predictions.get(position).getPlaceId(),
                                Collections.singletonList(Place.Field.ADDRESS_COMPONENTS)))
                        .addOnSuccessListener(new PlaceFetchSuccessListener(this))
                        .addOnFailureListener(PlaceLookupFailureListener.INSTANCE));

        findViewById(R.id.submit_button).setOnClickListener(new AddressInputClickListener(this));
    }

    /**
     * The Places key is a setting: the manifest's com.google.android.geo.API_KEY meta-data.
     */
    public final String getPlacesApiKey() {
        // A missing meta-data bundle, a missing key and an unknown package name all yield the
        // empty string rather than null.
        try {
            Bundle metaData = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData != null ? metaData.getString("com.google.android.geo.API_KEY", "") : "";
        } catch (PackageManager.NameNotFoundException e) {
            Timber.d(e);
            return "";
        }
    }

    /**
     * Checks that every shown field is filled, then either sends the order or returns the address.
     */
    public final void submitAddress() {
        // A tap while an order is in flight returns here without validating or sending again.
        if (submitting) {
            return;
        }
        boolean showUserFields = userFields.getVisibility() == View.VISIBLE;
        // User fields come first when shown, then street, city, state and zip; the unit number is
        // not in the list, so it may stay empty.
        List<EditText> required = new ArrayList<>();
        if (showUserFields) {
            Collections.addAll(required, inputFirstName, inputLastName, inputEmail, inputPhone);
        }
        Collections.addAll(required, inputStreetAddress, inputCity, inputState, inputZipcode);
        boolean complete = true;
        // The loop does not stop at the first gap, so every empty field gets its error at once;
        // for example, an empty city and an empty zip both show an error before the method
        // returns.
        for (EditText field : required) {
            if (text(field).isEmpty()) {
                field.setError(getString(R.string.error_empty_input));
                complete = false;
            }
        }
        if (!complete) {
            return;
        }

        // A url extra selects the order path; without one the address is returned to the caller.
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            // The flag and spinner are set before the request is sent, so taps during the call hit
            // the guard at the top.
            submitting = true;
            progressBar.setVisibility(View.VISIBLE);
            String orderCode = getIntent().getStringExtra("orderCode");
            // A missing orderCode becomes the empty string, hidden user fields are still read and
            // sent as their trimmed, possibly empty, text, and the country is fixed to US.
            SubmitOrderRequest request = new SubmitOrderRequest(orderCode != null ? orderCode : "",
                    text(inputFirstName), text(inputLastName), text(inputEmail), text(inputPhone),
                    text(inputStreetAddress), text(inputUnitNumber), text(inputCity), text(inputState),
                    text(inputZipcode), "US");
            // The request runs on an io thread, and both outcomes arrive on the main thread, where
            // the consumers may touch the views.
            ServerInterface.getServerInterface().submitOrder(url, request)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new AddressInputResponseConsumer(this), new AddressInputErrorConsumer(this));
        } else {
            HashMap<String, String> address = new HashMap<>();
            address.put("street", text(inputStreetAddress));
            address.put("street2", text(inputUnitNumber));
            address.put("city", text(inputCity));
            address.put("state", text(inputState));
            address.put("postalCode", text(inputZipcode));
            // Example: street 12 Oak St, unit 4B, city Salem, state OR, zip 97301 gives "12 Oak
            // St, 4B, Salem, OR 97301"; with no unit, the comma and unit are left out.
            String street = text(inputUnitNumber).isEmpty() ? text(inputStreetAddress)
                    : text(inputStreetAddress) + ", " + text(inputUnitNumber);
            String resultText = street + ", " + text(inputCity) + ", " + text(inputState) + " " + text(inputZipcode);
            // HashMap is Serializable, so the map travels in the result intent as a serializable
            // extra.
            setResult(Activity.RESULT_OK, new Intent().putExtra("result_text", resultText).putExtra("address_map", address));
            finish();
        }
    }

    /**
     * Trims leading and trailing whitespace, so validation and every value sent or returned ignore
     * surrounding spaces.
     */
    public static String text(EditText field) {
        return field.getText().toString().trim();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up leaves without a result.
        onBackPressed();
        return true;
    }

    @Override
    public CharSequence onCreateDescription() {
        return getString(R.string.analytics_address_input_screen);
    }

    /**
     * Street suggestions: each typed text is sent to Places autocomplete on the filter's worker
     * thread, and the returned predictions replace the shown ones.
     */
    public static class PredictionAdapter extends ArrayAdapter<String> {
        public final PlacesClient placesClient;
        /**
         * Replaced as a whole on each publish; getCount, getItem and the street field's click
         * listener all read it.
         */
        public List<AutocompletePrediction> predictions = new ArrayList<>();

        public PredictionAdapter(Context context, PlacesClient placesClient) {
            super(context, android.R.layout.simple_dropdown_item_1line);
            this.placesClient = placesClient;
        }

        @Override
        public int getCount() {
            return predictions.size();
        }

        @Override
        public String getItem(int position) {
            // A null style makes getFullText return the prediction's full text without
            // highlighting of the matched parts.
            return predictions.get(position).getFullText(null).toString();
        }

        @Override
        public Filter getFilter() {
            // AutoCompleteTextView runs performFiltering on a worker thread and publishResults on
            // the main thread.
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence constraint) {
                    FilterResults results = new FilterResults();
                    // A null constraint skips the query and returns empty results.
                    if (constraint != null) {
                        try {
                            // Tasks.await blocks the filter's worker thread until Places answers,
                            // so the response can be read synchronously here.
                            FindAutocompletePredictionsResponse response = Tasks.await(placesClient.findAutocompletePredictions(
                                    FindAutocompletePredictionsRequest.builder().setQuery(constraint.toString()).build()));
                            results.values = response.getAutocompletePredictions();
                            results.count = response.getAutocompletePredictions().size();
                        } catch (Exception e) {
                            // A failed lookup leaves the current suggestions.
                            Timber.d(e);
                        }
                    }
                    return results;
                }

                @Override
                @SuppressWarnings("unchecked")
                protected void publishResults(CharSequence constraint, FilterResults results) {
                    // Empty results carry null values, so a null constraint or a failed query
                    // keeps the previous predictions shown rather than clearing them.
                    if (results.values != null) {
                        predictions = (List<AutocompletePrediction>) results.values;
                        notifyDataSetChanged();
                    }
                }
            };
        }
    }
}
