/*
 * Hands each state string from the controller's stateChanges to presenter.onStateUpdate and
 * ignores its boolean result. Errors and completion do nothing, so once the stream fails no
 * further states arrive.
 */
package com.fenmero.meadowlark2.controller;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import timber.log.Timber;

public class SyncStateObserver implements Observer {
    public final IHealthSyncPresenter presenter;

    public SyncStateObserver(IHealthSyncPresenter presenter) {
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
        String newState = (String) obj;
        Timber.d("New state update received by IHealthSyncPresenter: " + newState);
        presenter.onStateUpdate(newState);
    }

    @Override
    public void onError(Throwable throwable)
    {
    }
}
