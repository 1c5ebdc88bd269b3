/*
 * Contract for a presenter that attaches, detaches and checks its view.
 */
package com.callelia.beautycamp.base;

public interface BasePresenter<R> {

    void attachView(R view);

    void detachView();

    boolean isViewNull();
}
