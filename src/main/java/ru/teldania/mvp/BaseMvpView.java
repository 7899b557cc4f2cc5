package ru.teldania.mvp;

import android.content.Context;

/**
 * Minimal view contract. Presenters reach Android services only through getContext.
 */
public interface BaseMvpView {
    /**
     * Basic context
     *
     * @return current Context of view
     */
    Context getContext();
}
