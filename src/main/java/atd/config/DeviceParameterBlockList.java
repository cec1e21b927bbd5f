/*
 * Reads the device parameter block list from a 3DS2 ConfigParameters object. The public method
 * wraps its argument in an array and hands it to the worker, which returns AdyenConfigParameters'
 * values and bumps two shared static counters.
 */
package atd.config;

import com.adyen.threeds2.parameters.ConfigParameters;
import com.adyen.threeds2.util.AdyenConfigParameters;

import java.util.Collection;

public final class DeviceParameterBlockList {
    private static int roundState = 1;
    private static int roundCounter;

    // The counter arithmetic only shuffles the static fields; its results are never read.
    public static Object getBlockedParameters(Object[] args, int key, int keyComplement, int time) {
        // args[0] must be a ConfigParameters, or this throws.
        ConfigParameters parameters = (ConfigParameters) args[0];
        int parity = 2 % 2;
        int current = roundCounter;
        int andBits = current & 0x27;
        int orBits = current ^ 0x27 | andBits;
        // Adds andBits and orBits, which gives roundCounter + 39; from 0, roundState becomes 39.
        int sum = (andBits ^ orBits) + ((orBits & andBits) << 1);
        roundState = sum % 128;
        int sumParity = sum % 2;
        Collection<String> paramValues = AdyenConfigParameters.getParamValues(parameters,
                AdyenConfigParameters.DEVICE_PARAMETER_BLOCK_LIST);
        int state = roundState;
        // Gives state + 5, so 39 becomes 44 in roundCounter.
        int next = -2 - ~((state & 6) + (state | 6));
        roundCounter = next % 128;
        int nextParity = next % 2;
        return paramValues;
    }

    public static Collection<String> getDeviceParameterBlockList(ConfigParameters parameters) {
        return (Collection<String>) getBlockedParameters(new Object[]{parameters}, 572501821, -572501821,
                (int) System.currentTimeMillis());
    }
}
