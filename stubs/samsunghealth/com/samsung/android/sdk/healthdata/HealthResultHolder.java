package com.samsung.android.sdk.healthdata;

/** Stand-in for the Samsung Health Data SDK's pending result: hands the result to the listener that is set. */
public interface HealthResultHolder<T extends HealthResultHolder.BaseResult> {
    void setResultListener(ResultListener<T> listener);

    interface ResultListener<T extends BaseResult> {
        void onResult(T result);
    }

    class BaseResult {
    }
}
