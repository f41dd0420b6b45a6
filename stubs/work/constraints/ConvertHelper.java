// Stand-in for the small default objects of WorkManager's Configuration (renamed
// work.constraints.ConvertHelper in the app's build; R8 merged them, kind says which one).
package work.constraints;

public final class ConvertHelper {
    public static final ConvertHelper DEFAULT = new ConvertHelper(1);
    public static final ConvertHelper FALLBACK = new ConvertHelper(2);
    public final int kind;

    public ConvertHelper(int kind) {
        this.kind = kind;
    }
}
