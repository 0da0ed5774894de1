/*
 * Collects string replacements and merges them into mutable stubs, so that chained pairs or pairs
 * sharing a target become one entry. `add` checks a replacement first. It then merges each of its
 * sources separately into the first stub that has an equal identifier and an equal tag set, and
 * creates a new stub when none accepts it. Cycles and conflicting substitutions return a
 * `ProblemReport` instead of being merged. `build` turns the current stubs into
 * `StringReplacement` objects.
 */
package dev.kikugie.stitcher.replacement

import dev.kikugie.stitcher.issue.ProblemReport

class StringReplacementBuilder() : ReplacementBuilder<StringReplacement> {
    /**
     * Working copy of a replacement: `target` is a var because merging a chain rewrites it, and
     * `sources` grows as pairs join.
     */
    private data class StringReplacementStub(
        var target: String,
        val sources: MutableSet<String>,
        val identifier: String?,
        val tags: Set<Replacement.Tag>,
    ) {
        constructor(
            target: String,
            source: String,
            identifier: String? = null,
            tags: Set<Replacement.Tag> = emptySet()
        ) : this(
            target,
            mutableSetOf(source),
            identifier,
            tags
        )

        fun build(): StringReplacement = StringReplacement(target, sources, identifier, tags)
    }

    private val stubs: MutableList<StringReplacementStub> = mutableListOf()

    public constructor(entries: Iterable<StringReplacement>) : this() {
        // Entries are copied as they are, without the checks or merging that `add` applies.
        // `toMutableSet` gives each stub its own sources set.
        for (entry in entries) stubs.add(StringReplacementStub(entry.target, entry.sources.toMutableSet(), entry.identifier, entry.tags))
    }

    override fun build(): List<StringReplacement> = stubs.map { it.build() }

    /**
     * Returns the first report and stops. Sources merged before a failing source stay in the
     * stubs.
     */
    override fun add(replacement: StringReplacement): ProblemReport? {
        if (replacement.sources.any { it.isEmpty() }) return invalidSourceReport()
        if (replacement.target.isEmpty()) return invalidTargetReport()
        if (replacement.identifier != null && !IDENTIFIER_REGEX.matches(replacement.identifier)) return invalidIdentifierReport(
            replacement.identifier
        )

        for (source in replacement.sources) merge(
            replacement.target,
            source,
            replacement.identifier,
            replacement.tags
        )?.let { return it }
        return null
    }

    private fun merge(
        target: String,
        source: String,
        identifier: String?,
        tags: Set<Replacement.Tag>,
    ): ProblemReport? {
        var merged = false
        // Equal sizes plus `containsAll` compare the two tag sets as sets, regardless of order.
        for (stub in stubs.asSequence().filter {
            it.identifier == identifier
                    && it.tags.size == tags.size
                    && it.tags.containsAll(tags)
        }) {
            // A report ends the search, and a successful merge stops it at the first matching
            // stub.
            val (result, report) = tryMerge(stub, target, source)
            if (report != null) return report
            if (result) {
                merged = true
                break
            }
        }
        // No stub of this identifier and tag set accepted the pair, so it starts its own stub.
        if (!merged) stubs.add(StringReplacementStub(target, source, identifier, tags))
        return null
    }

    // Returns whether the new pair was merged into the stub, and a report if the merge is not allowed.
    private fun tryMerge(
        stub: StringReplacementStub,
        newTarget: String,
        newSource: String,
    ): Pair<Boolean, ProblemReport?> = when {
        // Example: stub ['a'] -> 'b' plus 'b' -> 'c' becomes ['a', 'b'] -> 'c'. Adding 'b' -> 'a'
        // instead would map 'a' back to itself, so it is reported as a cycle.
        newSource == stub.target -> if (stub.sources.contains(newTarget)) Pair(
            false,
            cyclicalReplacementReport(stub, newSource, newTarget)
        )
        else {
            stub.sources.add(newSource)
            stub.target = newTarget
            Pair(true, null)
        }
        // Example: stub ['a'] -> 'b' plus 'x' -> 'b' gives ['a', 'x'] -> 'b'. Plus 'x' -> 'a', it
        // also gives ['a', 'x'] -> 'b', so 'x' reaches the final target directly.
        newTarget == stub.target || stub.sources.contains(newTarget) -> {
            stub.sources.add(newSource)
            Pair(true, null)
        }
        // Example: stub ['a'] -> 'b' plus 'a' -> 'c' would give 'a' two targets.
        stub.sources.contains(newSource) -> Pair(
            false,
            ambiguousReplacementReport(stub, newSource, newTarget)
        )
        else -> Pair(false, null)
    }

    /**
     * Example: target 'c' with sources a, b yields "['a', 'b'] -> 'c'".
     */
    private fun descriptor(target: String, sources: Iterable<String>) = sources.joinToString(
        prefix = "[",
        separator = ", ",
        postfix = "]",
        transform = { "'$it'" }) + " -> '$target'"

    private fun cyclicalReplacementReport(
        stub: StringReplacementStub,
        source: String,
        target: String,
    ): ProblemReport {
        val id = REPL_GROUP.child("cyclical-string")

        return ProblemReport(id).apply {
            label = "Cyclical replacement"
            // The last line of the message traces the loop, and `trimIndent` removes the shared
            // indentation.
            details = """
            When trying to merge replacements it forms a cyclic replacement, which is not allowed to guarantee order-independence:
            ${descriptor(stub.target, stub.sources)}
              + ${descriptor(target, listOf(source))}
              ? '$source' -> '$target' -> '$source'
        """.trimIndent()
            docs = "https://stitcher-docs.example/wiki/config/params#string-replacements"
        }
    }

    private fun ambiguousReplacementReport(
        stub: StringReplacementStub,
        source: String,
        target: String,
    ): ProblemReport {
        val id = REPL_GROUP.child("ambiguous-string")

        return ProblemReport(id).apply {
            label = "Ambiguous replacement"
            // The last line shows the one source with both of its competing targets.
            details = """
            When trying to merge replacements it encounters two different substitutions, which is not allowed to guarantee order-independence:
            ${descriptor(stub.target, stub.sources)}
              + ${descriptor(target, listOf(source))}
              ? '$source' -> '${stub.target}' & '$target'
        """.trimIndent()
            docs = "https://stitcher-docs.example/wiki/config/params#string-replacements"
        }
    }
}
