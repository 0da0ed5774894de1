package dev.kikugie.stitcher.token

/**
 * @property start the token's 0-based offset in the file's text
 */
class StitcherToken(val start: Int)
