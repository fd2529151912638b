package com.cylavia.core.net.callback;

import android.content.Context;

import com.cylavia.core.ui.loader.LoaderDialog;
import com.cylavia.core.ui.loader.LoaderStyle;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hands a RESTClient call's outcome to its callbacks and closes the loader it showed.
 */
public final class RequestCallbacks implements Callback<String> {

    private final ISuccess SUCCESS;
    private final IError ERROR;
    private final IFail FAIL;
    private final IFinish FINISH;
    private final Context CONTEXT;
    private final LoaderStyle LOADER_STYLE;

    public RequestCallbacks(ISuccess success, IError error, IFail fail, IFinish finish, Context context, LoaderStyle loaderStyle) {
        this.SUCCESS = success;
        this.ERROR = error;
        this.FAIL = fail;
        this.FINISH = finish;
        this.CONTEXT = context;
        this.LOADER_STYLE = loaderStyle;
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        if (response.isSuccessful()) {
            if (call.isExecuted() && SUCCESS != null) {
                SUCCESS.onSuccess(response.body());
            }
        } else if (ERROR != null) {
            ERROR.onError(response.code(), response.message());
        }
        finish();
    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {
        if (FAIL != null) {
            FAIL.onFail();
        }
        finish();
    }

    private void finish() {
        if (CONTEXT != null && LOADER_STYLE != null) {
            LoaderDialog.stopLoading();
        }
        if (FINISH != null) {
            FINISH.onFinish();
        }
    }
}
