// Stand-in for Room's RoomOpenHelper (renamed W.s_2 in the app's build); extends the real
// androidx.room.RoomOpenHelper, which creates, validates and migrates the schema through the delegate.
package W;

import androidx.room.RoomOpenHelper;

public class s_2 extends RoomOpenHelper {
    public s_2(C3.g configuration, RoomOpenHelper.Delegate delegate, String identityHash, String legacyHash) {
        super(configuration.configuration, delegate, identityHash, legacyHash);
    }
}
