/*
 * Support screen contract: a Context, progress on and off, and success or failure given as a
 * status code or as a message.
 */
package ru.teldania.ui.settings.support.mvp.view;

import android.content.Context;

public interface ISupportView {

    Context getContext();

    void onShowProgress();

    void onHideProgress();

    void onSuccessResult();

    void onFailureResult(int status);

    void onFailureResult(String message);
}
