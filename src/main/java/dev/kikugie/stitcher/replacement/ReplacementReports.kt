/*
 * Builds the reports for a replacement with an empty source, an empty target or a malformed
 * identifier, all under the replacement group.
 */
package dev.kikugie.stitcher.replacement

import dev.kikugie.stitcher.issue.ProblemGroup
import dev.kikugie.stitcher.issue.ProblemReport

internal val REPL_GROUP = ProblemGroup("replacement")

/**
 * One or more letters, digits, '_' or '-': good_id-2 fits, and 'bad id' does not.
 */
internal val IDENTIFIER_REGEX = Regex("[A-Za-z0-9_-]+")

/**
 * Ids come out as replacement/invalid-source and the like, and the same part names the label.
 */
private fun invalidReport(part: String, details: String) = ProblemReport(REPL_GROUP.child("invalid-$part")).apply {
    label = "Invalid replacement $part"
    this.details = details
    docs = "https://stitcher-docs.example/wiki/config/params#string-replacements"
}

internal fun invalidSourceReport() = invalidReport("source", "A replacement source must not be empty")

internal fun invalidTargetReport() = invalidReport("target", "A replacement target must not be empty")

internal fun invalidIdentifierReport(identifier: String) =
    invalidReport("identifier", "Replacement identifier '$identifier' may only hold letters, digits, '_' and '-'")
