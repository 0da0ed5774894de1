/*
 * Single token type that parametrizes the line lexer adapter factory.
 */
package dev.kikugie.stitcher.issue.lines

data object LineToken
