/*
 * Forwards each error-action string from the controller's errorMessages to presenter.runAction,
 * which ignores it while the same action is still running. Completion, errors and the Disposable
 * are ignored.
 */
package com.fenmero.meadowlark2.controller;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class SyncErrorActionObserver implements Observer {
    public final IHealthSyncPresenter presenter;

    public SyncErrorActionObserver(IHealthSyncPresenter presenter) {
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
        String action = (String) obj;
        presenter.runAction(action);
    }

    @Override
    public void onError(Throwable throwable)
    {
    }
}
