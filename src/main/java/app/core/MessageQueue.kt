package app.core

/** First-in first-out queue of messages; when full, the oldest message makes room for the newest. */
class MessageQueue(private val capacity: Int = 256) {
    private val items = ArrayDeque<String>()

    fun enqueue(message: String) {
        if (items.size >= capacity) {
            items.removeFirst()
        }
        items.addLast(message)
    }

    // Removes and returns up to max messages, oldest first; max 0 takes none.
    fun take(max: Int): List<String> {
        val taken = ArrayList<String>()
        while (taken.size < max && items.isNotEmpty()) {
            taken.add(items.removeFirst())
        }
        return taken
    }

    fun clear() {
        items.clear()
    }
}
