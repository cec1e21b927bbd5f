/*
 * Interprets single opcodes over a fixed twelve-slot stack that keeps a separate array per value
 * type, all indexed by one shared stack pointer, so a slot holds an int, long or object depending
 * on which opcode wrote it. Callers set the public input, operand and operandLong fields, call
 * execute once per opcode, and read answers back from result or popped. The constructors seed the
 * register slots, so pushes that reach slot 9 or beyond overwrite them. Case 3 sets base, which
 * cases 4 and 5 then read upward from.
 */
package atd.ak;

/**
 * Small stack interpreter: each call to {@link #execute(int)} runs one opcode.
 * Slots 9 to 11 of the object stack serve as fixed registers.
 */
public class StackMachine
{
    private final int[] intStack;
    private final long[] longStack;
    private final float[] floatStack;
    private final double[] doubleStack;
    private final Object[] objStack;
    /**
     * Next free slot, shared by every typed array; a push writes at sp and then increments it.
     */
    private int sp;
    /**
     * Read cursor for cases 4 and 5; stays -1 until case 3 runs.
     */
    private int base;

    public Object input;
    public Object popped;
    public int operand;
    public long operandLong;
    public int result;

    /**
     * Returns zero for each handled opcode and returns pc itself otherwise, so an unknown nonzero
     * opcode surfaces as a nonzero return.
     */
    public int execute(int pc)
    {
        switch (pc)
        {
        case 1:
            objStack[sp++] = input;
            return 0;
        case 2:
            intStack[sp++] = 0;
            return 0;
        case 3:
            // Drops operand slots and points base at the first dropped one, e.g. sp 5 with operand
            // 2 gives sp and base 3, so case 4 then reads slot 3.
            base = (sp -= operand);
            return 0;
        case 4:
            popped = objStack[base];
            // Clearing the slot after reading lets the array release the reference once it has
            // been handed out through popped.
            objStack[base++] = null;
            return 0;
        case 5:
            result = intStack[base++];
            return 0;
        case 6:
            objStack[sp] = objStack[sp - 1];
            ++sp;
            return 0;
        case 7:
            {
                --sp;
                Object top = objStack[sp];
                objStack[sp] = null;
                objStack[10] = top;
                return 0;
            }
        case 8:
            objStack[sp++] = objStack[9];
            return 0;
        case 9:
            objStack[sp++] = null;
            return 0;
        case 10:
            // Pops the top object and reports 1 when it is non-null, 0 when it is null.
            result = (objStack[--sp] == null) ? 0 : 1;
            objStack[sp] = null;
            return 0;
        case 11:
            {
                // Net effect is to discard the second object while the top survives one slot
                // lower, e.g. [X, Y] becomes [Y].
                Object a = objStack[sp - 1];
                objStack[sp - 1] = null;
                Object b = objStack[sp - 2];
                objStack[sp - 2] = null;
                objStack[sp - 1] = b;
                objStack[sp - 2] = a;
                objStack[--sp] = null;
                return 0;
            }
        case 12:
            popped = objStack[sp - 1];
            objStack[sp - 1] = null;
            return 0;
        case 13:
            objStack[--sp] = null;
            return 0;
        case 14:
            intStack[sp++] = 126;
            return 0;
        case 15:
            longStack[sp++] = operandLong;
            return 0;
        case 16:
            longStack[sp++] = 0L;
            return 0;
        case 17:
            --sp;
            // Pops one long and leaves a -1, 0 or 1 int in the slot below, e.g. 3 compared with 5
            // gives -1.
            intStack[sp - 1] = (longStack[sp - 1] < longStack[sp]) ? -1 : ((longStack[sp - 1] == longStack[sp]) ? 0 : 1);
            return 0;
        case 18:
            intStack[sp - 2] = intStack[sp - 2] + intStack[sp - 1];
            objStack[sp - 1] = null;
            return 0;
        case 19:
            {
                --sp;
                Object top = objStack[sp];
                objStack[sp] = null;
                objStack[11] = top;
                return 0;
            }
        case 20:
            // Pops the top and overwrites the new top with register 11.
            objStack[--sp] = null;
            objStack[sp - 1] = null;
            objStack[sp - 1] = objStack[11];
            return 0;
        case 21:
            objStack[sp++] = objStack[10];
            return 0;
        case 22:
            intStack[sp++] = 2;
            return 0;
        case 23:
            --sp;
            intStack[sp - 1] = intStack[sp - 1] % intStack[sp];
            objStack[--sp] = null;
            return 0;
        case 24:
            return 0;
        case 25:
            intStack[sp++] = operand;
            return 0;
        case 26:
            // Uses the free slot at sp as scratch for the constant, so the top grows by 9 without
            // sp moving, e.g. 5 becomes 14; cases 31, 35 and 45 work the same way.
            intStack[sp] = 9;
            intStack[sp - 1] = intStack[sp - 1] + intStack[sp];
            return 0;
        case 27:
            intStack[sp] = intStack[sp - 1];
            ++sp;
            return 0;
        case 28:
            intStack[sp++] = 128;
            return 0;
        case 29:
            --sp;
            intStack[sp - 1] = intStack[sp - 1] % intStack[sp];
            return 0;
        case 30:
            // Pops an int and sets result to 1 when it is nonzero; case 32 gives the inverse.
            result = (0 != intStack[--sp]) ? 1 : 0;
            return 0;
        case 31:
            intStack[sp] = 23;
            intStack[sp - 1] = intStack[sp - 1] + intStack[sp];
            return 0;
        case 32:
            result = (0 != intStack[--sp]) ? 0 : 1;
            return 0;
        case 33:
            intStack[sp++] = 1;
            return 0;
        case 34:
            {
                int sp2 = --sp;
                objStack[10] = objStack[sp2];
                objStack[sp2] = null;
                objStack[sp] = objStack[9];
                ++sp;
                return 0;
            }
        case 35:
            intStack[sp] = 49;
            intStack[sp - 1] = intStack[sp - 1] + intStack[sp];
            return 0;
        case 36:
            // Duplicates the top and reduces the copy modulo 128, e.g. 300 leaves 300 and 44;
            // Java's remainder keeps the dividend's sign, so -3 gives -3.
            intStack[sp] = intStack[sp - 1];
            ++sp;
            intStack[sp] = 128;
            intStack[sp - 1] = intStack[sp - 1] % intStack[sp];
            return 0;
        case 37:
            intStack[sp] = 2;
            intStack[sp - 1] = intStack[sp - 1] % intStack[sp];
            return 0;
        case 38:
            objStack[sp] = null;
            ++sp;
            intStack[sp - 1] = ((int[])objStack[sp - 1]).length;
            objStack[sp - 1] = null;
            return 0;
        case 39:
            result = intStack[--sp];
            return 0;
        case 40:
            // Clears every slot below sp so old references are released, then restarts the stack
            // holding only input.
            for (int i = sp - 1; i >= 0; --i)
                objStack[i] = null;
            objStack[0] = input;
            sp = 1;
            return 0;
        case 41:
            objStack[sp] = null;
            intStack[sp + 1] = 1;
            sp += 2;
            return 0;
        case 42:
            {
                // Stores the top object in register 11 without popping it; the copy in slot sp is
                // cleared, so sp need not change.
                objStack[sp] = objStack[sp - 1];
                Object top = objStack[sp];
                objStack[sp] = null;
                objStack[11] = top;
                return 0;
            }
        case 43:
            objStack[sp++] = objStack[11];
            return 0;
        case 44:
            objStack[sp] = objStack[9];
            intStack[sp + 1] = 1;
            sp += 2;
            return 0;
        case 45:
            intStack[sp] = 111;
            intStack[sp - 1] = intStack[sp - 1] + intStack[sp];
            return 0;
        case 46:
            intStack[sp] = intStack[sp - 1];
            intStack[sp + 1] = 128;
            sp += 2;
            return 0;
        case 47:
            // Adds 101 to the top and pushes a duplicate of the sum.
            intStack[sp] = 101;
            intStack[sp - 1] = intStack[sp - 1] + intStack[sp];
            intStack[sp] = intStack[sp - 1];
            ++sp;
            return 0;
        case 48:
            intStack[sp] = 128;
            intStack[sp - 1] = intStack[sp - 1] % intStack[sp];
            return 0;
        default:
            return pc;
        }
    }

    public StackMachine(Object input)
    {
        // Every typed array gets the same length so that any slot index fits whichever type an
        // opcode writes there.
        intStack = new int[12];
        longStack = new long[12];
        floatStack = new float[12];
        doubleStack = new double[12];
        objStack = new Object[12];
        sp = 0;
        // base stays -1 until case 3 sets it.
        base = -1;
        objStack[9] = input;
    }
    public StackMachine(Object input0, Object input1)
    {
        intStack = new int[12];
        longStack = new long[12];
        floatStack = new float[12];
        doubleStack = new double[12];
        objStack = new Object[12];
        sp = 0;
        base = -1;
        // The second constructor also fills register 10, which the first leaves null until cases 7
        // or 34 write it.
        objStack[9] = input0;
        objStack[10] = input1;
    }
    public double scratchDouble;
    public long scratchLong;
    public float scratchFloat;
    public double scratchDouble2;
    public float scratchFloat2;
}
