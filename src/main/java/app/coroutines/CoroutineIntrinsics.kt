/*
 * Starts coroutines from a suspending function with a receiver, without passing through the
 * context's interceptor. createCoroutineUnintercepted returns a continuation that runs the
 * function once resumed and reports its outcome to completion: a compiled suspend lambda creates
 * its own instance, and any other function is wrapped in a two-step state machine. Calling
 * intercepted on that continuation routes it through the interceptor before it is resumed.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.jvm.internal.BaseContinuationImpl
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl
import kotlin.coroutines.jvm.internal.probeCoroutineCreated

/**
 * Nothing runs until the returned continuation is resumed with Unit.
 */
public fun <R, T> (suspend (R) -> T).createCoroutineUnintercepted(
        receiver: R,
        completion: Continuation<T>
): Continuation<Unit> {
    // The probe-wrapped completion stands in for the original completion in every branch below.
    val probeCompletion = probeCoroutineCreated(completion)
    // A compiled suspend lambda is a BaseContinuationImpl whose generated create returns a fresh
    // instance bound to receiver and completion.
    return when (this) {
        is BaseContinuationImpl ->
            create(receiver, probeCompletion)
        else -> {
            val context = probeCompletion.context
            // An empty context gets the restricted base class; any other context is kept on the
            // wrapper.
            if (context === EmptyCoroutineContext)
                object : RestrictedContinuationImpl(probeCompletion as Continuation<Any?>) {
                    // 0: not started, 1: block invoked, 2: completed
                    private var label = 0

                    // Called from resumeWith: any return other than COROUTINE_SUSPENDED completes
                    // the wrapper and resumes the completion with that value.
                    override fun invokeSuspend(result: Result<Any?>): Any? =
                        when (label) {
                            0 -> {
                                // The label advances before the block runs, so a resume after the
                                // block suspends goes to branch 1.
                                label = 1
                                // A failure passed to the first resume ends the coroutine before
                                // the block is invoked.
                                result.getOrThrow() // just rethrow exception if it is there
                                (this@createCoroutineUnintercepted as Function2<R, Continuation<T>, Any?>).invoke(receiver, this as Continuation<T>)
                            }
                            // Resumed with the block's final result after it suspended; that
                            // result is passed on to the completion.
                            1 -> {
                                // Set before the rethrow, so a failed result also leaves the
                                // wrapper completed, and any further resume reaches the error
                                // branch.
                                label = 2
                                result.getOrThrow() // just rethrow exception if it is there
                            }
                            else -> error("This coroutine had already completed")
                        }
                }
            else
                object : ContinuationImpl(probeCompletion as Continuation<Any?>, context) {
                    // 0: not started, 1: block invoked, 2: completed
                    private var label = 0

                    /**
                     * Same steps as the restricted wrapper; this base class keeps the non-empty
                     * context and supports interception.
                     */
                    override fun invokeSuspend(result: Result<Any?>): Any? =
                        when (label) {
                            0 -> {
                                label = 1
                                result.getOrThrow() // just rethrow exception if it is there
                                (this@createCoroutineUnintercepted as Function2<R, Continuation<T>, Any?>).invoke(receiver, this as Continuation<T>)
                            }
                            1 -> {
                                label = 2
                                result.getOrThrow() // just rethrow exception if it is there
                            }
                            else -> error("This coroutine had already completed")
                        }
                }
        }

    } as Continuation<Unit>
}

/**
 * Intercept continuation with [ContinuationInterceptor].
 */
public fun <T> Continuation<T>.intercepted(): Continuation<T> =
        (this as? ContinuationImpl)?.intercepted() ?: this
