package com.mibebex.presenter;

/**
 * Lifecycle of a presenter: started by its view, destroyed with it.
 */
public interface BasePresenter {

    void onStart();

    void onDestroy();
}
