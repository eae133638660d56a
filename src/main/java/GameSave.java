// Saved game store
// Keeps the saved game text, "level/score*scroll" or "" for none, in a record store

public class GameSave {
    /**
     * Each save replaces the last one, because writeRecord deletes the store first; the text is
     * encoded in the platform's default charset.
     */
    public static void save(String text) {
        Reporter.writeRecord("savedgame", text.getBytes());
    }

    // Throws when nothing was ever saved.
    public static String load() throws Exception {
        return new String(Reporter.readRecord("savedgame"));
    }
}
