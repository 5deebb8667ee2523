/*
 * Holds a fixed set of integer status codes, filled once when the class loads: selected
 * three-digit values and the values 1 to 7. Callers test a code with contains, which boxes an int.
 */
package app.api;

import java.util.HashSet;

public final class KnownStatusCodes {
    public static final HashSet<Integer> codes;

    static {
        HashSet<Integer> c = new HashSet<>();
        codes = c;
        c.add(100);
        c.add(101);
        c.add(200);
        c.add(201);
        c.add(202);
        c.add(203);
        c.add(204);
        c.add(206);
        c.add(400);
        c.add(401);
        c.add(410);
        c.add(411);
        c.add(420);
        c.add(421);
        c.add(450);
        c.add(451);
        c.add(1);
        c.add(2);
        c.add(3);
        c.add(4);
        c.add(5);
        c.add(6);
        c.add(7);
    }
}
