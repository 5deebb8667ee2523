/*
 * Maps an input by kind: kinds 0 to 2 run the payload as a Function1 on the input. Any other kind
 * treats the payload as a RetryPolicy and the input as a failure, and returns a Flowable that
 * either waits before a retry or re-emits the error.
 */
package account.store;

import com.evsanor.pressreader.android.reading.seltanix.views.ArticleToolsBlock;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import app.util.FunctionBridge;
import app.retry.RetryPolicy;

import kotlin.jvm.functions.Function1;

public final class RetryFunction implements io.reactivex.functions.Function {
    public final int kind;
    public final Object payload;

    @Override
    public final Object apply(Object input) {
        switch (this.kind) {
            case 0:  return FunctionBridge.invokeChecked((Function1) payload, "$tmp0", input, "p0", input);
            case 1:  return FunctionBridge.invokeChecked((Function1) payload, "$tmp0", input, "p0", input);
            case 2:  ArticleToolsBlock.Companion companion = ArticleToolsBlock.Companion; 
                return FunctionBridge.invokeChecked((Function1) payload, "$tmp0", input, "p0", input);
            default: {
                RetryPolicy retryPolicy = (RetryPolicy) payload;
                Throwable throwable = (Throwable) input;
                // retry after a delay until the attempt limit is reached, then emit the error
                if (++retryPolicy.retryCount < retryPolicy.maxRetries) {
                    long delay = retryPolicy.retryDelayMillis;
                    TimeUnit unit = TimeUnit.MILLISECONDS;
                    int bufferSize = io.reactivex.Flowable.bufferSize();
                    io.reactivex.Scheduler scheduler = io.reactivex.schedulers.Schedulers.computation();
                    Objects.requireNonNull(unit, "unit is null");
                    Objects.requireNonNull(scheduler, "scheduler is null");
                    // A negative delay is clamped to zero, and the timer runs on the computation
                    // scheduler and emits once.
                    return io.reactivex.Flowable.timer(Math.max(0L, delay), unit, scheduler);
                }
                int bufferSize = io.reactivex.Flowable.bufferSize();
                Objects.requireNonNull(throwable, "throwable is null");
                return io.reactivex.Flowable.error(throwable);
            }
        }
    }

    public RetryFunction(Object object, int kind) {
        this.kind = kind;
        this.payload = object;
    }
}
