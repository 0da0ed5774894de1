/*
 * Checks how LineIndex finds line starts and turns offsets into line and column pairs and back.
 */
package dev.kikugie.stitcher.issue.lines

import dev.kikugie.stitcher.issue.ProblemLocation
import java.nio.file.Path
import kotlin.test.Test
import kotlin.test.assertEquals

class LineIndexTest {
    private val file = Path.of("notes.txt")

    @Test
    fun `line index maps offsets and lines`() {
        val index = LineIndex("a\nbc\r\nd")
        // \r\n counts as one break, so the third line starts at 6, not 5.
        assertEquals(listOf(0, 2, 6), index.lines)
        assertEquals(listOf(1, 2), index.locate(4).let { listOf(it.lineIndex, it.charOffset) })
        assertEquals(ProblemLocation(file, 2, 0, 6), index.locate(file, 6))
        assertEquals(ProblemLocation(file, 0, 1), index.locate(1).toProblemLocation(file))
        // reverse adds the column to the line start: 2 + 1.
        assertEquals(3, index.reverse(1, 1))
    }

    @Test
    fun `every kind of line break starts a line`() {
        assertEquals(listOf(0), LineIndex("").lines)
        // A trailing break opens an empty line at 4.
        assertEquals(listOf(0, 2, 4), LineIndex("a\rb\n").lines)
        assertEquals(listOf(0, 3, 5, 7, 9), LineIndex("a\r\nb\u2028c\u0085d\u000B").lines)
    }
}
