/*
 * A string replacement maps its source strings to one target, with an optional identifier and
 * tags.
 */
package dev.kikugie.stitcher.replacement

interface Replacement {
    data class Tag(val name: String)
}

data class StringReplacement(
    val target: String,
    val sources: Set<String>,
    val identifier: String?,
    val tags: Set<Replacement.Tag>,
) : Replacement
