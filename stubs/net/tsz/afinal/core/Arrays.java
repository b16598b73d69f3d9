// Stand-in for afinal's core.Arrays (net.tsz.afinal, not served): the one helper the app calls.
package net.tsz.afinal.core;

public class Arrays {

    public static String toString(Object[] array) {
        return java.util.Arrays.toString(array);
    }
}
