package app.lifecycle

import androidx.lifecycle.LifecycleOwner

/** A screen whose lifecycle bounds the observers it registers. */
interface LifecycleHost : LifecycleOwner
