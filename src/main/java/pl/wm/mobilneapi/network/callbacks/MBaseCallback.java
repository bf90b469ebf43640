package pl.wm.mobilneapi.network.callbacks;

import pl.wm.mobilneapi.network.callbacks.wrapers.MBase;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hands a good answer to onMSuccess, and an error answer or a failed call to onMError with its
 * message.
 */
public abstract class MBaseCallback<T> implements Callback<T> {

    /**
     * Called only for a 2xx answer with a non-null body, and, if the body is an MBase, only when
     * success is true.
     */
    protected abstract void onMSuccess(T t);

    /**
     * Errors are ignored unless this is overridden.
     */
    public void onMError(String error) {
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        T body = response.body();
        if (!response.isSuccessful() || body == null) {
            // For example "HTTP 500 Internal Server Error". An empty 2xx body ends up here too.
            onMError("HTTP " + response.code() + " " + response.message());
        } else if (body instanceof MBase && !((MBase) body).isSuccess()) {
            // May be null when the answer gives no error text.
            onMError(((MBase) body).error);
        } else {
            onMSuccess(body);
        }
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        // getMessage() can be null.
        onMError(t.getMessage());
    }
}
