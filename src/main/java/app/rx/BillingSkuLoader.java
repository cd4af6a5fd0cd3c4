/*
 * Queries subscription details for the configured SKU ids from a bound in-app billing service,
 * then unbinds the paired connection. Each JSON entry of DETAILS_LIST becomes a BillingItemInfo
 * keyed by product id. A failed call, a non-zero response code or a missing list yields an empty
 * map.
 */
package app.rx;

import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.ArrayMap;
import android.util.Pair;

import com.android.vending.billing.IInAppBillingService;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fenmero.meadowlark2.model.BillingItemInfo;
import com.fenmero.meadowlark2.server.ServerInterface;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * Makes a blocking call to getSkuDetails and maps the result by product id.
 */
public final class BillingSkuLoader implements Function<Pair<IInAppBillingService, ServiceConnection>, Map<String, BillingItemInfo>> {
    public final ArrayList skus;
    public final Context context;

    public BillingSkuLoader(ArrayList skus, Context context) {
        this.skus = skus;
        this.context = context;
    }

    @Override public Map<String, BillingItemInfo> apply(Pair<IInAppBillingService, ServiceConnection> pair) {
        Bundle skuDetails = null;
        try {
            Bundle query = new Bundle();
            query.putStringArrayList("ITEM_ID_LIST", skus);
            // The first argument selects billing API version 3, and "subs" limits the query to
            // subscriptions.
            skuDetails = pair.first.getSkuDetails(3, "com.fenmero.meadowlark2", "subs", query);
        } catch (RemoteException e) {
            Timber.d(e);
        } finally {
            // Unbinding in finally releases the service even when the remote call throws, so
            // pair.second must still be bound when apply runs.
            context.unbindService(pair.second);
        }
        Map<String, BillingItemInfo> mappedList;
        // A missing RESPONSE_CODE reads as -1, so only an explicit 0 counts as success.
        if (skuDetails != null && skuDetails.getInt("RESPONSE_CODE", -1) == 0) {
            List<String> sets = skuDetails.getStringArrayList("DETAILS_LIST");
            if (sets != null) {
                ObjectMapper objectMapper = ServerInterface.getObjectMapper();
                mappedList = new ArrayMap<>();
                for (String item : sets) {
                    try {
                        BillingItemInfo billingItem = objectMapper.readValue(item, BillingItemInfo.class);
                        // An entry that fails to parse is logged and skipped; two entries with the
                        // same product id leave the later one in the map.
                        mappedList.put(billingItem.getProductId(), billingItem);
                    } catch (Exception e) {
                        Timber.d(e);
                    }
                }
                return mappedList;
            }
        }
        return Collections.emptyMap();
    }
}
