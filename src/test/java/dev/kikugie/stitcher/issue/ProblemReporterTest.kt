/*
 * Checks that reports placed by Stitcher tokens and by ANTLR tokens get the same 0-based
 * locations, and that bailing still keeps the report.
 */
package dev.kikugie.stitcher.issue

import dev.kikugie.stitcher.issue.lines.LineIndex
import dev.kikugie.stitcher.token.StitcherToken
import org.antlr.v4.runtime.CommonToken
import java.nio.file.Path
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith

class ProblemReporterTest {
    private val file = Path.of("notes.txt")

    @Test
    fun `reporter places problems by token`() {
        val reporter = FileProblemReporter(file, LineIndex("first\nsecond\nthird"))
        val stitcher = reporter.report("demo", StitcherToken(8)) { label = "x" }
        assertEquals(ProblemLocation(file, 1, 2, 8), stitcher.location)
        assertEquals("x", stitcher.label)

        val antlr = CommonToken(1).apply { line = 3; charPositionInLine = 2; startIndex = 15 }
        val report = reporter.report("demo", antlr) {}
        assertEquals(ProblemLocation(file, 2, 2, 15), report.location)

        assertFailsWith<BailException> { reporter.bail("stop", antlr) {} }
        assertFailsWith<BailException> { reporter.bail("halt", StitcherToken(0)) {} }
        // Bailed reports are kept in order along with the others.
        assertEquals(listOf("demo", "demo", "stop", "halt"), reporter.reports.map { it.id })
        assertEquals(stitcher, reporter.reports[0])
    }
}
