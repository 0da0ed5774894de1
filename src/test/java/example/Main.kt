/*
 * Reads a predicate from the first argument and tests each later argument against it; a bad
 * predicate prints its error and ends main.
 */
package example

import dev.kikugie.semver.data.Version
import dev.kikugie.semver.data.VersionPredicate

/**
 * Prints, for each version after the predicate, whether the predicate holds.
 */
fun main(args: Array<String>) {
    val predicate = VersionPredicate.parse(args[0]).getOrElse { return println(it.message) }
    for (version in args.drop(1)) println("$version: ${predicate(Version.parse(version))}")
}
