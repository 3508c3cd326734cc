// Stand-in for the RuStore billing client library (not served by Maven Central): only the members
// the game SDK calls. Every call returns a completed Task; in this build the store has no products
// and no purchases and answers "not paid".
package ru.rustore.sdk.core.tasks;

/** A completed task: addOnCompleteListener calls the listener at once on the calling thread. */
public final class Task<T> {
    private final T result;
    private final Throwable error;

    private Task(T result, Throwable error) {
        this.result = result;
        this.error = error;
    }

    public static <T> Task<T> success(T result) {
        return new Task<>(result, null);
    }

    public static <T> Task<T> failure(Throwable error) {
        return new Task<>(null, error);
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        if (error != null) {
            listener.onFailure(error);
        } else {
            listener.onSuccess(result);
        }
        return this;
    }
}
