// Stand-in for the profile installer's DexProfileData (renamed app.startup.FlagProvider in the app's
// build): one dex file's entry of a baseline profile.
package app.startup;

public final class FlagProvider {
}
