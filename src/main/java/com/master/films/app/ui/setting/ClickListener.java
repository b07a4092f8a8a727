/*
 * Wraps a Kotlin no-argument function as an Android click listener, running that function on each
 * click and ignoring the clicked view.
 */
package com.master.films.app.ui.setting;

import android.view.View;

import kotlin.jvm.functions.Function0;

public final class ClickListener implements View.OnClickListener {
    public final Function0 action;

    public ClickListener(Function0 action) {
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        this.action.invoke();
    }
}
