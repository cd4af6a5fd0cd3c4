package com.fenmero.meadowlark2.utility;

import android.util.Pair;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.BillingClientImpl$4;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.util.BillingHelper;

import io.reactivex.CompletableEmitter;
import io.reactivex.internal.operators.observable.ObservableFromIterable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Executors;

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

    /**
     * Only response code 0 continues; any other code leaves the emitter untouched.
     */
    public void onBillingSetupFinished(int responseCode) {
        if (responseCode == 0) {
            final BillingClient billingClient = this.billingClient;
            PurchaseHistoryResponseListener purchaseHistoryResponseListener = new PurchaseHistoryResponseListener() {
                @Override
                public void onPurchaseHistoryResponse(int responseCode, List<Purchase> list) {

                    // A non-zero code or a null list leaves the emitter without a result.
                    if (responseCode == 0 && list != null) {
                        // Each pair is mapped through ServerCallMapper; the emitter completes or
                        // fails only through that chain.
                        ArrayList purchaseData = new ArrayList();

                        Purchase purchase;
                        // The add sits in the loop's update clause, so it runs after each next():
                        // one Pair per purchase, in list order.
                        for(Iterator iterator = list.iterator(); iterator.hasNext(); purchaseData.add(new Pair(purchase.a, purchase.b))) {
                            purchase = (Purchase)iterator.next();
                        }

                        (new ObservableFromIterable(purchaseData)).y(ServerCallMapper.INSTANCE, false).s(Schedulers.b).q(new CompleteAction(emitter), new CompletableErrorHandler(emitter));
                    }
                }
            };

            // query the subscription purchase history on the billing client's executor
            BillingClientImpl billingClientImpl = (BillingClientImpl) billingClient;
            if (!billingClientImpl.a()) {
                purchaseHistoryResponseListener.onPurchaseHistoryResponse(-1, null);
            }
            // Queries purchase history of type "subs" through the listener above.
            BillingClientImpl$4 historyTask = new BillingClientImpl$4(billingClientImpl, "subs", purchaseHistoryResponseListener);
            // The executor is created on first use and reused by later queries.
            if (billingClientImpl.h == null) {
                billingClientImpl.h = Executors.newFixedThreadPool(BillingHelper.a);
            }
            billingClientImpl.h.submit(historyTask);
        }
    }
}
