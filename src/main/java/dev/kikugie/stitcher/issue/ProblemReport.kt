/*
 * Describes a problem by its id, its place in a file, and optional text filled in after
 * construction.
 */
package dev.kikugie.stitcher.issue

import java.nio.file.Path

/**
 * @property line 0-based line
 * @property column 0-based column
 * @property index absolute offset in the text, -1 where unknown
 */
data class ProblemLocation(val file: Path, val line: Int, val column: Int, val index: Int = -1)

/**
 * Label, details and docs are mutable so a builder can fill them in with apply, as the replacement
 * reports do.
 */
class ProblemReport(val id: String, val location: ProblemLocation? = null) {
    var label: String? = null
    var details: String? = null
    var docs: String? = null
}

/**
 * A family of report ids: `ProblemGroup("replacement").child("x")` is `replacement/x`.
 */
@JvmInline
value class ProblemGroup(val id: String) {
    fun child(name: String): String = "$id/$name"
}
