/*
 * A closed set of two outcomes, so a Kotlin when over LegalResult needs no else branch.
 */
package repository

/** What WebLegalRepository got for a page: its text, or the HTTP status it failed with. */
sealed class LegalResult {
    class LegalResultSuccess(val text: String?) : LegalResult()

    class LegalResultError(val status: Int) : LegalResult()
}
