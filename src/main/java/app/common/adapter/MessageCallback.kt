package app.common.adapter

/** Told when a row of the list is clicked. */
interface MessageCallback<T> {
    fun onItemClick(item: T)
}
