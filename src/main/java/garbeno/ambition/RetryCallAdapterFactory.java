/*
 * Adds retries to web API calls through Retrofit's adapter chain. get picks out methods that carry
 * @Retry and wraps the next adapter, so each call it builds is a RetryingCall. A RetryingCall
 * keeps the call in use in current and swaps in a clone after each failure with no response, for
 * both execute and enqueue. HTTP error responses reach the caller at once and are not retried.
 */
package garbeno.ambition;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.Request;
import okio.Timeout;
import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Call adapter factory for the web API. A method annotated with @Retry has its failed requests
 * (no response: timeouts, refused connections) sent again, up to max() more times, before the
 * failure is reported. Methods without @Retry are left to the next adapter unchanged.
 */
public class RetryCallAdapterFactory extends CallAdapter.Factory {

    public static RetryCallAdapterFactory create() {
        return new RetryCallAdapterFactory();
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        Retry retry = null;
        for (Annotation annotation : annotations) {
            if (annotation instanceof Retry) {
                retry = (Retry) annotation;
                break;
            }
        }
        // Returning null lets Retrofit try the next factory for methods without @Retry.
        if (retry == null) return null;

        final int maxRetries = retry.max();
        // nextCallAdapter skips this factory, so the delegate is the adapter that would have been
        // used without retries.
        @SuppressWarnings("unchecked")
        final CallAdapter<Object, Object> delegate =
                (CallAdapter<Object, Object>) retrofit.nextCallAdapter(this, returnType, annotations);
        return new CallAdapter<Object, Object>() {
            @Override
            public Type responseType() {
                return delegate.responseType();
            }

            @Override
            public Object adapt(Call<Object> call) {
                return delegate.adapt(new RetryingCall<>(call, maxRetries));
            }
        };
    }

    private static final class RetryingCall<T> implements Call<T> {
        /**
         * original is kept so that clone() always starts from a fresh copy of the first call,
         * whichever retry is running.
         */
        private final Call<T> original;
        private final int maxRetries;
        /**
         * A Retrofit call can run only once, so each retry needs a clone here.
         */
        private Call<T> current;

        RetryingCall(Call<T> original, int maxRetries) {
            this.original = original;
            this.maxRetries = maxRetries;
            this.current = original;
        }

        @Override
        public Response<T> execute() throws IOException {
            int attempt = 0;
            while (true) {
                try {
                    return current.execute();
                } catch (IOException ex) {
                    // With max() = 2 the attempts counted 0 and 1 are retried and the third
                    // failure is thrown: three tries in all. A cancelled call is never retried.
                    if (attempt++ >= maxRetries || current.isCanceled()) throw ex;
                    current = current.clone();
                }
            }
        }

        @Override
        public void enqueue(final Callback<T> callback) {
            enqueue(callback, 0);
        }

        private void enqueue(final Callback<T> callback, final int attempt) {
            current.enqueue(new Callback<T>() {
                @Override
                public void onResponse(Call<T> call, Response<T> response) {
                    // Every response, successful or not, goes to the caller, which receives this
                    // wrapper rather than the inner call.
                    callback.onResponse(RetryingCall.this, response);
                }

                @Override
                public void onFailure(Call<T> call, Throwable t) {
                    // attempt counts the retries already made; a cancel made through the wrapper
                    // reaches the failing call, so it stops the retries.
                    if (attempt < maxRetries && !call.isCanceled()) {
                        current = call.clone();
                        enqueue(callback, attempt + 1);
                    } else {
                        callback.onFailure(RetryingCall.this, t);
                    }
                }
            });
        }

        @Override
        public boolean isExecuted() {
            return current.isExecuted();
        }

        @Override
        public void cancel() {
            current.cancel();
        }

        @Override
        public boolean isCanceled() {
            return current.isCanceled();
        }

        @Override
        public Call<T> clone() {
            // A clone gets no retry state from this call: it has its own current call and, on
            // enqueue, starts counting retries from zero.
            return new RetryingCall<>(original.clone(), maxRetries);
        }

        @Override
        public Request request() {
            return current.request();
        }

        @Override
        public Timeout timeout() {
            return current.timeout();
        }
    }
}
