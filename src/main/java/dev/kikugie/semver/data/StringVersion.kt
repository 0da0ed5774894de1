/*
 * Wraps a raw string as a serializable Version ordered by plain string comparison, while its
 * companion supplies locating and parsing by passing StringVersion as the requested type to the
 * shared locator and parser.
 */
package dev.kikugie.semver.data

import dev.kikugie.semver.impl.VersionLocator
import dev.kikugie.semver.impl.VersionParser
import kotlinx.serialization.Serializable

@Serializable
public data class StringVersion(override val value: String): Version {
    /**
     * Comparison is lexicographic on the value of any Version, so "10" sorts before "9".
     */
    public override fun compareTo(other: Version): Int = value.compareTo(other.value)

    public companion object: Version.Operations<StringVersion> {
        private const val serialVersionUID: Long = 1961073046319552157L

        override fun locate(input: CharSequence, start: Int, end: Int): Int =
            VersionLocator.locate(input, start, end, type = StringVersion::class)

        override fun parse(input: CharSequence, start: Int, end: Int): StringVersion =
            VersionParser.parse(input, start, end, type = StringVersion::class).version as StringVersion
    }
}
