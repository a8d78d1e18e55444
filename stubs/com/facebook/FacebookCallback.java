// Stand-in for the Facebook SDK's FacebookCallback, not the real library: how a Facebook call
// reports its outcome.
package com.facebook;

public interface FacebookCallback<RESULT> {

    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
