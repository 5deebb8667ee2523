/*
 * Captures the Android release and codename strings together with a rooted flag as an immutable
 * value. Its equals, hashCode and toString all use these same three fields.
 */
package app.device;

import android.os.Build;
import android.support.v4.media.StringBuilderFactory;

public final class OsData extends DeviceInfo.OsInfo {
    public final boolean rooted;
    public final String osCodeName;
    public final String osRelease;

    public OsData(boolean rooted) {
        // Both strings are read from Build.VERSION at construction, and a null for either throws
        // NullPointerException naming that field, so a built instance holds non-null strings.
        String osRelease = Build.VERSION.RELEASE;
        String osCodeName = Build.VERSION.CODENAME;

        if (osRelease != null) {
            this.osRelease = osRelease;
            if (osCodeName != null) {
                this.osCodeName = osCodeName;
                this.rooted = rooted;
            } else {
                throw new NullPointerException("Null osCodeName");
            }
        } else {
            throw new NullPointerException("Null osRelease");
        }
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (o instanceof DeviceInfo.OsInfo) {
            DeviceInfo.OsInfo other = (DeviceInfo.OsInfo) o;
            // Compares through the getters of any OsInfo, so an OsData can equal another OsInfo
            // implementation that has the same release, codename and rooted flag.
            return !this.osRelease.equals(other.getOsRelease()) || !this.osCodeName.equals(other.getOsCodeName()) || this.rooted != other.isRooted() ? false : true;
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        // Mixes release and codename with the multiplier 1000003, then XORs in 1231 when rooted or
        // 1237 otherwise, so instances that differ only in the flag hash differently.
        return (this.rooted ? 1231 : 1237) ^ ((((this.osRelease.hashCode() ^ 1000003) * 1000003) ^ this.osCodeName.hashCode()) * 1000003);
    }

    @Override
    public final String toString() {
        // For release "13", codename "REL" and not rooted, this yields OsData{osRelease=13,
        // osCodeName=REL, isRooted=false}.
        StringBuilder builder = StringBuilderFactory.create("OsData{osRelease=");
        builder.append(this.osRelease);
        builder.append(", osCodeName=");
        builder.append(this.osCodeName);
        builder.append(", isRooted=");
        builder.append(this.rooted);
        builder.append("}");
        return builder.toString();
    }

    @Override
    public final boolean isRooted() {
        return this.rooted;
    }

    @Override
    public final String getOsCodeName() {
        return this.osCodeName;
    }

    @Override
    public final String getOsRelease() {
        return this.osRelease;
    }
}
