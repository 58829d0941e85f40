/*
 * Checks that a suspend lambda created unintercepted does not run until resumed, stops at
 * suspendCoroutine, and completes with its result once that continuation is resumed.
 */
package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class CoroutineIntrinsicsTest {
    @Test
    fun createsAndResumesCoroutine() {
        var paused: Continuation<Int>? = null
        var result: Result<Int>? = null
        val block: suspend (String) -> Int = { name -> name.length + suspendCoroutine<Int> { paused = it } }

        val coroutine = block.createCoroutineUnintercepted("pizza", Continuation(EmptyCoroutineContext) { result = it })
        assertNull(paused)
        coroutine.resume(Unit)
        assertNull(result)
        paused!!.resume(10)
        // The name "pizza" has length 5; adding the 10 it was resumed with gives 15.
        assertEquals(15, result!!.getOrThrow())
    }
}
