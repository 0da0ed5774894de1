/*
 * Checks that TrieSearcher reports every keyword occurrence, overlaps included. It also checks
 * that SearchEmitQueue keeps a non-overlapping set whose replacements, applied in order, rewrite
 * the text.
 */
package dev.kikugie.stitcher.replacement.search

import kotlin.test.Test
import kotlin.test.assertEquals

class SearchTest {
    private data class Word(override val value: String) : SearchData

    private fun searcher(vararg pairs: Pair<String, String>) =
        TrieSearcher(pairs.map { TrieSearcher.Payload(it.first, Word(it.second)) })

    private fun replace(text: String, vararg pairs: Pair<String, String>): String {
        val queue = SearchEmitQueue<Word>()
        searcher(*pairs).search(text) { queue.add(it) }
        val builder = StringBuilder(text)
        // Each apply returns the change in length, which shifts where the next match lands: in 'a
        // cat', a becomes the (+2), so cat at 2 is written at 4.
        queue.fold(0) { offset, emit -> offset + emit.apply(builder, offset) }
        return builder.toString()
    }

    private class Emit(override val start: Int, override val end: Int) : SearchEmit<Word> {
        override val data = Word("")
        override fun apply(builder: StringBuilder, offset: Int) = 0
        override fun toString() = "($start, $end)"
    }

    private fun queued(vararg emits: Emit) = SearchEmitQueue<Word>().apply { addAll(emits.toList()) }.toList().toString()

    @Test
    fun `searcher finds every keyword`() {
        val found = mutableListOf<String>()
        // In 'ushers', she covers 1 to 4 with he inside it, and hers runs from 2 to 6.
        searcher("he" to "HE", "she" to "SHE", "hers" to "HERS").search("ushers") { found += "${it.data.value} ${it.start} ${it.end}" }
        assertEquals(listOf("SHE 1 4", "HE 2 4", "HERS 2 6"), found)
    }

    @Test
    fun `queued matches replace the text`() {
        assertEquals("the dog", replace("a cat", "cat" to "dog", "a" to "the"))
        // Only she survives, since he and hers both overlap it, giving u + SHE + rs.
        assertEquals("uSHErs", replace("ushers", "he" to "HE", "she" to "SHE", "hers" to "HERS"))
        // ab and abc share start 0, and the longer abc wins.
        assertEquals("2", replace("abc", "ab" to "1", "abc" to "2"))
    }

    @Test
    fun `queue keeps matches apart`() {
        // Arriving by end: a later start is dropped for an earlier one it overlaps.
        assertEquals("[(0, 3)]", queued(Emit(0, 3), Emit(2, 4)))
        assertEquals("[(0, 2), (2, 4)]", queued(Emit(0, 2), Emit(2, 4)))
        // Arriving out of order: placed from the head, the earlier start and the longer match win.
        assertEquals("[(0, 1), (4, 6)]", queued(Emit(4, 6), Emit(0, 1)))
        // (2, 5) overlaps (1, 3), and (1, 2) loses to the longer (1, 3) at the same start.
        assertEquals("[(1, 3)]", queued(Emit(1, 3), Emit(2, 5), Emit(1, 2)))
        // (1, 4) overlaps both placed matches and is dropped.
        assertEquals("[(0, 2), (3, 6)]", queued(Emit(3, 6), Emit(0, 2), Emit(1, 4)))
        assertEquals("[(1, 4)]", queued(Emit(2, 5), Emit(1, 4)))
    }
}
