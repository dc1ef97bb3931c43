package com.brideno.refactor.usecase.request;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * Base use case: builds its observable for the given parameter, runs it off the main thread and
 * delivers the results on the main thread until disposed.
 */
public abstract class RequestUseCase<T, P> {
    private final CompositeDisposable disposables = new CompositeDisposable();
    private P params;

    public abstract Observable<T> buildUseCaseObservable(P params);

    public void execute(DisposableObserver<T> observer, P params) {
        // Stored before the observable is built, so the cache keys are available while it builds.
        this.params = params;
        // Each execute adds a subscription; earlier ones keep running until dispose.
        disposables.add(buildUseCaseObservable(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(observer));
    }

    public void dispose() {
        // clear disposes everything but keeps the container usable, so execute can be called again
        // afterwards.
        disposables.clear();
    }

    /**
     * The parameter of the last execute (the request URL for the cached GET use cases), as
     * Volley would key the response itself.
     */
    protected String getNameCacheKey() {
        // Before any execute, or with a null parameter, the key is "null".
        return String.valueOf(params);
    }

    protected String getNameCacheKeyTemp() {
        // Key "x" becomes "x_temp".
        return getNameCacheKey() + "_temp";
    }
}
