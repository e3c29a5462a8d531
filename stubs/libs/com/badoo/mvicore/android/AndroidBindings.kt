// Stand-in for MVICore's AndroidBindings: a place to bind a screen's parts for the life of its owner.
package com.badoo.mvicore.android

import androidx.lifecycle.LifecycleOwner
import com.badoo.mvicore.android.lifecycle.CreateDestroyBinderLifecycle
import com.badoo.mvicore.binder.Binder

abstract class AndroidBindings<T : Any>(lifecycleOwner: LifecycleOwner) {

    /** Its connections live from the owner's ON_CREATE to its ON_DESTROY. */
    protected val binder = Binder(CreateDestroyBinderLifecycle(lifecycleOwner.lifecycle))

    abstract fun setup(view: T)
}
