/*
 * Pairs a VersionOperator with a reference Version so that a target version can be tested against
 * it, and offers three ways to find and parse such predicates in text. The companion accepts any
 * version kind, while Semantic and Plain pass SemanticVersion or StringVersion to the same locator
 * and parser. All three parse methods wrap failures in a Result instead of throwing.
 */
package dev.kikugie.semver.data

import dev.kikugie.semver.impl.VersionLocator
import dev.kikugie.semver.impl.VersionParser
import kotlinx.serialization.Serializable

@Serializable
data class VersionPredicate(
    val operator: VersionOperator,
    val version: Version,
) : java.io.Serializable {
    /**
     * Argument order matters: the operator receives the target first and this predicate's stored
     * version second.
     */
    operator fun invoke(target: Version): Boolean = operator(target, version)
    
    sealed interface Operations {
        /**
         * Locate a section inside the [input] that most likely represents a version predicate.
         */
        fun locate(input: CharSequence, start: Int = 0, end: Int = input.length): Int
        
        /**
         * Parse a [VersionPredicate] from the [input].
         */
        fun parse(input: CharSequence, start: Int = 0, end: Int = input.length): Result<VersionPredicate>
    }
    
    companion object : Operations {
        private const val serialVersionUID: Long = 608551445399315728L
        
        override fun locate(input: CharSequence, start: Int, end: Int): Int =
            VersionLocator.locate(input, start, end, searchPredicates = true)
        /**
         * runCatching catches any throwable from the parser, so malformed input gives a failed
         * Result rather than an exception.
         */
        override fun parse(input: CharSequence, start: Int, end: Int): Result<VersionPredicate> = runCatching {
            VersionParser.parse(input, start, end, allowPredicates = true)
        }
    }
    
    object Semantic : Operations {
        override fun locate(input: CharSequence, start: Int, end: Int): Int =
            VersionLocator.locate(input, start, end, searchPredicates = true, SemanticVersion::class)
        override fun parse(input: CharSequence, start: Int, end: Int): Result<VersionPredicate> = runCatching {
            VersionParser.parse(input, start, end, allowPredicates = true, SemanticVersion::class)
        }
    }
    
    object Plain : Operations {
        override fun locate(input: CharSequence, start: Int, end: Int): Int =
            VersionLocator.locate(input, start, end, searchPredicates = true, StringVersion::class)
        override fun parse(input: CharSequence, start: Int, end: Int): Result<VersionPredicate> = runCatching {
            VersionParser.parse(input, start, end, allowPredicates = true, StringVersion::class)
        }
    }
}
