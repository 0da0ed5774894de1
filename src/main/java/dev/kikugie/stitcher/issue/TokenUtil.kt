/*
 * Extensions that place a problem at an ANTLR token or a StitcherToken, build its ProblemReport
 * through a builder block and pass it to accept; the bail variants then throw BailException.
 */
package dev.kikugie.stitcher.issue

import dev.kikugie.stitcher.token.StitcherToken
import org.antlr.v4.runtime.Token

fun FileProblemReporter.locate(token: Token): ProblemLocation =
    ProblemLocation(file, token.line - 1, token.charPositionInLine, token.startIndex)

fun FileProblemReporter.locate(token: StitcherToken): ProblemLocation =
    index.locate(file, token.start)

fun FileProblemReporter.report(id: String, token: Token, builder: ProblemReport.() -> Unit): ProblemReport =
    ProblemReport(id, locate(token)).apply(builder).also { accept(it) }

/**
 * The report is accepted before the throw, so it is already recorded when BailException
 * propagates.
 */
fun FileProblemReporter.bail(id: String, token: Token, builder: ProblemReport.() -> Unit): Nothing {
    report(id, token, builder)
    throw BailException()
}

fun FileProblemReporter.report(id: String, token: StitcherToken, builder: ProblemReport.() -> Unit): ProblemReport =
    ProblemReport(id, locate(token)).apply(builder).also { accept(it) }

fun FileProblemReporter.bail(id: String, token: StitcherToken, builder: ProblemReport.() -> Unit): Nothing {
    report(id, token, builder)
    throw BailException()
}
