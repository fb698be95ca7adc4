/*
 * A shared singleton whose invoke does nothing, used where a done listener is required but no
 * action is wanted.
 */
package app.download;

import callbacks.DoneListener;
import runtime.BaseCallback;

public final class NoOpCallback extends BaseCallback implements DoneListener {
    public static final NoOpCallback INSTANCE = new NoOpCallback();

    @Override
    public final void invoke() {
    }
}
