// Stand-in server: prints what players and the console receive.
package standin;

public final class Out {
    /** One output line "who: text" per line of text, colour codes removed; System.out is looked up each time. */
    public static synchronized void print(String who, String text) {
        for (String line : String.valueOf(text).split("\n")) {
            System.out.println(who + ": " + line.replaceAll("\u00A7.", ""));
        }
    }

    /** A line of the stand-in's own. */
    public static synchronized void line(String text) {
        System.out.println(text.replaceAll("\u00A7.", ""));
    }
}
