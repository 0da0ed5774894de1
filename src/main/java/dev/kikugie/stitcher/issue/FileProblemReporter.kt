/*
 * Gathers the reports for one file in arrival order, alongside that file's LineIndex.
 * BailException ends the work on the file after a report.
 */
package dev.kikugie.stitcher.issue

import dev.kikugie.stitcher.issue.lines.LineIndex
import java.nio.file.Path

/**
 * Keeps the problems found in one [file], in the order they are reported.
 */
class FileProblemReporter(val file: Path, val index: LineIndex) {
    private val kept: MutableList<ProblemReport> = mutableListOf()
    /**
     * This is a read-only view of the same list, so it also shows reports accepted later.
     */
    val reports: List<ProblemReport> get() = kept

    fun accept(report: ProblemReport) {
        kept += report
    }
}

/**
 * Thrown by `bail` once its report is kept, to stop the work on the file.
 */
class BailException : RuntimeException()
