/*
 * Keeps search emits sorted by position so that no two ranges overlap. add chooses which way to
 * scan, and both scans settle clashes the same way. A stored emit with the same start is kept only
 * if it is strictly longer. Stored emits that start inside the new range are dropped, and a new
 * start that falls inside a stored range causes rejection.
 */
package dev.kikugie.stitcher.replacement.search

import java.util.LinkedList

/**
 * A queue of [SearchEmit] that does not allow two emits to intersect.
 */
@JvmInline
value class SearchEmitQueue<T : SearchData> private constructor(private val list: LinkedList<SearchEmit<T>>) : MutableCollection<SearchEmit<T>> by list {
    constructor() : this(LinkedList())

    /**
     * An emit that ends before the tail's end belongs earlier in the list and needs a forward
     * scan; otherwise only tail entries can clash with it.
     */
    override fun add(element: SearchEmit<T>) = when {
        list.isNotEmpty() && element.end < list.peekLast().end -> addFromStart(element)
        else -> addFromEnd(element)
    }
    
    private fun addFromEnd(emit: SearchEmit<T>): Boolean {
        while (list.isNotEmpty()) {
            val current = list.peekLast()
            if (current.start == emit.start) {
                if (current.end - current.start > emit.end - emit.start) return false
                list.removeLast()
            } else if (current.start >= emit.start) {
                list.removeLast()
            } else if (current.end <= emit.start) break
            else return false
        }
        return list.offer(emit)
    }

    private fun addFromStart(emit: SearchEmit<T>): Boolean {
        val iterator = list.listIterator()
        while (iterator.hasNext()) {
            val next = iterator.next()
            if (next.start < emit.start) {
                if (next.end > emit.start) return false
            } else if (next.start == emit.start) {
                if (next.end - next.start > emit.end - emit.start) return false
                iterator.remove()
            } else if (emit.end <= next.start) {
                iterator.previous()
                iterator.add(emit)
                return true
            } else iterator.remove()
        }
        iterator.add(emit)
        return true
    }

    /**
     * add runs before || is checked, so every element is tried; the result is true if any one was
     * stored.
     */
    override fun addAll(elements: Collection<SearchEmit<T>>) = elements.fold(false) { acc, it -> add(it) || acc }
}
