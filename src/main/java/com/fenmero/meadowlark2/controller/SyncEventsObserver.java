/*
 * Passes each list of synced events to presenter.onEventsReceived, on the main thread as bound in
 * subscribeToStreams. Completion and errors are dropped, so after an error no more lists arrive.
 */
package com.fenmero.meadowlark2.controller;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

import timber.log.Timber;

public class SyncEventsObserver implements Observer {
    public final IHealthSyncPresenter presenter;

    public SyncEventsObserver(IHealthSyncPresenter presenter) {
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
        List events = (List) obj;
        Timber.d("Synced data received");
        presenter.onEventsReceived(events);
    }

    @Override
    public void onError(Throwable throwable)
    {
    }
}
