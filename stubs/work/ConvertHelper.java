// Stand-in for WorkManager's Clock (renamed work.ConvertHelper in the app's build); the real
// androidx.work.Clock interface.
package work;

import androidx.work.Clock;

public interface ConvertHelper extends Clock {
}
