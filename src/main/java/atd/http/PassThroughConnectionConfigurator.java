/*
 * Implements the connection configuration step as a pass-through: configure hands the connection
 * to dispatch, which returns it untouched after advancing a static counter.
 */
package atd.http;

import java.net.HttpURLConnection;

final class PassThroughConnectionConfigurator extends ConnectionConfigurator {
   private static int counter;
   private static int counterAlt = 1;

   /**
    * Ignores the selectors, since there is only one target.
    */
   public static Object dispatch(Object[] args, int x, int y, int z) {
      return passThrough(args);
   }

   // Returns the connection unchanged.
   private static Object passThrough(Object[] args) {
      PassThroughConnectionConfigurator configurator = (PassThroughConnectionConfigurator) args[0];
      HttpURLConnection connection = (HttpURLConnection) args[1];
      int zero = 2 % 2;
      int current = counter;
      int toggled = current & ~0xd | ~current & 0xd;
      int carry = (current & 0xd) << 1;
      // Works out to counter + 13, stored modulo 128 in counterAlt.
      int next = ((toggled | carry) << 1) - (carry ^ toggled);
      counterAlt = next % 128;
      if (next % 2 == 0) {
         int trap = 17 / 0;
      }
      return connection;
   }

   @Override
   final HttpURLConnection configure(HttpURLConnection connection) {
      // Callers get back the same connection object they passed in.
      return (HttpURLConnection) dispatch(new Object[]{this, connection}, 235724819, -235724819,
            System.identityHashCode(this));
   }
}
