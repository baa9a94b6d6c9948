package n4;

/**
 * The AI screen keeps its service addresses and its image URL rewrite as hidden tokens. They are
 * not decoded here: transform hands each token back unchanged.
 */
public class StringHelper {

    public static String transform(String token) {
        return token;
    }
}
