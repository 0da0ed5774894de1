/*
 * The data a searcher carries for each keyword, including its replacement text.
 */
package dev.kikugie.stitcher.replacement.search

/**
 * The caller's data for a keyword; [value] replaces a match.
 */
interface SearchData {
    val value: String
}
