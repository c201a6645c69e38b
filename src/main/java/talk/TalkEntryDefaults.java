/*
 * Each call builds a new TalkEntry with uid "0" and every other field at its default, so callers
 * may change it freely.
 */
package talk;

import com.tormelin.commonlib.db.entry.TalkEntry;

/**
 * The chat partner when none is given: the app's own account, uid 0.
 */
public final class TalkEntryDefaults {
    private TalkEntryDefaults() {
    }

    public static TalkEntry defaultEntry() {
        TalkEntry entry = new TalkEntry();
        entry.uid = "0";
        return entry;
    }
}
