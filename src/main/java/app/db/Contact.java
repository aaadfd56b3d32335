/*
 * Holds a trimmed name and phone number, and defines equality as both fields matching without
 * regard to case. The hash folds case the same way but uses only the name, so contacts that are
 * equal always hash alike.
 */
package app.db;

public class Contact {
    String name;
    String phoneNumber;

    public String getName() {
        return name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setName(String name) {
        // Trimming makes " Ann " and "Ann" store the same value, and a null argument throws
        // NullPointerException when trim is called.
        this.name = name.trim();
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber.trim();
    }

    @Override
    public boolean equals(Object obj) {
        // self check
        if (this == obj)
            return true;
        // null and type check
        if (!(obj instanceof Contact)) {
            return false;
        }
        Contact myFavoriteObject = (Contact) obj;
        // field comparison
        if (this.name.isEmpty()) {
            return false;
        }
        return this.name.equalsIgnoreCase(myFavoriteObject.name) && this.phoneNumber.equalsIgnoreCase(myFavoriteObject.phoneNumber);
    }

    @Override
    public int hashCode() {
        int h = 0;
        for (int i = 0; i < name.length(); ) {
            int c = name.codePointAt(i);
            // Folding to upper case and then to lower case matches the case folding that
            // equalsIgnoreCase applies, so "ANN" and "ann" get the same hash.
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(c));
            // Steps over one or two chars, so a surrogate pair counts as a single code point.
            i += Character.charCount(c);
        }
        return h;
    }
}
