/*
 * Defines the shared contract for parsed versions: each one is comparable, serializable through
 * both kotlinx.serialization and Java serialization, and keeps its source text in value. The
 * companion lets callers write Version.locate and Version.parse without choosing a version kind.
 */
package dev.kikugie.semver.data

import dev.kikugie.semver.impl.VersionLocator
import dev.kikugie.semver.impl.VersionParser
import kotlinx.serialization.Serializable

@Serializable
sealed interface Version : Comparable<Version>, java.io.Serializable {
    val value: String
    
    sealed interface Operations<T : Version> {
        /**
         * Locate a section inside the [input] that most likely represents a version.
         */
        fun locate(input: CharSequence, start: Int = 0, end: Int = input.length): Int
        
        /**
         * Parse a [Version] from the [input].
         */
        fun parse(input: CharSequence, start: Int = 0, end: Int = input.length): T
    }
    
    companion object : Operations<Version> {
        private const val serialVersionUID: Long = 8873493518059977958L
        
        override fun locate(input: CharSequence, start: Int, end: Int): Int =
            VersionLocator.locate(input, start, end)
        /**
         * Keeps only the version from the parser's result. A failed parse is thrown as an
         * exception rather than wrapped in a Result.
         */
        override fun parse(input: CharSequence, start: Int, end: Int): Version =
            VersionParser.parse(input, start, end).version
    }
}
