// Stand-in for the one function of lifecycle-livedata-ktx 2.5.1 that the app calls (the artifact
// is not served where this project builds from); it hands on to Transformations.switchMap.
@file:JvmName("LiveDataSwitchMap")

package androidx.lifecycle

/** The LiveData of the latest source value's transform, as livedata-ktx's switchMap. */
fun <X, Y> LiveData<X>.switchMap(transform: (X) -> LiveData<Y>): LiveData<Y> =
    Transformations.switchMap(this) { transform(it) }
