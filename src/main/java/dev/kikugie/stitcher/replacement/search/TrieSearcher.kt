/*
 * Builds an Aho-Corasick automaton from the payload keywords. The constructor first lays out a
 * trie of keyword characters, then a breadth-first pass links each state to the longest suffix of
 * its path that is also a trie path and merges that state's outputs. search walks the text once,
 * following those links when a character has no path, and emits every payload ending at each
 * index.
 */
package dev.kikugie.stitcher.replacement.search

import java.util.LinkedList

/**
 * Simple Trie implementation for
 * detecting several keyword occurrences at once.
 *
 * @param payloads Provide a [List] or a dynamically built collection of [Payload] to find.
 */
class TrieSearcher<T: SearchData>(payloads: Iterable<Payload<T>>): PatternSearcher<T> {
    /**
     * The root fails to itself so its lateinit link is set, and the loops that follow fail links
     * stop once they reach the root.
     */
    private val root: TrieState<T> = TrieState<T>().apply { fail = this }
    
    init {
        payloads.forEach { payload ->
            var current = root
            for (c in payload.keyword) {
                current = current.paths.getOrPut(c) { TrieState() }
            }
            current.outputs += payload
        }
        val queue = LinkedList(root.paths.values)
        root.paths.values.forEach { rootState ->
            rootState.fail = root
        }
        // Breadth-first order finishes every shallower state's fail link and merged outputs before
        // a deeper state reads them.
        while (queue.isNotEmpty()) {
            val currentState = queue.remove()
            currentState.paths.forEach { (c, state) ->
                queue.add(state)
                var traceState = currentState.fail
                while (traceState != root && traceState.paths[c] == null) {
                    traceState = traceState.fail
                }
                state.fail = traceState.paths[c] ?: root
                // With keywords "she" and "he", the "she" state then also emits "he".
                state.outputs += state.fail.outputs
            }
        }
    }
    
    override fun search(text: CharSequence, consumer: (SearchEmit<T>) -> Unit) {
        var state = root
        text.forEachIndexed { index, c ->
            state = nextState(state, c)
            processEmits(index, state.outputs, consumer)
        }
    }

    private fun processEmits(index: Int, payloads: List<Payload<T>>, handler: (SearchEmit<T>) -> Unit) = payloads.forEach {
        // index is the last matched character, so "ab" ending at index 4 gives the range 3 until
        // 5.
        handler(TrieEmit(it.data, index - it.keyword.length + 1, index + 1))
    }

    private fun nextState(state: TrieState<T>, c: Char): TrieState<T> {
        var traceState = state
        while (traceState.paths[c] == null && traceState != root)
            traceState = traceState.fail
        return traceState.paths[c] ?: root
    }
    
    /**
     * @param keyword The text to search for.
     * @param data A [SearchData] to return on match.
     */
    data class Payload<T>(val keyword: String, val data: T)
    
    private class TrieState<T> {
        val outputs: MutableList<Payload<T>> = mutableListOf()
        val paths: MutableMap<Char, TrieState<T>> = mutableMapOf()
        
        lateinit var fail: TrieState<T>
    }
    
    private data class TrieEmit<T : SearchData>(
        override val data: T,
        override val start: Int,
        override val end: Int,
    ): SearchEmit<T> {
        // Replaces the matched range, returning the resulting change in length
        override fun apply(builder: StringBuilder, offset: Int): Int {
            // offset shifts the stored range by the net length change of earlier edits; replacing
            // 3 characters with 5 returns 2.
            builder.replace(start + offset, end + offset, data.value)
            return data.value.length - length
        }
    }
}
