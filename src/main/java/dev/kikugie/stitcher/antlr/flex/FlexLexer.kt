package dev.kikugie.stitcher.antlr.flex

import java.io.IOException
import java.io.Reader

/**
 * What [FlexLexerAdapter] drives; JFlex lexers implement it through `%implements`.
 */
interface FlexLexer<T> {
    /**
     * Starts over on the [reader]'s text.
     */
    fun yyreset(reader: Reader)

    /**
     * The next token, or null once the text is used up.
     */
    @Throws(IOException::class)
    fun advance(): T?

    /**
     * The offset just past the current token.
     */
    fun getTokenEnd(): Int
}
