/*
 * Callback through which an adapter hands a tapped item of type T to its owner.
 */
package pl.wm.parkgoraswanny.multimedia;

public interface OnItemClickListener<T> {

    void onItemClick(T item);

}
