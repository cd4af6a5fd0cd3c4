package com.fenmero.meadowlark2.controller;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import timber.log.Timber;

/**
 * Forwards each state string to onStateUpdate. Errors and completion are ignored.
 */
public class IHealthSyncPresenter$1 implements Observer {
    public final IHealthSyncPresenter presenter;

    public IHealthSyncPresenter$1(IHealthSyncPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void a()
    {
    }

    @Override
    public void b(Disposable disposable)
    {
    }

    @Override
    public void c(Object obj)
    {
        // Items must be Strings; anything else throws ClassCastException here.
        String newState = (String) obj;
        Timber.d.c("New state update received by IHealthSyncPresenter: " + newState);
        presenter.onStateUpdate(newState);
    }

    @Override
    public void onError(Throwable throwable)
    {
    }
}
