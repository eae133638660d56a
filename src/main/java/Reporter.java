/*
 * Gives every named record store a single record, which readRecord reads as ID 1; GameSave and
 * ScoreKeeper keep their stores through the same pair. Read failures reach the caller, while write
 * failures are only printed, so a caller cannot tell that a write was lost.
 */
import javax.microedition.rms.RecordStore;

// Game settings store
// Keeps the settings text, e.g. "Easy*On:Off", in a record store from one run to the next

public class Reporter {
    // Throws when nothing is stored yet, as on the first run.
    public static String readSettings() throws Exception {
        return new String(readRecord("settings"));
    }

    public static void saveSettings(String text) {
        writeRecord("settings", text.getBytes());
    }

    // The only record of the named store; throws when the store does not exist.
    public static byte[] readRecord(String name) throws Exception {
        RecordStore store = RecordStore.openRecordStore(name, false);
        try {
            return store.getRecord(1);
        } finally {
            store.closeRecordStore();
        }
    }

    // Replaces the named store with one holding data as its only record, record 1.
    public static void writeRecord(String name, byte[] data) {
        try {
            try {
                // Deleting first makes the new record ID 1 again; otherwise addRecord would append
                // another record and reads would keep returning the old one.
                RecordStore.deleteRecordStore(name);
            } catch (Exception e) {
                // nothing stored yet
            }
            RecordStore store = RecordStore.openRecordStore(name, true);
            store.addRecord(data, 0, data.length);
            store.closeRecordStore();
        } catch (Exception e) {
            System.out.println("store " + name + " " + e);
        }
    }
}
