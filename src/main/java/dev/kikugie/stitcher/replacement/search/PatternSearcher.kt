/*
 * A searcher finds keyword matches in text and passes each one to a callback.
 */
package dev.kikugie.stitcher.replacement.search

interface PatternSearcher<T : SearchData> {
    /**
     * Hands every match in the [text] to the [consumer].
     */
    fun search(text: CharSequence, consumer: (SearchEmit<T>) -> Unit)
}
