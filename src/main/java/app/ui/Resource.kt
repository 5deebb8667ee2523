/*
 * A load state (idle, loading, success or error) that carries optional data and an isCached flag.
 * The builder methods carry the current data and cache flag into the next state by default.
 * Extension helpers test a state's kind, and they merge two states into one state holding a Pair.
 */
package app.ui

import app.util.Quadruple

sealed class Resource<T>(val isCached: Boolean) {

	/** The data the state carries; IdleState carries none. */
	open val data: T?
		get() = null

	/** Same as data. */
	@JvmName("getDataValue")
	fun getData(): T? = data

	/**
	 * IdleState, and any subclass not listed, gives null.
	 */
	fun dataOrNull(): T? {
		return when (this) {
			is SuccessState -> data
			is LoadingState -> data
			is ErrorState -> data
			else -> null
		}
	}

	fun success(data: T, isCached: Boolean = this.isCached): SuccessState<T> {
		return SuccessState(data, isCached)
	}

	/**
	 * Defaults keep the previous data, so a success moving to loading still shows its old data.
	 */
	fun loading(data: T? = dataOrNull(), isCached: Boolean = this.isCached): LoadingState<T> {
		return LoadingState(data, isCached)
	}

	fun error(message: String, isFatal: Boolean, data: T? = dataOrNull(), isCached: Boolean = this.isCached): ErrorState<T> {
		return ErrorState(message, isFatal, data, isCached)
	}

	class IdleState<T> : Resource<T>(false)

	open class SuccessState<T>(override val data: T, isCached: Boolean) : Resource<T>(isCached)

	/** A success as the book store keeps its loaded states. */
	class Loaded<T>(data: T, isCached: Boolean) : SuccessState<T>(data, isCached)

	class ErrorState<T>(var message: String, val isFatal: Boolean, override val data: T? = null, isCached: Boolean = false) : Resource<T>(isCached)

	class LoadingState<T>(override val data: T? = null, isCached: Boolean = false) : Resource<T>(isCached)

	/**
	 * A SuccessState given a null value becomes a fatal "Data is null" error with isCached false.
	 * A Loaded maps to a plain SuccessState.
	 */
	fun <R> map(value: R): Resource<R> {
		return if (this is IdleState) IdleState()
		else if (this is SuccessState) {
			if (value != null) SuccessState<R>(value, isCached)
			else ErrorState("Data is null", true)
		} else if (this is LoadingState) LoadingState<R>(value, isCached)
		else (this as ErrorState).let { ErrorState<R>(it.message, it.isFatal, value, isCached) }
	}
}

/**
 * Idle beats loading, which beats error. Example: Loading(a) with Error(b) gives Loading(Pair(a,
 * b)). A combined success is never cached.
 */
infix fun <T, D> Resource<T?>.combine(res2: Resource<D?>): Resource<Pair<T?, D?>> {
	return when {
		this is Resource.IdleState || res2 is Resource.IdleState -> Resource.IdleState<Pair<T?, D?>>()
		isLoading || res2.isLoading -> Resource.LoadingState(zip(res2))
		isError || res2.isError -> Resource.ErrorState(getMessage(res2), isFatal(res2), zip(res2))
		else -> Resource.SuccessState(zip(res2), false)
	}
}

fun <T> Resource<T>?.getData(): T? {
	return when (this) {
		is Resource.SuccessState -> data
		is Resource.LoadingState -> data
		is Resource.ErrorState -> data
		else -> null
	}
}

inline val <T> Resource<T>?.hasData
		get() = getData() != null

inline val <T> Resource<T>?.isError
		get() = this is Resource.ErrorState

inline val <T> Resource<T>?.isSuccess
		get() = this is Resource.SuccessState

/**
 * True for success and error, but not for loading, idle or null.
 */
inline val Resource<*>?.hasResult
		get() = when (this) {
			is Resource.SuccessState,
			is Resource.ErrorState -> true
			else -> false
		}

inline val <T> Resource<T>?.isLoading
		get() = this is Resource.LoadingState

/**
 * True for a non-null IdleState or ErrorState.
 */
inline val <T> Resource<T>?.isIdle
		get() = this != null && (this is Resource.SuccessState || this is Resource.LoadingState).not()

inline val <T> Resource<T>?.isEmpty
		get() = this == null || this is Resource.IdleState<T>

/**
 * The receiver's error message wins over res2's. An empty string means neither state is an error.
 */
infix fun <D, T> Resource<T?>.getMessage(res2: Resource<D?>): String {
	return when {
		isError -> (this as Resource.ErrorState).message
		res2.isError -> (res2 as Resource.ErrorState).message
		else -> ""
	}
}

infix fun <D, T> Resource<T?>.isFatal(res2: Resource<D?>): Boolean {
	return when {
		isError -> (this as Resource.ErrorState).isFatal
		res2.isError -> (res2 as Resource.ErrorState).isFatal
		else -> false
	}
}

fun <D, T> Resource<T?>.zip(res2: Resource<D?>): Pair<T?, D?> {
	return Pair(this.getData(), res2.getData())
}

fun <D, T, P, A> Resource<T?>.zip(res2: Resource<D?>, res3: Resource<P?>, res4: Resource<A?>): Quadruple<T?, D?, P?, A?> {
	return Quadruple(this.getData(), res2.getData(), res3.getData(), res4.getData())
}

/**
 * A null receiver gives an empty, uncached loading state.
 */
fun <T> Resource<T>?.toLoading(): Resource.LoadingState<T> {
	return this?.loading() ?: Resource.LoadingState<T>()
}
