/*
 * Converts character offsets in a text to line and column positions and back. One pass of a line
 * lexer yields ascending line start offsets. locate binary-searches them and returns either a
 * packed Location or a ProblemLocation, and reverse adds an offset to a line start.
 */
package dev.kikugie.stitcher.issue.lines

import dev.kikugie.stitcher.antlr.flex.FlexLexerAdapter
import dev.kikugie.stitcher.issue.ProblemLocation
import java.nio.file.Path

private val LINES_FACTORY: FlexLexerAdapter.Factory<LineToken> = FlexLexerAdapter.Factory { LineLexer(null) }

// Start offsets of every line; the first line always starts at 0
private fun buildLineIndex(text: CharSequence): List<Int> = buildList {
    add(0)
    val adapter = LINES_FACTORY.create(text)
    while (adapter.tokenType != null) {
        add(adapter.tokenEnd)
        adapter.advance()
    }
}

@JvmInline
value class LineIndex(
    val lines: List<Int>,
) : List<Int> by lines {
    constructor(text: CharSequence) : this(buildLineIndex(text))

    /**
     * @property lineIndex 0-based line index
     * @property charOffset 0-based character offset
     */
    @JvmInline
    value class Location private constructor(@PublishedApi internal val packed: Long) {
        constructor(line: Int, column: Int) : this(
            line.toLong() and 0xFFFFFFFFL or (column.toLong() shl 32)
        )

        val lineIndex: Int get() = (packed and 0xFFFFFFFF).toInt()
        val charOffset: Int get() = ((packed ushr 32) and 0xFFFFFFFF).toInt()

        /**
         * @see lineIndex
         */
        val line: Int get() = lineIndex + 1

        /**
         * @see charOffset
         */
        val column: Int get() = charOffset + 1

        operator fun component1(): Int = lineIndex

        operator fun component2(): Int = charOffset

        fun toProblemLocation(file: Path) = ProblemLocation(file, lineIndex, charOffset)
    }

    fun locate(index: Int): Location {
        val lineIndex = findLineIndex(index)
        val charOffset = index - lines[lineIndex]
        return Location(lineIndex, charOffset)
    }

    fun locate(file: Path, index: Int): ProblemLocation {
        val lineIndex = findLineIndex(index)
        val charOffset = index - lines[lineIndex]
        return ProblemLocation(file, lineIndex, charOffset, index)
    }

    fun reverse(lineIndex: Int, charOffset: Int): Int {
        // A line index outside the list falls back to the last line start, or to 0 when the list
        // is empty.
        val start = lines.getOrElse(lineIndex) { lines.lastOrNull() ?: 0 }
        return start + charOffset
    }

    private fun findLineIndex(index: Int, min: Int = 0, max: Int = lines.lastIndex): Int {
        var (minIndex, maxIndex) = min to max
        while (minIndex != maxIndex) {
            val middle = minIndex + (maxIndex - minIndex) / 2
            val low = lines[middle]
            // The last line has no next start, so it covers every index from its start up to
            // Int.MAX_VALUE.
            val high = if (middle < lines.lastIndex) lines[middle + 1] else Int.MAX_VALUE
            if (index in low until high) return middle
            if (index < low) maxIndex = middle
            else minIndex = middle + 1
        }

        return minIndex
    }
}
