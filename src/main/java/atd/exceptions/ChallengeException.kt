/*
 * An exception that carries an error type, a challenge result and an error category alongside its
 * message. Each public getter passes itself and two constants to the static dispatch, which adds
 * the constants to choose which stored field to return. Every field read also advances two
 * companion counters, and class initialisation seeds one of them before any getter runs.
 */
package atd.exceptions

import atd.an.ChallengeResult
import atd.challenge.ErrorCategory
import atd.errors.ErrorType

/**
 * This is the primary constructor, and both secondary constructors delegate here with
 * ErrorCategory.NONE.
 */
class ChallengeException(
    message: String,
    errorType: ErrorType,
    challengeResult: ChallengeResult,
    errorCategory: ErrorCategory
) : Exception(message) {

    private val errorType: ErrorType

    private val challengeResult: ChallengeResult

    private val errorCategory: ErrorCategory

    init {
        this.errorType = errorType
        this.challengeResult = challengeResult
        this.errorCategory = errorCategory
    }

    /**
     * The marker byte is ignored, so this overload behaves like the three-argument one.
     */
    constructor(message: String, errorType: ErrorType, challengeResult: ChallengeResult, marker: Byte) :
        this(message, errorType, challengeResult, ErrorCategory.NONE)

    constructor(message: String, errorType: ErrorType, challengeResult: ChallengeResult) :
        this(message, errorType, challengeResult, ErrorCategory.NONE)

    /**
     * The two constants sum to 1, so dispatch returns errorCategory. The identity hash is passed
     * as the third number but has no effect on the choice.
     */
    fun getErrorCategory(): ErrorCategory =
        dispatch(arrayOf<Any?>(this), -991767519, 991767520, System.identityHashCode(this)) as ErrorCategory

    /**
     * These constants sum to 0, which falls through to the challengeResult branch.
     */
    fun getChallengeResult(): ChallengeResult =
        dispatch(arrayOf<Any?>(this), -1324280329, 1324280329, System.identityHashCode(this)) as ChallengeResult

    /**
     * These constants sum to 2, which selects the errorType branch.
     */
    fun getErrorType(): ErrorType =
        dispatch(arrayOf<Any?>(this), -565750549, 565750551, System.identityHashCode(this)) as ErrorType

    /**
     * Holds no state. The byte constructor ignores its argument, and the companion initialiser
     * constructs it once.
     */
    class ExceptionMarker private constructor() {
        constructor(b: Byte) : this()
    }

    companion object {

        private var flowCounter: Int = 0
        private var flowState: Int = 0

        /**
         * The bit expression reduces to flowCounter + 65, so with flowCounter still 0, flowState
         * becomes 65.
         */
        init {
            flowState = 1
            ExceptionMarker(0.toByte())
            val counter = flowCounter
            val shifted = ((counter xor 0x41) or (counter and 0x41)) shl 1
            val negated = -((counter.inv() and 0x41) or (counter and 0x41.inv()))
            val sum = (shifted and negated) + (negated or shifted)
            flowState = sum % 128
            val parity = sum % 2
        }

        // Picks the requested field from the selector computed out of the three numbers.
        @JvmStatic
        fun dispatch(args: Array<Any?>, a: Int, b: Int, c: Int): Any? {
            // Checked bit by bit, the three bitwise terms reduce to a − b, so selector equals a +
            // b modulo 2^32 whatever c is; for example, −991767519 + 991767520 = 1.
            val notA = a.inv()
            val selector = a * -432 + b * 434 + (c.inv() or notA or b).inv() * 433 +
                ((b.inv() or c).inv() or notA) * -433 +
                ((a or b).inv() or (c or notA).inv()) * 433
            val result: Any?
            if (selector != 1) {
                if (selector != 2) {
                    result = challengeResultOf(args)
                } else {
                    val exception = args[0] as ChallengeException
                    val unusedModulo = 2 % 2
                    val state = flowState
                    // step is state + 17 and next is state + 87, so with flowState at 65,
                    // flowCounter ends at 24.
                    val step = (state xor 0x11) + ((state and 0x11) shl 1)
                    flowCounter = step % 128
                    val parity = step % 2
                    result = exception.errorType
                    val next = -2 - ((state and 0x58) + (state or 0x58)).inv()
                    flowCounter = next % 128
                    val nextParity = next % 2
                }
            } else {
                result = errorCategoryOf(args)
            }
            return result
        }

        private fun challengeResultOf(args: Array<Any?>): Any? {
            val exception = args[0] as ChallengeException
            val unusedModulo = 2 % 2
            val state = flowState
            val low = state and 0x55
            // This reduces to state + 85, so from the initial flowState of 65, flowCounter becomes
            // 22.
            val step = ((state or 0x55) and low.inv()) + (low shl 1)
            flowCounter = step % 128
            val parity = step % 2
            val challengeResult = exception.challengeResult
            if (parity != 0) {
                val crash = 62 / 0
            }
            return challengeResult
        }

        private fun errorCategoryOf(args: Array<Any?>): Any? {
            val exception = args[0] as ChallengeException
            val unusedModulo = 2 % 2
            val counter = flowCounter
            val low = counter and 0x59
            // Both steps reduce to additions: flowState becomes (flowCounter + 89) mod 128, and
            // then flowCounter becomes that value + 11, mod 128.
            val step = low - (-(-((counter xor 0x59) or low))).inv() - 1
            val next = step % 128
            flowState = next
            val parity = step % 2
            val errorCategory = exception.errorCategory
            val lowNext = next and 0xb
            val sum = lowNext + ((next xor 0xb) or lowNext)
            flowCounter = sum % 128
            if (sum % 2 != 0) {
                throw NullPointerException()
            }
            return errorCategory
        }
    }

}
