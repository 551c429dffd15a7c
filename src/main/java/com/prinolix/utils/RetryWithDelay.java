package com.prinolix.utils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Scheduler;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * Retry policy for retryWhen: resubscribes after a fixed delay until the retry limit is reached,
 * then passes the error along.
 *
 * Tip:
 * if we use one instance to retry twice, the second time the value {@linkplain RetryWithDelay#retryCount}
 * will not reset. Create a new instance to set retry when each observable make io request.
 */
public class RetryWithDelay implements Function<Observable<Throwable>, ObservableSource<?>> {
    /**
     * Max retry count
     */
    private final int maxRetries;
    /**
     * Delay before each retry
     */
    private final int retryDelayMillis;
    /**
     * Retries made so far
     */
    private int retryCount;

    /**
     * Default: retry up to 3 times with a delay of 3 seconds.
     *
     * @see RetryWithDelay#RetryWithDelay(int, int) (RetryWithDelay)
     */
    public RetryWithDelay() {
        // Defaults are 3 retries with 3000 ms between them.
        this(3, 3 * 1000);
    }

    /**
     * @param    maxRetries
     *     retry limit count
     * @param    retryDelayMillis
     *     time to wait before resubscribing.
     */
    public RetryWithDelay(int maxRetries, int retryDelayMillis) {
        // Neither value is validated. A negative delay is treated as zero when used, and
        // maxRetries of 0 or less means no retry.
        this.maxRetries = maxRetries;
        this.retryDelayMillis = retryDelayMillis;
    }

    @Override
    public ObservableSource<?> apply(Observable<Throwable> attempts) {
        return attempts
                .flatMap(new Function<Throwable, ObservableSource<?>>() {
                    @Override
                    public ObservableSource<?> apply(Throwable throwable) {
                        // The counter is incremented before the test. With maxRetries 3, errors 1
                        // to 3 are retried and error 4 is handed on. The counter is per instance
                        // and never resets.
                        if (++retryCount <= maxRetries) {
                            // When this Observable calls onError, re-subscribe to the source Observable
                            // after the delay.
                            long delay = retryDelayMillis;
                            TimeUnit unit = TimeUnit.MILLISECONDS;
                            Scheduler scheduler = Schedulers.computation();
                            Objects.requireNonNull(unit, "unit is null");
                            Objects.requireNonNull(scheduler, "scheduler is null");
                            // Math.max clamps a negative delay to 0.
                            return Observable.timer(Math.max(delay, 0L), unit, scheduler);
                        }
                        // Max retries hit. Just pass the error along.
                        Objects.requireNonNull(throwable, "throwable is null");
                        // The original throwable is handed on unchanged, so callers see the last
                        // failure.
                        return Observable.error(throwable);
                    }
                });
    }
}
