/*
 * Checks how StringReplacementBuilder merges chained replacements, keeps tagged or named ones
 * apart, refuses cycles, ambiguity and invalid parts, and leaves a given list untouched.
 */
package dev.kikugie.stitcher.replacement

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue

class StringReplacementBuilderTest {
    private fun repl(source: String, target: String, identifier: String? = null, tags: Set<Replacement.Tag> = emptySet()) =
        StringReplacement(target, setOf(source), identifier, tags)

    /**
     * Every add must be accepted, which shows as a null report.
     */
    private fun build(vararg replacements: StringReplacement) =
        StringReplacementBuilder().apply { replacements.forEach { assertNull(add(it)) } }.build()

    @Test
    fun `chains merge into one replacement`() {
        // a to b followed by b to c folds into one replacement from a and b to c; in the second
        // case, c to a joins a under target b.
        assertEquals(listOf(StringReplacement("c", setOf("a", "b"), null, emptySet())), build(repl("a", "b"), repl("b", "c")))
        assertEquals(listOf(StringReplacement("b", setOf("a", "c"), null, emptySet())), build(repl("a", "b"), repl("c", "a")))
    }

    @Test
    fun `identifiers and tags keep replacements apart`() {
        val built = build(repl("a", "b"), repl("a", "c", tags = setOf(Replacement.Tag("other"))), repl("a", "d", "named"))
        assertEquals(listOf("b", "c", "d"), built.map { it.target })
    }

    @Test
    fun `conflicting replacements are reported`() {
        val builder = StringReplacementBuilder()
        builder.add(repl("a", "b"))
        // After a to b, adding b to a would loop, so it is refused with a cycle report that names
        // the path.
        val cyclic = builder.add(repl("b", "a"))!!
        assertEquals("replacement/cyclical-string", cyclic.id)
        assertTrue("'b' -> 'a' -> 'b'" in cyclic.details!!)
        // A refused add leaves the built list as it was.
        assertEquals(listOf(repl("a", "b")), builder.build())
        // Sending the same source a to another target, with no identifier or tags to tell the two
        // apart, is ambiguous.
        assertEquals("replacement/ambiguous-string", builder.add(repl("a", "c"))?.id)
    }

    @Test
    fun `invalid replacements are refused`() {
        val builder = StringReplacementBuilder()
        assertEquals("replacement/invalid-source", builder.add(repl("", "b"))?.id)
        assertEquals("replacement/invalid-target", builder.add(repl("a", ""))?.id)
        assertTrue("'bad id'" in builder.add(repl("a", "b", "bad id"))?.details!!)
        // None of the refused replacements is kept.
        assertEquals(emptyList(), builder.build())
        assertNull(builder.add(repl("a", "b", "good_id-2")))
    }

    @Test
    fun `building on given replacements leaves them as they were`() {
        val given = listOf(repl("x", "y"))
        val builder = StringReplacementBuilder(given)
        assertNull(builder.add(repl("y", "z")))
        assertEquals(listOf(StringReplacement("z", setOf("x", "y"), null, emptySet())), builder.build())
        // The list passed in still holds x to y after y to z was merged onto it.
        assertEquals(listOf(repl("x", "y")), given)
    }
}
