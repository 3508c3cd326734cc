// Stand-in for the RuStore billing client library (not served by Maven Central): only the members
// the game SDK calls. Every call returns a completed Task; in this build the store has no products
// and no purchases and answers "not paid".
package ru.rustore.sdk.core.tasks;

public interface OnCompleteListener<T> {
    void onSuccess(T result);

    void onFailure(Throwable throwable);
}
