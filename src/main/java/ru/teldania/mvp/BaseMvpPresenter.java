/*
 * Presenter lifecycle contract: onCreate receives the view, then onDestroy follows.
 */
package ru.teldania.mvp;

public interface BaseMvpPresenter {
    void onCreate(BaseMvpView baseMvpView);

    void onDestroy();
}
