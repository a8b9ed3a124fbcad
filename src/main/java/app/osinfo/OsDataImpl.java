/*
 * Immutable value holding an OS release string, an OS code name and a rooted flag, exposed through
 * b, c and d, with equality, hashing and text form all built from the three values.
 */
package app.osinfo;

import S1.G_2;

final class OsDataImpl extends G_2.c_2 {
    private final boolean rooted;
    private final String osCodeName;
    private final String osRelease;

    /**
     * Both strings are rejected here when null, so equals, hashCode and toString can dereference
     * them without further checks.
     */
    OsDataImpl(String osRelease, String osCodeName, boolean rooted) {
        if (osRelease == null) {
            throw new NullPointerException("Null osRelease");
        }
        this.osRelease = osRelease;
        if (osCodeName == null) {
            throw new NullPointerException("Null osCodeName");
        }
        this.osCodeName = osCodeName;
        this.rooted = rooted;
    }

    @Override
    public boolean b() {
        return this.rooted;
    }

    @Override
    public String c() {
        return this.osCodeName;
    }

    @Override
    public String d() {
        return this.osRelease;
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        // Compares through the accessors of any G_2.c_2, so an instance can equal another
        // implementation that carries the same three values.
        if (object instanceof G_2.c_2) {
            G_2.c_2 os = (G_2.c_2) object;
            return this.osRelease.equals(os.d()) && this.osCodeName.equals(os.c()) && this.rooted == os.b();
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Each step multiplies by 1000003 and XORs in the next field; the rooted flag contributes
        // 1231 or 1237, the values Boolean.hashCode uses.
        return (((this.osRelease.hashCode() ^ 1000003) * 1000003) ^ this.osCodeName.hashCode()) * 1000003 ^ (this.rooted ? 1231 : 1237);
    }

    @Override
    public String toString() {
        return "OsData{osRelease=" + this.osRelease + ", osCodeName=" + this.osCodeName + ", isRooted=" + this.rooted + "}";
    }
}
