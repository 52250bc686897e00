package product;

/**
 * The build's edition: this is the free one.
 */
public class Product {
    /**
     * Not final: code reads the current value, which can be reassigned at run time.
     */
    public static boolean PRO = false;
}
