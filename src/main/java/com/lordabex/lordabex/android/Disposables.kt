package com.lordabex.lordabex.android

import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

/**
 * Hands the subscription to the bag, so it is disposed together with the bag.
 */
fun Disposable.disposedWith(bag: CompositeDisposable) {
    bag.add(this)
}
