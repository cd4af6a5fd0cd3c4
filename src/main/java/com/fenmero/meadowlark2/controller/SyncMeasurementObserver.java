/*
 * Wraps the event of each error-free measurement pair in a one-element list for
 * presenter.onEventsReceived. Pairs that carry an error, such as the one ScaleDeviceCallback emits
 * on connection status 2, are dropped.
 */
package com.fenmero.meadowlark2.controller;

import android.util.Pair;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import timber.log.Timber;

public class SyncMeasurementObserver implements Observer {
    public final IHealthSyncPresenter presenter;

    public SyncMeasurementObserver(IHealthSyncPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onComplete()
    {
    }

    @Override
    public void onSubscribe(Disposable disposable)
    {
    }

    @Override
    public void onNext(Object obj)
    {
        Pair data = (Pair) obj;
        Timber.d("Measurement data received");
        if (data.second == null)
        {
            ArrayList events = new ArrayList<>();
            events.add(data.first);
            presenter.onEventsReceived(events);
        }
    }

    @Override
    public void onError(Throwable throwable)
    {
    }
}
