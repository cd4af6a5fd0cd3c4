/*
 * Once the billing client is set up, fetches the subscription purchase history and sends each
 * purchase's original JSON and signature to the server, one call per purchase. It reports the
 * combined result to a CompletableEmitter. Work proceeds only when setup and the history query
 * both return code 0 and the list is not null.
 */
package com.fenmero.meadowlark2.utility;

import android.util.Pair;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;

import io.reactivex.CompletableEmitter;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.rx.CompleteAction;
import app.rx.CompletableErrorHandler;
import app.rx.ServerCallMapper;

public final class BillingSetupListener implements BillingClientStateListener {
    public final BillingClient billingClient;
    public final CompletableEmitter emitter;

    public BillingSetupListener(BillingClient client, CompletableEmitter emitter) {
        this.billingClient = client;
        this.emitter = emitter;
    }

    public void onBillingSetupFinished(int responseCode) {
        if (responseCode == 0) {
            final BillingClient billingClient = this.billingClient;
            PurchaseHistoryResponseListener purchaseHistoryResponseListener = new PurchaseHistoryResponseListener() {
                @Override
                public void onPurchaseHistoryResponse(int responseCode, List<Purchase> list) {

                    if (responseCode == 0 && list != null) {
                        ArrayList purchaseData = new ArrayList();

                        Purchase purchase;
                        // The add sits in the loop's update clause, which runs after the body has
                        // assigned purchase. So each purchase is added exactly once, as a (JSON,
                        // signature) Pair.
                        for(Iterator iterator = list.iterator(); iterator.hasNext(); purchaseData.add(new Pair(purchase.getOriginalJson(), purchase.getSignature()))) {
                            purchase = (Purchase)iterator.next();
                        }

                        // ServerCallMapper turns each Pair into a Completable, and with
                        // delayErrors false the first failure cancels the rest. An empty history
                        // completes at once without any server call.
                        Observable.fromIterable(purchaseData).flatMapCompletable(ServerCallMapper.instance, false).subscribeOn(Schedulers.io()).subscribe(new CompleteAction(emitter), new CompletableErrorHandler(emitter));
                    }
                }
            };

            billingClient.queryPurchaseHistoryAsync("subs", purchaseHistoryResponseListener);
        }
    }
}
