/*
 * Folds OkHttp's two callback outcomes into one onFinished call, passing a null response on
 * failure and a null exception on success.
 */
package org.dalvelor;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public abstract class CallbackAdapter implements Callback {

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        onFinished(call, response, null);
    }

    @Override
    public void onFailure(Call call, IOException e) {
        onFinished(call, null, e);
    }

    public abstract void onFinished(Call call, Response response, IOException e);

}
