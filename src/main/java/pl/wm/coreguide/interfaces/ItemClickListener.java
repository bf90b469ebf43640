package pl.wm.coreguide.interfaces;

public interface ItemClickListener<T> {
    void onItemClicked(T item);
}
