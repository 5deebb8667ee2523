/*
 * Groups fixed int constants into static arrays of one to four values, so callers can refer to
 * each group by name.
 */
package app.resources;

public final class StyleIds {
    public static final int[] singleAttr = new int[]{2130969764};
    public static final int[] singleAttrAlt = new int[]{2130968752};
    public static final int[] singleAttrTwo = new int[]{2130969770};
    public static final int[] pairAttrs = new int[]{2130969092, 2130969654};
    public static final int[] quadAttrs = new int[]{2130969097, 2130969143, 2130969177, 2130969400};
    public static final int[] tripleAttrs = new int[]{2130968713, 2130968714, 2130968715};
}
