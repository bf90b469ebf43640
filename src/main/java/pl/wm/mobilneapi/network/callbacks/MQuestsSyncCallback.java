/*
 * Adds nothing to MBaseCallback; callers implement onMSuccess and may override onMError.
 */
package pl.wm.mobilneapi.network.callbacks;

public abstract class MQuestsSyncCallback<T> extends MBaseCallback<T> {
}
