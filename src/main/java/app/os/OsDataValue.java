/*
 * Immutable value holding an OS release string, a code name and a rooted flag, supplying the
 * OsData accessors plus field-by-field equality, a matching hash and a readable string form.
 */
package app.os;

import app.os.SessionData.OsData;

final class OsDataValue extends OsData {
    private final String osRelease;
    private final String osCodeName;
    private final boolean rooted;

    OsDataValue(
            String osRelease,
            String osCodeName,
            boolean rooted) {
        // Both strings are rejected when null, so equals and hashCode can call methods on them
        // without further checks.
        if (osRelease == null) {
            throw new NullPointerException("Null osRelease");
        } else {
            this.osRelease = osRelease;
            if (osCodeName == null) {
                throw new NullPointerException("Null osCodeName");
            } else {
                this.osCodeName = osCodeName;
                this.rooted = rooted;
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        } else if (o instanceof OsData) {
            OsData that = (OsData) o;
            // Reads the other side through its getters, so any OsData with the same three values
            // counts as equal.
            return (this.osRelease.equals(that.getOsRelease())) && (this.osCodeName.equals(that.getOsCodeName())) && (this.rooted == that.isRooted());
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        int h$ = 1;
        // Each field is folded in by multiplying by 1000003 and then XOR-ing its hash; the flag
        // uses Boolean's values, 1231 for true and 1237 for false.
        h$ *= 1000003;
        h$ ^= this.osRelease.hashCode();
        h$ *= 1000003;
        h$ ^= this.osCodeName.hashCode();
        h$ *= 1000003;
        h$ ^= this.rooted ? 1231 : 1237;
        return h$;
    }

    @Override
    public boolean isRooted() {
        return rooted;
    }

    @Override
    public String getOsCodeName() {
        return osCodeName;
    }

    @Override
    public String getOsRelease() {
        return osRelease;
    }

    @Override
    public String toString() {
        return "OsData{"
                + "osRelease=" + osRelease + ", "
                + "osCodeName=" + osCodeName + ", "
                + "isRooted=" + rooted
                + "}";
    }
}
