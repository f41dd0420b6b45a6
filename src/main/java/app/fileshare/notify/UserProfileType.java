/*
 * Lists six user profile kinds, and the order of declaration fixes each constant's ordinal.
 */
package app.fileshare.notify;

public enum UserProfileType {
    NORMAL,
    SECURE_FOLDER,
    KNOX_WORKSPACE,
    BACKGROUND_USER,
    MANAGED_PROFILE_USER,
    PROFILE_USER
}
