/*
 * Holds a parsed version and orders it: components compare numerically, and only on a tie do
 * pre-release identifiers decide. Build metadata is kept for value and equality alone. Against a
 * StringVersion the comparison falls back to the text.
 */
package dev.kikugie.semver.data

import kotlinx.serialization.Serializable
import java.math.BigInteger

/**
 * A version such as `1.21-rc.1+build.7`: numeric components, then optional pre-release
 * identifiers after `-` and build metadata after `+`. Build metadata takes no part in ordering.
 */
@Serializable
data class SemanticVersion(
    val components: List<Int>,
    val preRelease: List<String> = emptyList(),
    val build: List<String> = emptyList(),
) : Version {
    /**
     * Rebuilds the text, so components [1, 21], pre-release [rc, 1] and build [b7] give
     * 1.21-rc.1+b7.
     */
    override val value: String
        get() = components.joinToString(".") +
                (if (preRelease.isEmpty()) "" else preRelease.joinToString(".", prefix = "-")) +
                (if (build.isEmpty()) "" else build.joinToString(".", prefix = "+"))

    /**
     * 1.20 against the StringVersion 24w14a compares the strings, and '1' comes before '2', so the
     * result is negative.
     */
    override fun compareTo(other: Version): Int = when (other) {
        is StringVersion -> value.compareTo(other.value)
        is SemanticVersion -> compareComponents(other).takeIf { it != 0 } ?: comparePreRelease(other)
    }

    // A missing component counts as 0, so 1.20 equals 1.20.0.
    private fun compareComponents(other: SemanticVersion): Int {
        for (i in 0 until maxOf(components.size, other.components.size)) {
            val result = components.getOrElse(i) { 0 }.compareTo(other.components.getOrElse(i) { 0 })
            if (result != 0) return result
        }
        return 0
    }

    // A pre-release sorts before the release; numeric identifiers sort before alphanumeric ones.
    private fun comparePreRelease(other: SemanticVersion): Int {
        // Boolean ordering puts false first, so the side with a pre-release sorts lower: 1.21-rc.1
        // against 1.21 gives -1, and two releases give 0.
        if (preRelease.isEmpty() || other.preRelease.isEmpty()) return preRelease.isEmpty().compareTo(other.preRelease.isEmpty())
        for ((left, right) in preRelease.zip(other.preRelease)) {
            // All-digit identifiers become BigInteger, so digit runs of any length compare by
            // value and beta.2 sorts before beta.11.
            val leftNumber = left.takeIf { it.all(Char::isDigit) }?.let(::BigInteger)
            val rightNumber = right.takeIf { it.all(Char::isDigit) }?.let(::BigInteger)
            val result = when {
                leftNumber != null && rightNumber != null -> leftNumber.compareTo(rightNumber)
                leftNumber != null -> -1
                rightNumber != null -> 1
                else -> left.compareTo(right)
            }
            if (result != 0) return result
        }
        // When every shared identifier is equal, the shorter list sorts first, so 1.21-beta comes
        // before 1.21-beta.2.
        return preRelease.size.compareTo(other.preRelease.size)
    }
}
