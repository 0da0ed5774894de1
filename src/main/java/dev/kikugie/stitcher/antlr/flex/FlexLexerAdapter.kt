/*
 * Keeps a FlexLexer's latest token in tokenType: callers read it, then call advance to move on.
 * The Factory makes adapters that are already reset onto a text.
 */
package dev.kikugie.stitcher.antlr.flex

import java.io.StringReader

/**
 * Walks a [FlexLexer] over one text, token by token.
 */
class FlexLexerAdapter<T>(private val lexer: FlexLexer<T>) {
    /**
     * The current token, null once the text is used up.
     */
    var tokenType: T? = null
        private set

    val tokenEnd: Int get() = lexer.getTokenEnd()

    fun advance() {
        tokenType = lexer.advance()
    }

    fun interface Factory<T> {
        fun newLexer(): FlexLexer<T>

        /**
         * An adapter over the [text] with a new lexer, already on its first token.
         */
        fun create(text: CharSequence): FlexLexerAdapter<T> = FlexLexerAdapter(newLexer()).apply {
            // The reset must come first so that advance reads from the new text; after advance,
            // tokenType holds the first token.
            lexer.yyreset(StringReader(text.toString()))
            advance()
        }
    }
}
