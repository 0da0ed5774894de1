/*
 * Measures how far a version reaches in larger text. It uses VersionParser's operator lookup,
 * semantic pattern and character set, so the span it returns is one the parser accepts.
 */
package dev.kikugie.semver.impl

import dev.kikugie.semver.data.SemanticVersion
import dev.kikugie.semver.data.Version
import kotlin.reflect.KClass

object VersionLocator {
    /**
     * The exclusive end of the version that begins at [start] and ends by [end], with
     * [searchPredicates] after an optional operator, or -1 when none begins there. A
     * SemanticVersion [type] takes the longest semantic prefix, any other the run of version
     * characters, so `VersionParser.parse(input, start, locate(input, start, end))` reads it.
     */
    fun locate(
        input: CharSequence,
        start: Int,
        end: Int,
        searchPredicates: Boolean = false,
        type: KClass<out Version>? = null,
    ): Int {
        // With searchPredicates, the >= at offset 3 of 'if >=1.20.1 {' moves from to 5, and the
        // run then ends at the space at 11.
        val from = start + ((if (searchPredicates) VersionParser.operatorAt(input, start, end) else null)?.symbol?.length ?: 0)
        val stop = if (type == SemanticVersion::class)
            // Cutting the text at end keeps the match from running past it, and matchAt anchors
            // the match at from, so in 1.20.x the match is 1.20 and the result is 4.
            VersionParser.SEMANTIC.matchAt(input.subSequence(0, end), from)?.let { it.range.last + 1 } ?: from
        else (from until end).firstOrNull { !VersionParser.isVersionChar(input[it]) } ?: end
        // An empty span, as at the space in ' 1.0' or after '>= ', gives -1.
        return if (stop > from) stop else -1
    }
}
