/*
 * Checks version parsing, ordering, predicates, span location, serialization and type-restricted
 * parsing through the Version and VersionPredicate entry points.
 */
package dev.kikugie.semver

import dev.kikugie.semver.data.SemanticVersion
import dev.kikugie.semver.data.StringVersion
import dev.kikugie.semver.data.Version
import dev.kikugie.semver.data.VersionOperator
import dev.kikugie.semver.data.VersionPredicate
import kotlinx.serialization.json.Json
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertFalse
import kotlin.test.assertIs
import kotlin.test.assertTrue

class VersionTest {
    private fun v(text: String) = Version.parse(text)

    @Test
    fun `parse picks the version type`() {
        assertEquals(SemanticVersion(listOf(1, 20, 1)), v("1.20.1"))
        assertEquals(SemanticVersion(listOf(1, 21), listOf("rc", "1"), listOf("b7")), v("1.21-rc.1+b7"))
        // value rebuilds exactly the parsed text, build metadata included.
        assertEquals("1.21-rc.1+b7", v("1.21-rc.1+b7").value)
        // 24w14a does not fit the semantic pattern, so it parses as a StringVersion, and
        // StringVersion.parse keeps even '1.20' plain.
        assertEquals(StringVersion("24w14a"), v("24w14a"))
        assertIs<StringVersion>(StringVersion.parse("1.20"))
    }

    @Test
    fun `versions compare in semantic order`() {
        val ordered = listOf("1.20", "1.20.1", "1.21-alpha.1", "1.21-alpha.beta", "1.21-beta", "1.21-beta.2", "1.21-beta.11", "1.21")
        // Each neighbouring pair must be strictly ordered: components first, then pre-release
        // identifiers, with numeric before alphanumeric and 2 before 11 by value, and the release
        // last.
        ordered.zipWithNext { a, b -> assertTrue(v(a) < v(b), "$a < $b") }
        // The missing third component counts as zero, and build metadata is ignored, so both
        // comparisons give 0.
        assertEquals(0, v("1.20").compareTo(v("1.20.0")))
        assertEquals(0, v("1.21+build.5").compareTo(v("1.21")))
        // Versions of mixed types compare by their text, just like plain String comparison.
        assertEquals("1.20".compareTo("24w14a"), v("1.20").compareTo(v("24w14a")))
    }

    @Test
    fun `predicates test versions`() {
        val atLeast = VersionPredicate.parse(">=1.20").getOrThrow()
        // >=1.20 holds for 1.20 itself and for 1.20.1, but not for 1.19.4.
        assertTrue(atLeast(v("1.20.1")) && atLeast(v("1.20")))
        assertFalse(atLeast(v("1.19.4")))
        // A pre-release sorts before its release, so <1.21 holds for 1.21-rc.1.
        assertTrue(VersionPredicate.parse("<1.21").getOrThrow()(v("1.21-rc.1")))
        // Text with no operator parses as EQUAL.
        assertEquals(VersionPredicate(VersionOperator.EQUAL, v("1.20")), VersionPredicate.parse("1.20").getOrThrow())
        assertEquals(VersionOperator.LESS_EQUAL, VersionPredicate.parse("<=1.0").getOrThrow().operator)
    }

    @Test
    fun `locate finds where a version ends`() {
        // Starting at offset 3 skips 'if ', and >= with 1.20.1 runs up to the space at 11.
        assertEquals(11, VersionPredicate.locate("if >=1.20.1 {", 3))
        assertEquals(6, Version.locate("1.20.1)"))
        // Semantic locating stops where the pattern stops: 1.20 stops before '.x', and 1.0-alpha
        // stops before '.+'.
        assertEquals(4, VersionPredicate.Semantic.locate("1.20.x"))
        assertEquals(9, VersionPredicate.Semantic.locate("1.0-alpha.+"))
        // A leading space, or a space after the operator, leaves an empty span.
        assertEquals(-1, Version.locate(" 1.0"))
        assertEquals(-1, VersionPredicate.locate(">= 1.0"))
        // The end bound cuts 1.0.1 at 3.
        assertEquals(3, Version.locate("1.0.1", 0, 3))
    }

    @Test
    fun `predicates encode and decode`() {
        for (predicate in listOf(VersionPredicate.parse(">1.21-rc.1+b7"), VersionPredicate.Plain.parse("<=24w14a")).map { it.getOrThrow() }) {
            // Each predicate must come back unchanged from both a JSON round trip and a Java
            // serialization round trip.
            val json = Json.encodeToString(VersionPredicate.serializer(), predicate)
            assertEquals(predicate, Json.decodeFromString(VersionPredicate.serializer(), json))
            val bytes = ByteArrayOutputStream().also { ObjectOutputStream(it).use { out -> out.writeObject(predicate) } }
            assertEquals(predicate, ObjectInputStream(ByteArrayInputStream(bytes.toByteArray())).readObject())
        }
    }

    @Test
    fun `semantic and plain restrict the version type`() {
        // Semantic rejects text outside the pattern, and Plain keeps even 1.20 as a StringVersion.
        assertTrue(VersionPredicate.Semantic.parse(">=24w14a").isFailure)
        assertIs<SemanticVersion>(VersionPredicate.Semantic.parse(">=1.20").getOrThrow().version)
        assertIs<StringVersion>(VersionPredicate.Plain.parse(">=1.20").getOrThrow().version)
    }

    @Test
    fun `invalid text fails to parse`() {
        // Version.parse must throw on empty text, on a leading operator and on a space.
        for (text in listOf("", ">=1.0", "1.0 beta")) assertFailsWith<IllegalArgumentException>(text) { v(text) }
        // An operator with nothing after it, or one written backwards, fails.
        assertTrue(VersionPredicate.parse(">=").isFailure)
        assertTrue(VersionPredicate.parse("=>1.0").isFailure)
    }
}
