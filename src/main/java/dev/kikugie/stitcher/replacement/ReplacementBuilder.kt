/*
 * Builders take replacements one at a time, refuse some with a report, and hand back what they
 * took.
 */
package dev.kikugie.stitcher.replacement

import dev.kikugie.stitcher.issue.ProblemReport

interface ReplacementBuilder<T> {
    /**
     * @return null when the [replacement] is taken, else the report of why it is not
     */
    fun add(replacement: T): ProblemReport?

    fun build(): List<T>
}
