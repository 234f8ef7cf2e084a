/*
 * Lazily walks a GeneratorSequence: initial() supplies the first value, next(previous) supplies
 * each later one, and a null ends iteration; hasNext() and next() both compute on demand.
 */
package app.sequences

class SequenceIterator<T : Any>(val source: GeneratorSequence<T>) : Iterator<T> {

    var nextValue: T? = null
    var state = -2 // -2 for initial unknown, -1 for next unknown, 0 for done, 1 for continue

    fun computeNext() {
        nextValue = if (state == -2) source.initial() else source.next(nextValue!!)
        state = if (nextValue == null) 0 else 1
    }

    override fun hasNext(): Boolean {
        if (state < 0) {
            computeNext()
        }
        return state == 1
    }

    override fun next(): T {
        if (state < 0) {
            computeNext()
        }
        if (state == 0) {
            throw NoSuchElementException()
        }
        val result = nextValue as T
        // Marks the successor unknown, so it is computed from the value just returned.
        state = -1
        return result
    }
}
