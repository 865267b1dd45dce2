/*
 * Immutable value of three color ints for a footer, with equality, hashing and toString all based
 * on those three fields.
 */
package app.viewbinding;

public final class FooterTheme {
    public final int backgroundColor;
    public final int linkColor;
    public final int textColor;

    public FooterTheme(int value, int value2, int value3) {
        backgroundColor = value;
        linkColor = value2;
        textColor = value3;
    }

    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof FooterTheme)) {
            return false;
        }
        FooterTheme theme = (FooterTheme) object;
        if (backgroundColor != theme.backgroundColor) {
            return false;
        }
        if (linkColor != theme.linkColor) {
            return false;
        } else {
            // Equal only when all three colors match; the order of the checks decides only which
            // mismatch returns first.
            return textColor != theme.textColor ? false : true;
        }
    }

    @Override
    public final int hashCode() {
        int bg = Integer.hashCode(backgroundColor);
        int link = Integer.hashCode(linkColor);
        int text = Integer.hashCode(textColor);
        // Integer.hashCode returns the int itself, so this is (bg*31 + link)*31 + text with int
        // overflow; colors 1, 2, 3 give (31+2)*31+3 = 1026.
        return (bg * 31 + link) * 31 + text;
    }

    @Override
    public final String toString() {
        // Colors 1, 2, 3 print as FooterTheme(backgroundColor=1, linkColor=2, textColor=3).
        StringBuilder sb = new StringBuilder("FooterTheme(backgroundColor=");
        sb.append(backgroundColor);
        sb.append(", linkColor=");
        sb.append(linkColor);
        sb.append(", textColor=");
        sb.append(textColor);
        sb.append(")");
        return sb.toString();
    }
}
