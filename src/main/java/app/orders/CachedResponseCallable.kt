package app.orders

import app.account3.ResponseMapper
import app.request.ApiResponse
import app.request.ErrorResult
import app.request.SuccessResult
import java.util.concurrent.Callable

/** Maps a cached answer the way a fresh one is mapped; a cached error is thrown again. */
class CachedResponseCallable<T>(
    private val mapper: ResponseMapper<T>,
    private val response: ApiResponse
) : Callable<T> {
    override fun call(): T {
        val body = when (val result = response.result) {
            is SuccessResult -> result.body
            is ErrorResult -> throw result.error
        }
        return mapper.parse(body)
    }
}
