/*
 * Routes two actions of a challenge through dispatch: start releases the pending
 * ChallengeTransaction and clears the field, while submit builds a cancel call from that
 * transaction and runs it with the callback on a three-thread pool. Each public method picks its
 * branch by the opcode and operand it passes. Because release sets the transaction to null, submit
 * relies on being called before start.
 */
package atd.challenge;

import atd.async.CallbackTask;
import atd.async.ResultCallback;
import atd.context.ChallengeContext;
import atd.result.ChallengeResult;
import atd.result.ChallengeResultCancelled;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ChallengeSubmitter {
    // Counters stepped by the obfuscated control flow; they do not change the outcome.
    private static int sequence = 0;
    private static int state = 1;
    /**
     * Three worker threads per instance; submitted cancel tasks run there, not on the caller's
     * thread.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    private ChallengeTransaction transaction;
    private final ResultCallback<ChallengeResult> callback;

    public static Object dispatch(Object[] args, int opcode, int operand, int hash) {
        int notOperand = ~operand;
        int notHash = ~hash;
        int notOpcode = ~opcode;
        Object result;
        // The expression equals opcode + operand: 1 submits a cancellation, anything else releases the transaction.
        if (opcode * -958 + operand * -958 + (~(notOperand | notHash) | ~(notOpcode | hash) | ~(notHash | opcode)) * 959 + ~(operand | opcode) * -959
                + (~(opcode | hash) | (~(notOpcode | notHash) | ~(notOperand | hash))) * 959 != 1) {
            result = release(args);
        } else {
            ChallengeSubmitter submitter = (ChallengeSubmitter) args[0];
            ChallengeResultCancelled cancelled = (ChallengeResultCancelled) args[1];
            int zero = 2 % 2;
            // Needs the transaction still set; once release has run, this field is null.
            Callable call = submitter.transaction.createCancelCall(cancelled);
            CallbackTask task = new CallbackTask<>(submitter.callback, call);
            // Returns without waiting for the task, so dispatch yields null before the cancel call
            // has run.
            submitter.executor.submit(task);
            int next = sequence + 17;
            state = next % 128;
            int parity = next % 2;
            result = null;
        }
        return result;
    }

    public ChallengeSubmitter(String str, ChallengeContext context, ResultCallback<ChallengeResult> callback) {
        this.transaction = new ChallengeTransaction(str, context);
        this.callback = callback;
    }

    private static Object release(Object[] objArr) {
        ChallengeSubmitter challengeSubmitter = (ChallengeSubmitter) objArr[0];
        int zero = 2 % 2;
        int current = state;
        int next = (current & 91) + (current | 91);
        sequence = next % 128;
        int parity = next % 2;
        ChallengeTransaction pending = challengeSubmitter.transaction;
        // A second release sees null and skips the handoff, so one transaction is handed over at
        // most once.
        if (pending != null) {
            int xored = current & ~97 | ~current & 97;
            int carry = -(-((current & 97) << 1));
            int sum = ((xored | carry) << 1) - (carry ^ xored);
            sequence = sum % 128;
            int sumParity = sum % 2;
            ChallengeTransaction.dispatch(new Object[]{pending}, -1887388697, 1887388697,
                    System.identityHashCode(pending));
            // Cleared after the handoff, which makes later releases skip it and leaves submit with
            // no transaction.
            challengeSubmitter.transaction = null;
            int seq = sequence;
            int after = (seq ^ 69) + ((seq & 69) << 1);
            state = after % 128;
            int afterParity = after % 2;
        }
        int seq = sequence;
        int last = (seq & ~47 | ~seq & 47) + ((seq & 47) << 1);
        state = last % 128;
        if (last % 2 == 0) {
            throw null;
        }
        return null;
    }

    // Releases the pending transaction.
    public final void start() {
        // -1902461051 + 1902461051 is 0, not 1, so dispatch takes the release branch.
        dispatch(new Object[]{this}, -1902461051, 1902461051, System.identityHashCode(this));
    }

    public final void submit(ChallengeResultCancelled cnl) {
        // 2051711185 + (-2051711184) is 1, so dispatch takes the cancellation branch with cnl in
        // args[1].
        dispatch(new Object[]{this, cnl}, 2051711185, -2051711184, System.identityHashCode(this));
    }
}
