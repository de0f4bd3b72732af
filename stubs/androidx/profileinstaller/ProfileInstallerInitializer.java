// Stand-in for androidx.profileinstaller's ProfileInstallerInitializer (served only as an AAR); the
// app names the type only. There are no ART profiles to install here.
package androidx.profileinstaller;

public class ProfileInstallerInitializer {
}
