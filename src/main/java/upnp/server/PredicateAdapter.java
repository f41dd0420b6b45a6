/*
 * Adapts a Kotlin one-argument function to java.util.function.Predicate, with kind choosing which
 * function type target is cast to before the call. The result is unboxed to boolean, so a null or
 * non-Boolean result throws. Kinds outside 0 to 7 fall to the default branch, which treats target
 * as a ResultMapper.
 */
package upnp.server;

import com.samsung.android.aware.service.fileshare.server.ReceiverService;
import app.ssdp.ResultMapper;
import app.ssdp.SendStatusFunction;
import app.connection.ConnectionMatcher;
import app.filter.ItemFilter;
import kotlin.jvm.functions.Function1;
import perflog.LoggerIdFilter;
import java.util.function.Predicate;

public final class PredicateAdapter implements Predicate {

   public final Function1 target;
   public final int kind;

   public PredicateAdapter(int kind, Function1 target) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final boolean test(Object arg) {
      // A target whose class does not match its kind throws ClassCastException at call time, not
      // at construction.
      switch (this.kind) {
         case 0:
            return (boolean) ((PacketHandlerFunction) target).invoke(arg);
         case 1:
            return (boolean) ((SendStatusFunction) target).invoke(arg);
         case 2:
            return (boolean) ((ItemFilter) target).invoke(arg);
         case 3:
            return (boolean) ((LoggerIdFilter) target).invoke(arg);
         case 4:
            return (boolean) ((ResultMapper) target).invoke(arg);
         case 5:
            return (boolean) ((ItemFilter) target).invoke(arg);
         case 6:
            return (boolean) ((ConnectionMatcher) target).invoke(arg);
         case 7:
            return (boolean) ((ConnectionMatcher) target).invoke(arg);
         default:
            boolean s = ReceiverService.serviceRunning;
            return (boolean) ((ResultMapper) target).invoke(arg);
      }
   }
}
