/*
 * Turns text into a VersionPredicate: an optional leading operator, then a version. The version is
 * checked against the character set and, unless plain text is asked for, against the semantic
 * pattern.
 */
package dev.kikugie.semver.impl

import dev.kikugie.semver.data.SemanticVersion
import dev.kikugie.semver.data.StringVersion
import dev.kikugie.semver.data.Version
import dev.kikugie.semver.data.VersionOperator
import dev.kikugie.semver.data.VersionPredicate
import kotlin.reflect.KClass

object VersionParser {
    private const val IDENTIFIER = "[0-9A-Za-z-]+"

    /**
     * Components, then pre-release identifiers after `-` and build metadata after `+`. Each part
     * is greedy, so a match at an offset is the longest semantic version there.
     */
    internal val SEMANTIC = Regex("""(\d+(?:\.\d+)*)(?:-($IDENTIFIER(?:\.$IDENTIFIER)*))?(?:\+($IDENTIFIER(?:\.$IDENTIFIER)*))?""")

    /**
     * Any Unicode letter or digit counts, plus '.', '-', '+' and '_', so a space ends a version.
     */
    internal fun isVersionChar(c: Char): Boolean = c.isLetterOrDigit() || c in ".-+_"

    /**
     * The operator whose symbol starts at [start] and ends by [end], the longest one where several fit.
     */
    internal fun operatorAt(input: CharSequence, start: Int, end: Int): VersionOperator? = VersionOperator.entries
        .filter { start + it.symbol.length <= end && input.startsWith(it.symbol, start) }
        .maxByOrNull { it.symbol.length }

    /**
     * Parses input[start, end): with [allowPredicates] an optional operator, `=` when there is none,
     * then a version of the [type], or with no type a SemanticVersion where the text is one.
     *
     * @throws IllegalArgumentException when the text is not a version of that type.
     */
    fun parse(
        input: CharSequence,
        start: Int,
        end: Int,
        allowPredicates: Boolean = false,
        type: KClass<out Version>? = null,
    ): VersionPredicate {
        val operator = if (allowPredicates) operatorAt(input, start, end) else null
        // When the operator covers the whole range, as in '>=', the text is empty and the next
        // check fails.
        val text = input.substring(start + (operator?.symbol?.length ?: 0), end)
        // '=>1.0' reads as = followed by '>1.0', and this check fails because '>' is not a version
        // character.
        require(text.isNotEmpty() && text.all(::isVersionChar)) { "Invalid version '$text'" }
        // A StringVersion type skips the pattern, so '1.20' stays plain text.
        val match = if (type == StringVersion::class) null else SEMANTIC.matchEntire(text)
        require(match != null || type != SemanticVersion::class) { "Invalid semantic version '$text'" }
        // Group 1 holds the components, and groups 2 and 3 are null when no '-' or '+' part
        // matched: '1.21-rc.1+b7' gives [1, 21], [rc, 1] and [b7].
        val version = match?.let {
            SemanticVersion(
                it.groupValues[1].split('.').map(String::toInt),
                it.groups[2]?.value?.split('.').orEmpty(),
                it.groups[3]?.value?.split('.').orEmpty(),
            )
        } ?: StringVersion(text)
        return VersionPredicate(operator ?: VersionOperator.EQUAL, version)
    }
}
