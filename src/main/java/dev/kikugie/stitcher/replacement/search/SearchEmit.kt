/*
 * One match found by a searcher; it writes its replacement into a builder and reports how much the
 * text grew.
 */
package dev.kikugie.stitcher.replacement.search

/**
 * A match of [data]'s keyword in text[start, end).
 */
interface SearchEmit<T : SearchData> {
    val data: T
    val start: Int
    val end: Int
    val length: Int get() = end - start

    /**
     * Applies the match to the [builder], whose text is shifted by [offset] from the searched one.
     *
     * @return the change in length, to add to the offset of the next match
     */
    fun apply(builder: StringBuilder, offset: Int): Int
}
