/*
 * Each operator turns the sign of one compareTo result into a yes or no.
 */
package dev.kikugie.semver.data

enum class VersionOperator(val symbol: String) {
    EQUAL("="),
    LESS("<"),
    LESS_EQUAL("<="),
    GREATER(">"),
    GREATER_EQUAL(">=");

    /**
     * Compares the [target] with the [version]: `<` holds when the target is the lesser.
     */
    operator fun invoke(target: Version, version: Version): Boolean {
        // The target is on the left, so LESS(1.21-rc.1, 1.21) holds.
        val result = target.compareTo(version)
        return when (this) {
            EQUAL -> result == 0
            LESS -> result < 0
            LESS_EQUAL -> result <= 0
            GREATER -> result > 0
            GREATER_EQUAL -> result >= 0
        }
    }
}
