/*
 * Makes a parcelable challenge error whose Android creator sends both creator calls through one
 * numeric dispatcher. createFromParcel sends code 2 to readCompleted, which dispatches code 3 to
 * newCompletedFromParcel to build the error with the Parcel constructor. newArray sends code 1 to
 * createArray, which dispatches code 0 to allocateArray for a typed array. Each handler also steps
 * the static counters authCounter and referenceNumber by fixed amounts modulo 128.
 */
package atd.challenge;

import android.os.Parcel;
import android.os.Parcelable;

import atd.parser.ParsingException;
import kotlinx.serialization.json.JsonObject;

public final class ChallengeCompletedError extends ChallengeResultError implements Parcelable {
   private static int referenceNumber = 1;
   public static final Parcelable.Creator<ChallengeCompletedError> CREATOR = new Parcelable.Creator() {
      private static int authCounter;
      // This is separate from the outer class's referenceNumber, and the handlers here read and
      // write only this one.
      private static int referenceNumber = 1;

      // Picks one of the handlers below from a code mixed out of the three keys
      public static Object dispatch(Object[] args, int first, int second, int third) {
         int notSecond = ~second;
         int notThird = ~third;
         // Checked bit by bit, every mixed term reduces to first + second and third drops out, so
         // the selector is the sum of the first two keys modulo 2^32; for example 1149680362 +
         // -1149680359 gives 3.
         int selector = first * 934 + second * -932 + (~(~first | notThird) | notSecond) * -933
               + (~(notThird | notSecond) | ~(notSecond | first)) * 933 + ~(first | second) * 933;
         // Any selector other than 1, 2 or 3, such as 0, falls through to allocateArray.
         return selector != 1
               ? selector != 2 ? selector != 3 ? allocateArray(args) : newCompletedFromParcel(args)
               : readCompleted(args) : createArray(args);
      }

      private static Object readCompleted(Object[] args) {
         Parcelable.Creator creator = (Parcelable.Creator) args[0];
         Object[] parcelArgs = {(Parcel) args[1]};
         int unused = 2 % 2;
         int counter = authCounter;
         int low = counter & 0x2f;
         int mixed = counter ^ 0x2f | low;
         // low and mixed rebuild counter & 0x2f and counter | 0x2f, so this equals authCounter +
         // 47; for example 10 becomes 57.
         int next = ((low | mixed) << 1) - (mixed ^ low);
         referenceNumber = next % 128;
         if (next % 2 == 0) {
            ChallengeCompletedError result = (ChallengeCompletedError) dispatch(parcelArgs, 1149680362, -1149680359,
                  (int) System.currentTimeMillis());
            throw null;
         }
         ChallengeCompletedError result = (ChallengeCompletedError) dispatch(parcelArgs, 1149680362, -1149680359,
               (int) System.currentTimeMillis());
         int reference = referenceNumber;
         int flipped = reference & ~0x29 | ~reference & 0x29;
         int carry = -(-((reference & 0x29) << 1));
         // The XOR and the shifted AND act as sum and carry, so sum is referenceNumber + 41.
         int sum = (flipped & carry) + (carry | flipped);
         authCounter = sum % 128;
         int parity = sum % 2;
         return result;
      }

      private static Object createArray(Object[] args) {
         Parcelable.Creator creator = (Parcelable.Creator) args[0];
         int size = ((Number) args[1]).intValue();
         int unused = 2 % 2;
         int reference = referenceNumber;
         // (x & 13) + (x | 13) equals x + 13, so authCounter becomes referenceNumber + 13 modulo
         // 128.
         int next = (reference & 0xd) + (reference | 0xd);
         authCounter = next % 128;
         if (next % 2 != 0) {
            ChallengeCompletedError[] result = (ChallengeCompletedError[]) dispatch(new Object[]{Integer.valueOf(size)},
                  -2020760174, 2020760174, size);
            ((Object) null).hashCode();
            throw null;
         }
         ChallengeCompletedError[] result = (ChallengeCompletedError[]) dispatch(new Object[]{Integer.valueOf(size)},
               -2020760174, 2020760174, size);
         int latest = referenceNumber;
         int low = latest & 0x6d;
         // By the same AND/OR identity, sum works out to referenceNumber + 109.
         int sum = low + (latest ^ 0x6d | low);
         authCounter = sum % 128;
         if (sum % 2 != 0) {
            int fault = 76 / 0;
         }
         return result;
      }

      private static Object newCompletedFromParcel(Object[] args) {
         Parcel parcel = (Parcel) args[0];
         int unused = 2 % 2;
         // Field reading is left to the ChallengeResultError Parcel constructor.
         ChallengeCompletedError result = new ChallengeCompletedError(parcel);
         int next = referenceNumber + 53;
         authCounter = next % 128;
         if (next % 2 != 0) {
            throw null;
         }
         return result;
      }

      private static Object allocateArray(Object[] args) {
         int size = ((Number) args[0]).intValue();
         int unused = 2 % 2;
         int counter = authCounter;
         // This adds 3 to authCounter; the later step adds 103 to the same value read here, not to
         // the new referenceNumber.
         int next = (counter & 3) + (counter | 3);
         referenceNumber = next % 128;
         int parity = next % 2;
         ChallengeCompletedError[] result = new ChallengeCompletedError[size];
         if (parity == 0) {
            ((Object) null).hashCode();
            throw null;
         }
         int low = counter & 0x67;
         int sum = low + (counter ^ 0x67 | low);
         referenceNumber = sum % 128;
         int finalParity = sum % 2;
         return result;
      }

      @Override
      public final Object createFromParcel(Parcel parcel) {
         // The keys sum to 2, which routes to readCompleted; the identity hash passed as third key
         // has no effect on the choice.
         return dispatch(new Object[]{this, parcel}, -162364050, 162364052, System.identityHashCode(this));
      }

      @Override
      public final Object[] newArray(int size) {
         // The keys sum to 1, which routes to createArray.
         return (Object[]) dispatch(new Object[]{this, Integer.valueOf(size)}, 1380999431, -1380999430, size);
      }

      // The keys sum to 0, which reaches allocateArray directly.
      private static ChallengeCompletedError[] allocateCompletedArray(int size) {
         return (ChallengeCompletedError[]) dispatch(new Object[]{Integer.valueOf(size)}, -2020760174, 2020760174, size);
      }

      // The keys sum to 3, which reaches newCompletedFromParcel without readCompleted's counter
      // steps.
      private static ChallengeCompletedError readFromParcel(Parcel parcel) {
         return (ChallengeCompletedError) dispatch(new Object[]{parcel}, 1149680362, -1149680359,
               (int) System.currentTimeMillis());
      }
   };
   private static int deviceDataCounter;

   static {
      int reference = referenceNumber;
      int mixed = reference ^ 0x69;
      // This works out to referenceNumber + 105; at class load the outer referenceNumber is 1, so
      // deviceDataCounter starts at 106.
      int next = ((reference & 0x69 | mixed) << 1) - mixed;
      deviceDataCounter = next % 128;
      if (next % 2 != 0) {
         int fault = 75 / 0;
      }
   }

   /**
    * Parsing of the JSON is left to ChallengeResultError, and its ParsingException is passed on to
    * the caller.
    */
   ChallengeCompletedError(JsonObject object) throws ParsingException {
      super(object);
   }

   protected ChallengeCompletedError(Parcel parcel) {
      super(parcel);
   }
}
